package com.dornemex.core.network.request.loyalty;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.request.HBRequest;
import com.dornemex.core.network.request.HBRequestAPI;
import com.dornemex.core.network.response.RewardPurchasedResponse;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;

/**
 * Buys a reward with the user's points (a burn transaction on the main API). The answer holds the
 * bought reward or the credit account of a coupon reward, or an error.
 */
public class RewardPurchaseRequest extends HBRequest<RewardPurchasedResponse> {

    public RewardPurchaseRequest(String rewardId, String country) {
        super(HBRequestType.HTTP, HBRequestAPI.LOYALTY_BURN);
        // The reward id is nested in its own object under LOYALTY_TRANSACTION; the country stays
        // at the top level beside it.
        HashMap<String, Object> transaction = new HashMap<>();
        transaction.put(LOYALTY_REWARD_ID, rewardId);
        addParam(LOYALTY_TRANSACTION, transaction);
        addParam(PARAM_COUNTRY_CODE_NEW, country);
    }

    @NonNull
    @Override
    public String getQueryString() {
        // Only the access token goes into the URL; the rest is in the JSON body.
        HashMap<String, String> params = new HashMap<>();
        params.put(ACCESS_TOKEN_PARAM, getAccessToken());
        return HttpUtils.getParamsAsQueryStr(params);
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl();
    }

    @Override
    public RewardPurchasedResponse parseResponse(String response) {
        // A null or empty answer gives null.
        if (!TextUtils.isEmpty(response)) {
            return JsonUtils.getInstance().fromJson(response, RewardPurchasedResponse.class);
        }
        return null;
    }
}
