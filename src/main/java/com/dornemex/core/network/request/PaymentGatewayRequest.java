/*
 * Asks for payment gateway details for a country, service type and payment method, all given at
 * construction as params, and parses the JSON reply into a PaymentGatewayResponse. Building the
 * URL and the query is left to the base class.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.response.PaymentGatewayResponse;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;

public class PaymentGatewayRequest extends HBRequest<PaymentGatewayResponse> {

    public PaymentGatewayRequest(String countryCode, String serviceType, String paymentMethod) {
        super(HBRequestType.HTTP, HBRequestAPI.PAYMENT_GATEWAY);
        addParam("country_code", countryCode);
        addParam("serviceType", serviceType);
        addParam("payment_method", paymentMethod);
    }

    @Override
    public PaymentGatewayResponse parseResponse(String response) {
        PaymentGatewayResponse paymentGatewayResponse = null;

        // A null or empty reply skips parsing and returns null, so callers must handle a null
        // result.
        if(!TextUtils.isEmpty(response)) {
            Type type = new TypeToken<PaymentGatewayResponse>() {}.getType();
            paymentGatewayResponse =
                    JsonUtils.getInstance().fromJson(response, type);
        }

        return paymentGatewayResponse;
    }
}
