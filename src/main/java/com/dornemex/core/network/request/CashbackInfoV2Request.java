/*
 * Fetches cashback information by sending a caller-supplied JSON string as the request body. The
 * payment method is added as a parameter. createRequest builds the request URL with the localized
 * query string and overrides getBody so that the raw string is sent as-is.
 */
package com.dornemex.core.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.CashBack;
import com.dornemex.core.utils.json.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class CashbackInfoV2Request extends HBRequest<CashBack> {

    /**
     * Sent verbatim without any serialization, so the caller must supply text already in the form
     * the API expects.
     */
    private String body;

    public CashbackInfoV2Request(String body, String cardId) {
        super(HBRequestType.HTTP, HBRequestAPI.CASHBACK_INFO_V2);
        addParam("payment_method", cardId);
        this.body = body;
    }

    @Override
    public CashBack parseResponse(String response) {
        Type type = new TypeToken<CashBack>() {
        }.getType();
        return JsonUtils.getInstance().fromJson(response, type);
    }

    @Override
    public StringRequest createRequest() {
        // The localized query string follows a '?', so query parameters ride in the URL while the
        // body carries the JSON.
        String fullUrl = String.format("%s?%s", this.getFullUrl(), this.getLocalizedQueryString());
        return new HBStringRequest(api.getMethod(), fullUrl, this, this, getHeaders(),
                getHbRequestParams(), api, getCustomPolicy()) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The raw body is used only when the API declares JSON content and the string is
                // non-null; in every other case the superclass decides the body.
                if (CashbackInfoV2Request.this.api.getContentType() != null
                        && CashbackInfoV2Request.this.api.getContentType() == ContentType.JSON) {
                    if (CashbackInfoV2Request.this.body != null) {
                        try {
                            // Encoded with the request's params encoding, and an unsupported
                            // encoding is rethrown unchecked because getBody can only declare
                            // AuthFailureError.
                            return CashbackInfoV2Request.this.body.getBytes(getParamsEncoding());
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
                        }
                    }
                }
                return super.getBody();
            }
        };
    }
}
