package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.BillingAddress;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.utils.json.JsonUtils;

/**
 * Authorizes the payment of a cart through the Unity gateway, with a saved card (its device code)
 * or with a wallet token and its billing address.
 */
public class UnityCheckoutRequest extends HBRequest<Response> {

    /**
     * Saved-card form: the device code names the card, so no payment token and no billing address
     * are sent.
     */
    public UnityCheckoutRequest(String cartToken, String countryCode, String paymentMethod, String paymentDeviceCode) {
        super(HBRequestType.HTTP, HBRequestAPI.UNITY_PAYMENT_AUTHORIZATION);
        addParam("cart_token", cartToken);
        addParam("country_code", countryCode);
        addParam("payment_method", paymentMethod);
        addParam("payment_device_code", paymentDeviceCode);
    }

    /**
     * Mind the order: here the token comes before the method, while the first constructor has the
     * method third. All are Strings, so a swap still compiles.
     */
    public UnityCheckoutRequest(String cartToken, String countryCode, String paymentToken, String paymentMethod,
                                BillingAddress billingAddress) {
        super(HBRequestType.HTTP, HBRequestAPI.UNITY_PAYMENT_AUTHORIZATION);
        addParam("cart_token", cartToken);
        addParam("country_code", countryCode);
        addParam("payment_token", paymentToken);
        addParam("payment_method", paymentMethod);
        // Sent as one parameter holding its JSON, as CheckoutRequest does.
        addParam("billing_address", JsonUtils.getInstance().toJson(billingAddress));
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl();
    }

    @Override
    public Response parseResponse(String response) {
        // A null or empty answer gives null.
        if (!TextUtils.isEmpty(response)) {
            return JsonUtils.getInstance().fromJson(response, Response.class);
        }
        return null;
    }
}
