/*
 * Exchanges an authorization code for an access token. The code is sent as a parameter, and the
 * token string is read from the TokenResponse reply.
 */
package com.dornemex.habitat.network.request;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.request.HBRequest;
import com.dornemex.core.network.request.HBRequestAPI;
import com.dornemex.core.utils.json.JsonUtils;
import com.dornemex.habitat.network.response.TokenResponse;

public class GetHabitatTokenRequest extends HBRequest<String> {

    public GetHabitatTokenRequest(String code, String endPoint) {
        super(HBRequestType.HTTP, HBRequestAPI.HABITAT_TOKEN, endPoint);
        addParam("code", code);
    }

    @Override
    public String parseResponse(String response) {
        TokenResponse tokenResponse = JsonUtils.getInstance().fromJson(response, TokenResponse.class);
        // Null when the reply is empty or malformed.
        return tokenResponse == null ? null : tokenResponse.getAccessToken();
    }
}
