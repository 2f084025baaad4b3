/*
 * Fetches the rewards a loyalty user has bought from the loyalty host. The user id goes in the URL
 * path, and the client, country and a fields param go in as params; a non-empty answer is read as
 * a UserRewardResponse.
 */
package com.dornemex.core.network.request.loyalty;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.request.HBRequest;
import com.dornemex.core.network.request.HBRequestAPI;
import com.dornemex.core.network.response.UserRewardResponse;
import com.dornemex.core.utils.json.JsonUtils;

/**
 * Reads the rewards a loyalty user has bought, from the loyalty host.
 */
public class UserRewardRequest extends HBRequest<UserRewardResponse> {

    private final String userId;

    public UserRewardRequest(String clientId, String userId, String country, String endpoint) {
        super(HBRequestType.HTTP, HBRequestAPI.LOYALTY_USER, endpoint);
        this.userId = userId;
        addParam(PARAMS_CLIENT_ID, clientId);
        addParam(PARAM_COUNTRY_CODE_NEW, country);
        addParam(PARAM_FIELDS, LOYALTY_USER_REWARDS);
    }

    @Override
    public String getFullUrl() {
        // The user id fills the format specifier in the joined endpoint and API path.
        return String.format(getEndpoint() + getApiUrl(), userId);
    }

    @Override
    public UserRewardResponse parseResponse(String response) {
        // A null or empty body gives null without a parse attempt, so callers must handle a null
        // result.
        if (!TextUtils.isEmpty(response)) {
            return JsonUtils.getInstance().fromJson(response, UserRewardResponse.class);
        }
        return null;
    }
}
