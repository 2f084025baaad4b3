/*
 * Updates a user's password. setDetails builds a nested JSON payload holding the access token and
 * a user object with the current, new and confirmation passwords. createRequest sends that payload
 * as the body when the API uses JSON content. The access token also goes out as a parameter, and
 * the query string is built from all parameters. A reply counts as ok only when its status code is
 * the string "200".
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.io.UnsupportedEncodingException;

public class ChangePasswordRequest extends HBRequest<Response> {
    /**
     * Stays null until setDetails runs.
     */
    TokenPayload payload;

    public ChangePasswordRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.PASSWORD_UPDATE);
    }

    /**
     * The arguments map by position: password becomes currentPassword, newPassword becomes
     * password, and confirmation becomes passwordConfirmation.
     */
    public void setDetails(String token, String password, String newPassword, String confirmation) {
        PasswordPayload passwordPayload = new PasswordPayload(password, newPassword, confirmation);
        payload = new TokenPayload(token, passwordPayload);
    }

    /**
     * The token is set in three places: the superclass, the payload if one already exists, and an
     * "access_token" parameter.
     */
    @Override
    public void setAccessToken(String accessToken) {
        super.setAccessToken(accessToken);


        // If this runs before setDetails, the payload is skipped here; getBody later copies the
        // token in again.
        if (payload != null) {
            payload.setAccessToken(accessToken);
        }

        addParam("access_token", accessToken);
    }

    private TokenPayload getPayload() {
        return payload;
    }

    @Override
    public String getFullUrl() {
        return this.getEndpoint() + getApiUrl();
    }

    @NonNull
    @Override
    public String getQueryString() {
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public Response parseResponse(String response) {
        Response resp = JsonUtils.getInstance().fromJson(response, Response.class);
        // Only the exact string "200" marks the response ok; any other code leaves the ok flag
        // untouched.
        if (resp != null && "200".equals(resp.getStatus().getCode())) {
            resp.setOk(true);
        }
        return resp;
    }

    @Override
    public StringRequest createRequest() {
        String fullUrl = String.format("%s?%s", this.getFullUrl(), this.getLocalizedQueryString());
        return new HBStringRequest(api.getMethod(), fullUrl, this, this, getHeaders(),
                getHbRequestParams(), api, getCustomPolicy()) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The JSON payload is used only when the API declares JSON content; otherwise the
                // superclass body is sent.
                if (ChangePasswordRequest.this.api.getContentType() != null
                        && ChangePasswordRequest.this.api.getContentType() == ContentType.JSON) {
                    try {
                        // setDetails must have been called before the body is built, since this
                        // reads the payload it created.
                        TokenPayload tokenPayload = ChangePasswordRequest.this.getPayload();
                        // Copying the current token here means the token reaches the body even
                        // when setAccessToken was called before setDetails.
                        tokenPayload.accessToken = ChangePasswordRequest.this.getAccessToken();
                        return JsonUtils.getInstance().toJson(tokenPayload).getBytes(getParamsEncoding());
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
                    }
                }
                return super.getBody();
            }
        };
    }

    /**
     * Serialized as {"access_token": ..., "user": {...}}.
     */
    class TokenPayload {
        @Expose
        @SerializedName("access_token")
        String accessToken;

        @Expose
        @SerializedName("user")
        PasswordPayload user;

        public TokenPayload(String token, PasswordPayload payload) {
            accessToken = token;
            user = payload;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

    }

    class PasswordPayload {
        @Expose
        @SerializedName("currentPassword")
        String currentPassword;

        @Expose
        @SerializedName("password")
        String password;

        @Expose
        @SerializedName("passwordConfirmation")
        String passwordConfirmation;


        public PasswordPayload(String currentPassword,
                               String password,
                               String passwordConfirmation) {
            this.currentPassword = currentPassword;
            this.password = password;
            this.passwordConfirmation = passwordConfirmation;
        }
    }
}
