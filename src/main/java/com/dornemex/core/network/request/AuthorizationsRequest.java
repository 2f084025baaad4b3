/*
 * Requests an OAuth authorization code. The constructor adds fixed redirect, response-type and
 * scope parameters. Client id, client secret and access token are added as plain parameters. The
 * JSON response is mapped onto AuthorizationsResponse, and only its code is returned.
 */
package com.dornemex.core.network.request;

import com.google.gson.annotations.SerializedName;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.utils.json.JsonUtils;

public class AuthorizationsRequest extends HBRequest<String> {

    /**
     * Holds only the "code" field of the JSON response.
     */
    public static class AuthorizationsResponse {
        @SerializedName("code")
        private String code;

        public String getCode() {
            return code;
        }
    }

    public AuthorizationsRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.AUTHORIZATIONS);

        // "urn:ietf:wg:oauth:2.0:oob" is the OAuth out-of-band redirect value, so the code comes
        // back in the response instead of through a redirect.
        addParam("redirect_uri", "urn:ietf:wg:oauth:2.0:oob");
        addParam("response_type", "code");
        addParam("scope", "public");
    }

    public void setClientId(String clientId) {
        addParam("client_id", clientId);
    }

    public void setClientSecret(String clientSecret) {
        addParam("client_secret", clientSecret);
    }

    /**
     * Sends the access token as a request parameter.
     */
    @Override
    public void setAccessToken(String accessToken) {
        addParam("access_token", accessToken);
    }

    @Override
    public String parseResponse(String response) {
        AuthorizationsResponse obj = JsonUtils.getInstance().fromJson(response,
                AuthorizationsResponse.class);
        // Returns null when the parser produces no object, so getCode is never called on null.
        if (obj == null) {
            return null;
        }
        return obj.getCode();
    }
}
