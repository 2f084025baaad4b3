package com.dornemex.core.network.request.loyalty;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;
import com.dornemex.core.network.request.HBRequest;
import com.dornemex.core.network.request.HBRequestAPI;
import com.dornemex.core.utils.json.JsonUtils;

/**
 * Reads the points the cart earns and how far it is from the next level (cart context on the main
 * API).
 */
public class LoyaltySpendingRequest extends HBRequest<LoyaltySpending> {

    public LoyaltySpendingRequest(String cartToken, String country) {
        // Unlike the loyalty-host requests, no endpoint is passed here; the cart token names the
        // cart.
        super(HBRequestType.HTTP, HBRequestAPI.LOYALTY_SPENDING);
        addParam(PARAM_CART_TOKEN_NEW, cartToken);
        addParam(PARAM_COUNTRY_CODE_NEW, country);
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl();
    }

    @Override
    public LoyaltySpending parseResponse(String response) {
        // A null or empty answer gives null.
        if (!TextUtils.isEmpty(response)) {
            return JsonUtils.getInstance().fromJson(response, LoyaltySpending.class);
        }
        return null;
    }
}
