/*
 * Fetches one reward from the loyalty host, with the reward id in the URL path and the client,
 * user and country as params. A non-empty answer is read as a Reward.
 */
package com.dornemex.core.network.request.loyalty;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.loyalty.Reward;
import com.dornemex.core.network.request.HBRequest;
import com.dornemex.core.network.request.HBRequestAPI;
import com.dornemex.core.utils.json.JsonUtils;

/**
 * Reads one reward of the market for a loyalty user, from the loyalty host.
 */
public class RewardDetailRequest extends HBRequest<Reward> {

    private final String rewardId;

    public RewardDetailRequest(String clientId, String userId, String rewardId, String country, String endpoint) {
        super(HBRequestType.HTTP, HBRequestAPI.REWARD_DETAIL, endpoint);
        this.rewardId = rewardId;
        addParam(PARAMS_CLIENT_ID, clientId);
        addParam(PARAM_USER_ID_NEW, userId);
        addParam(PARAM_COUNTRY_CODE_NEW, country);
    }

    @Override
    public String getFullUrl() {
        // The reward id fills the format specifier in the joined endpoint and API path.
        return String.format(getEndpoint() + getApiUrl(), rewardId);
    }

    @Override
    public Reward parseResponse(String response) {
        // A null or empty body gives null without a parse attempt, so callers must handle a null
        // reward.
        if (!TextUtils.isEmpty(response)) {
            return JsonUtils.getInstance().fromJson(response, Reward.class);
        }
        return null;
    }
}
