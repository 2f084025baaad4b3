/*
 * Sends a locally built cart to be refreshed. The user id and payment method are params, while a
 * caller-supplied string is sent as the request body when the API is declared as JSON.
 * createRequest replaces the base request building so that body can be swapped in, and the reply
 * is parsed into CartData.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.utils.json.JsonUtils;

import java.io.UnsupportedEncodingException;

public class RefreshLocalCartRequest extends HBRequest<CartData> {

    private String requestBody;

    public RefreshLocalCartRequest(@NonNull String requestBody, String userId, String paymentMethod) {
        super(HBRequestType.HTTP, HBRequestAPI.LOCAL_CART_REFRESH);

        addParam("user_id", userId);
        addParam("payment_method", paymentMethod);
        this.requestBody = requestBody;
    }

    @Override
    public CartData parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, CartData.class);
    }

    /**
     * Builds the request, sending the raw request body when the API uses JSON content.
     *
     * @return the {@link StringRequest} to send
     */
    @Override
    public StringRequest createRequest() {
        // The URL is the full path plus the localized query string, joined by "?".
        final String fullUrl = String.format("%s?%s", getFullUrl(), getLocalizedQueryString());
        // An anonymous subclass lets getBody reach requestBody and the api of this outer request.
        StringRequest request = new HBStringRequest(
                api.getMethod(),
                fullUrl,
                this,
                this,
                getHeaders(),getHbRequestParams(), api, getCustomPolicy()) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The raw body is used only when the API's content type is JSON and a body was
                // given; otherwise the request falls back to the body the superclass builds.
                if (RefreshLocalCartRequest.this.api.getContentType() != null
                        && RefreshLocalCartRequest.this.api.getContentType() == ContentType.JSON
                        && requestBody != null) {
                    try {
                        // Encoded with the request's params encoding, so the raw body uses the
                        // same charset as the params.
                        return requestBody.getBytes(getParamsEncoding());
                    } catch (UnsupportedEncodingException uee) {
                        // Rethrown unchecked because getBody may only declare AuthFailureError.
                        throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), uee);
                    }
                } else {
                    return super.getBody();
                }
            }

        };
        return request;
    }
}
