/*
 * Fetches the reward market from the loyalty host, with the client, user and country as params. It
 * then unwraps the reward array from the answer object in two parsing passes.
 */
package com.dornemex.core.network.request.loyalty;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.loyalty.Reward;
import com.dornemex.core.network.request.HBRequest;
import com.dornemex.core.network.request.HBRequestAPI;
import com.dornemex.core.utils.json.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Lists the rewards of the market for a loyalty user, from the loyalty host. The list comes under
 * "hb_rewards".
 */
public class RewardsRequest extends HBRequest<List<Reward>> {

    public RewardsRequest(String clientId, String userId, String country, String endpoint) {
        super(HBRequestType.HTTP, HBRequestAPI.REWARDS, endpoint);
        addParam(PARAMS_CLIENT_ID, clientId);
        addParam(PARAM_USER_ID_NEW, userId);
        addParam(PARAM_COUNTRY_CODE_NEW, country);
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl();
    }

    @Override
    public List<Reward> parseResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        // The first pass reads the whole body as a generic object so the LOYALTY_HB_REWARDS key
        // can be picked out. For example, a body whose key holds two reward objects gives a
        // two-element list, while {} gives null.
        JsonObject json = JsonUtils.getInstance().fromJson(response, JsonObject.class);
        JsonElement rewards = json == null ? null : json.get(LOYALTY_HB_REWARDS);
        if (rewards == null) {
            return null;
        }
        Type type = new TypeToken<List<Reward>>() {
        }.getType();
        // The picked element is written back to JSON text and parsed a second time with the
        // captured List<Reward> type.
        return JsonUtils.getInstance().fromJson(rewards.toString(), type);
    }
}
