/*
 * Sends a whole user object as JSON to the user-update API. The user's own id goes in the path and
 * the access token is added as a parameter. The constructor serializes the user with Gson and
 * re-parses the result. createRequest then builds the Volley request with those bytes as its body,
 * and the reply is mapped back to HabitatUser.
 */
package com.dornemex.habitat.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.request.ContentType;
import com.dornemex.core.network.request.HBRequest;
import com.dornemex.core.network.request.HBRequestAPI;
import com.dornemex.core.network.request.HBStringRequest;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;
import com.dornemex.habitat.model.HabitatUser;

import java.io.UnsupportedEncodingException;

public class UpdateHabitatUserRequest extends HBRequest<HabitatUser> {
    private final static String logTag = UpdateHabitatUserRequest.class.getSimpleName();
    private String body;
    private int userId;

    public UpdateHabitatUserRequest(HabitatUser habitatUser, String accessToken, String endPoint) {
        super(HBRequestType.HTTP, HBRequestAPI.HABITAT_UPDATE_USER, endPoint);
        try {
            // The Gson output is parsed back into a JsonElement and re-serialized, so body holds
            // the same content as the Gson string; a syntax error is logged and leaves body null.
            JsonParser parser = new JsonParser();
            String habitrtUserJsonStr = JsonUtils.getInstance().toJson(habitatUser);
            JsonElement habitrtUserJsonElement = parser.parse(habitrtUserJsonStr);
            body = habitrtUserJsonElement.toString();
        } catch (JsonSyntaxException e) {
            LogUtils.e(logTag, e);
        }
        // The path id is read from the user itself, so habitatUser must not be null.
        userId = habitatUser.getId();
        addParam("accessToken", accessToken);
    }

    @Override
    public String getFullUrl() {
        return getEndpoint().concat(getApiUrl().replace("{id}", String.valueOf(userId)));
    }

    @Override
    public HabitatUser parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, HabitatUser.class);
    }

    @Override
    public StringRequest createRequest(){
        // Set up the query
        String url = String.format("%s?%s", getFullUrl(), getLocalizedQueryString());
        return new HBStringRequest(this.api.getMethod(), url, this, this, getHeaders(), getHbRequestParams(), api, getCustomPolicy()){
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The JSON bytes are sent only when the API declares JSON content and body is
                // non-null; otherwise the inherited body is used. An unsupported parameter
                // encoding is rethrown as a RuntimeException.
                if(UpdateHabitatUserRequest.this.api.getContentType() != null
                        && UpdateHabitatUserRequest.this.api.getContentType() == ContentType.JSON
                        && UpdateHabitatUserRequest.this.body != null){
                    try {
                        return UpdateHabitatUserRequest.this.body.getBytes(getParamsEncoding());
                    } catch (UnsupportedEncodingException e) {
                       throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
                    }
                }
                return super.getBody();
            }

        };
    }

    @Override
    public String getBody() {
        return body;
    }
}
