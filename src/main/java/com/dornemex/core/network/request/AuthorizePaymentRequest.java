/*
 * Builds a payment authorization request. Setters add the cart token, payment source, encrypted
 * payment data, billing address and card brand as parameters. The query string carries only the
 * access token. The JSON response is mapped to AuthorizePaymentResponse.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.android.volley.toolbox.StringRequest;
import com.dornemex.core.data.enums.CardType;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.enums.PaymentType;
import com.dornemex.core.data.model.BillingAddress;
import com.dornemex.core.network.response.AuthorizePaymentResponse;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;

public class AuthorizePaymentRequest extends HBRequest<AuthorizePaymentResponse> {

    public AuthorizePaymentRequest(){
        super(HBRequestType.HTTP, HBRequestAPI.AUTHORIZE_PAYMENT);
    }

    public void setCartToken(String cartToken) {
        addParam("cart_token", cartToken);
    }

    public void setPaymentType(@NonNull PaymentType paymentType) {
        // The enum's value is sent under "source", and paymentType must be non-null.
        addParam("source", paymentType.getValue());
    }

    public void setEncryptedPaymentData(String encryptedPaymentData){
        addParam("encrypted_payment_data", encryptedPaymentData);
    }

    public void setBillingAddress(BillingAddress billingAddress){
        // The billing address is serialized to a JSON string and sent as the value of a single
        // parameter.
        addParam("billing_address", JsonUtils.getInstance().toJson(billingAddress));
    }

    public void setCardType(CardType cardType) {
        // The card type's value is sent under "card_brand".
        addParam("card_brand", cardType.getValue());
    }

    @Override
    public String getFullUrl() {
        // Gives the same result as joining the endpoint and the API path.
        return String.format("%s%s", getEndpoint(), getApiUrl());
    }

    @Override
    public StringRequest createRequest() {
        return super.createRequest();
    }

    @NonNull
    @Override
    public String getQueryString() {
        HashMap<String, String> params = new HashMap<>();
        // Only access_token goes into the query string. Values added with addParam are not part of
        // it.
        params.put("access_token", getAccessToken());
        return HttpUtils.getParamsAsQueryStr(params);
    }

    @Override
    public AuthorizePaymentResponse parseResponse(String response) {
        // The whole body is mapped to AuthorizePaymentResponse with no empty-body check.
        return JsonUtils.getInstance().fromJson(response, AuthorizePaymentResponse.class);
    }
}
