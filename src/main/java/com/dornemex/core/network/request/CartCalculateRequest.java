/*
 * Requests a cart price calculation for the cart token placed into the URL. It can optionally send
 * a payment method, and it decodes the JSON reply with a fresh Gson instance.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.enums.PaymentType;
import com.dornemex.core.network.response.CartCalculateResponse;

public class CartCalculateRequest extends HBRequest<CartCalculateResponse> {

    private String cartToken;

    public static final String PARAM_PAYMENT_TYPE = "payment_method";

    public CartCalculateRequest(@NonNull String cartToken) {
        super(HBRequestType.HTTP, HBRequestAPI.CART_CALCULATION);
        this.cartToken = cartToken;
    }

    @Override
    public String getFullUrl() {
        return new StringBuilder(getEndpoint()).append(getApiUrl().replace("{CartToken}", cartToken)).toString();
    }

    @Override
    public void setAccessToken(String accessToken){
        super.setAccessToken(accessToken);
    }

    /**
     * The parameter is sent only when the enum's value is non-empty.
     */
    public void setPaymentType(PaymentType paymentType){
        String type = paymentType.getValue();
        if (!TextUtils.isEmpty(type)){
            addParam(PARAM_PAYMENT_TYPE, type);
        }
    }

    @Override
    public CartCalculateResponse parseResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        // Gson's parser throws JsonSyntaxException on malformed text, and nothing here catches it,
        // so the exception reaches the caller.
        JsonElement jsonElement = new JsonParser().parse(response);

        Gson gson = new Gson();
        CartCalculateResponse cartCalculateResponse = gson.fromJson(jsonElement, CartCalculateResponse.class);
        return cartCalculateResponse;
    }
}
