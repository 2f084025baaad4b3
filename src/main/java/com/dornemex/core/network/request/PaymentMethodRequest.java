/*
 * Fetches the available payment methods, either for an order amount in a country or for an
 * existing cart, depending on which constructor is used. The chosen params form the query string,
 * and the reply is parsed into PaymentMethods.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.PaymentMethods;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

public class PaymentMethodRequest extends HBRequest<PaymentMethods> {

    public PaymentMethodRequest(String orderAmount, String countryCode) {
        super(HBRequestType.HTTP, HBRequestAPI.PAYMENT_METHOD);
        addParam("country_code", countryCode);
        addParam("order_amount", orderAmount);
    }

    /**
     * Sends only the cart token; this form adds no amount or country.
     */
    public PaymentMethodRequest(String cartToken) {
        super(HBRequestType.HTTP, HBRequestAPI.PAYMENT_METHOD);
        addParam("cart_token", cartToken);
    }

    @NonNull
    @Override
    public String getQueryString() {
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public PaymentMethods parseResponse(String response) {
        PaymentMethods paymentMethods =
                JsonUtils.getInstance().fromJson(response, PaymentMethods.class );

        return paymentMethods;
    }
}
