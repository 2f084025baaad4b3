/*
 * Collects the parameters for a payment authorization: cart token, device, gateway, payment token,
 * method, IIN, card and billing address. Each setter adds one parameter with no checks. The reply
 * is logged and decoded into Response when it is non-empty.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.BillingAddress;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;

public class CheckoutRequest extends HBRequest<Response> {

    public CheckoutRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.PAYMENT_AUTHORIZATION);
    }

    public void setCartToken(String cartToken) {
        addParam("cart_token", cartToken);
    }

    public void setPaymentDeviceId(String paymentDeviceId) {
        addParam("payment_device_id", paymentDeviceId);
    }

    public void setGatewayName(String gatewayName) {
        addParam("payment_gateway", gatewayName);
    }

    public void setPaymentToken(String paymentToken) {
        addParam("payment_token", paymentToken);
    }

    public void setPaymentMethod(String paymentMethod) {
        addParam("payment_method", paymentMethod);
    }

    public void setIinNumber(String iinNumber) {
        addParam("iin_number", iinNumber);
    }

    /**
     * The address is serialized to a JSON string and sent as the value of a single parameter, not
     * as separate fields.
     */
    public void setBillingAddress(BillingAddress billingAddress) {
        addParam("billing_address", JsonUtils.getInstance().toJson(billingAddress));
    }

    @Override
    public String getFullUrl() {
        return this.getEndpoint() + getApiUrl();
    }

    /**
     * The raw response is logged first, then null or empty text returns null without parsing.
     */
    @Override
    public Response parseResponse(String response) {
        LogUtils.d(CheckoutRequest.class.getSimpleName(), response);
        if (!TextUtils.isEmpty(response)) {
            Type responseType = new TypeToken<Response>() {
            }.getType();
            return JsonUtils.getInstance().fromJson(response, responseType);
        }
        return null;
    }

    /**
     * The card id is sent under the key "card", apart from "payment_method".
     */
    public void setCardId(String cardId) {
        addParam("card", cardId );
    }
}
