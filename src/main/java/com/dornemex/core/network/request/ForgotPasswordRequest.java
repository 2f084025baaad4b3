/*
 * Sends a forgot-password request for an email address and parses the reply into a generic
 * Response. The email is kept in a field and added as a param under EMAIL_PARAM. getQueryString is
 * overridden to build from an empty map, so the email is not part of the query string. How the
 * params are otherwise sent is left to the base request.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;

public class ForgotPasswordRequest extends HBRequest<Response> {

    public static final String EMAIL_PARAM = "emailAddress";
    private String email;

    public ForgotPasswordRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.FORGOT_PASSWORD);
    }

    @Override
    public String getFullUrl() {
        return String.format("%s%s", getEndpoint(), getApiUrl());
    }

    @Override
    @NonNull
    public String getQueryString() {
        // Built from a new empty map, so the query string carries no params at all, the email
        // included.
        return HttpUtils.getParamsAsQueryStr(new HashMap<String, String>());
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        // Field and param both hold the email; the param exists only after this call.
        this.email = email;
        addParam(EMAIL_PARAM, email);
    }

    @Override
    public void setResponseListener(NetworkResponseListener<Response> responseListener) {
        super.setResponseListener(responseListener);
    }

    @Override
    public Response parseResponse(String responseString) {
        return JsonUtils.getInstance().fromJson(responseString, Response.class);
    }

}
