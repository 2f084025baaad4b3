/*
 * Requests a new cart token for a country and namespace. Both are sent as parameters, while a
 * caller-supplied JSON string becomes the request body. createRequest builds a request that sends
 * that string verbatim when the API uses JSON content. The reply is decoded into
 * CreateCartTokenResponse, and null or empty replies give null. The typed listener unwraps the
 * response into a single-argument callback.
 */
package com.dornemex.core.network.request;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.CreateCartTokenResponse;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.utils.json.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Requests a new cart token.
 */

public class CreateCartTokenRequest extends HBRequest<CreateCartTokenResponse> {

    public static final String PARAM_NAMESPACE = "namespace";

    /**
     * Sent exactly as given, with no serialization, and also returned by the String getBody
     * override.
     */
    private String body;

    public CreateCartTokenRequest(@NonNull String countryCode, @NonNull String namespace,
                                  @NonNull String body) {
        super(HBRequestType.HTTP, HBRequestAPI.CREATE_CART_TOKEN);
        addParam("country_code", countryCode);
        addParam(PARAM_NAMESPACE, namespace);
        this.body = body;
    }

    @Override
    public CreateCartTokenResponse parseResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            return JsonUtils.getInstance().fromJson(response, CreateCartTokenResponse.class);
        }
        return null;
    }

    public void setResponseListener(CreateCartTokenResponseListener listener) {
        super.setResponseListener(listener);
    }

    /**
     * This is an inner class, so it must be created through an existing request, as in request.new
     * CreateCartTokenResponseListener() {...}.
     */
    public abstract class CreateCartTokenResponseListener extends NetworkResponseListener<CreateCartTokenResponse> {
        @Override
        public void handleResponse(HashMap map, CreateCartTokenResponse createCartTokenResponse, Bundle bundle) {
            onResponse(createCartTokenResponse);
        }

        public abstract void onResponse(CreateCartTokenResponse response);
    }

    @Override
    public StringRequest createRequest() {
        // Parameters go in the URL after a '?', which keeps them separate from the raw JSON body.
        String fullUrl = String.format("%s?%s", this.getFullUrl(), this.getLocalizedQueryString());
        return new HBStringRequest(api.getMethod(), fullUrl, this, this, getHeaders(),
                getHbRequestParams(), api, getCustomPolicy()) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The raw string is used only for JSON content with a non-null body; otherwise the
                // superclass supplies the body.
                if (CreateCartTokenRequest.this.api.getContentType() != null
                        && CreateCartTokenRequest.this.api.getContentType() == ContentType.JSON) {
                    if (CreateCartTokenRequest.this.body != null) {
                        try {
                            // Encoded with the request's params encoding, and a missing charset is
                            // rethrown unchecked because getBody can only declare
                            // AuthFailureError.
                            return CreateCartTokenRequest.this.body.getBytes(getParamsEncoding());
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
                        }
                    }
                }
                return super.getBody();
            }
        };
    }

    /**
     * Exposes the same raw JSON string that the request sends as bytes.
     */
    @Override
    public String getBody() {
        return body;
    }
}
