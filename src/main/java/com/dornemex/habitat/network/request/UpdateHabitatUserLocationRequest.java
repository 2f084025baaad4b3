/*
 * Updates a user's in-store flag and current location by sending a small JSON body to the
 * user-update API. The user id goes in the path and the access token is added as a parameter.
 * createRequest builds the Volley request and swaps in this body as raw bytes, and the reply is
 * mapped back to HabitatUser.
 */
package com.dornemex.habitat.network.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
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

public class UpdateHabitatUserLocationRequest extends HBRequest<HabitatUser> {
    private final static String logTag = UpdateHabitatUserLocationRequest.class.getSimpleName();
    private String body;
    private int userId;

    public UpdateHabitatUserLocationRequest(int userId, String accessToken, String endPoint, boolean inStore, int currentLocationID) {
        super(HBRequestType.HTTP, HBRequestAPI.HABITAT_UPDATE_USER, endPoint);
        this.userId = userId;

        try {
            // For inStore true and location 7, the body is {"inStore":true,"currentLocationID":7}.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("inStore", inStore);
            jsonObject.addProperty("currentLocationID", currentLocationID);
            body = jsonObject.toString();
        } catch (JsonSyntaxException e) {
            LogUtils.e(logTag, Log.getStackTraceString(e));
        }
        addParam("accessToken",  accessToken);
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
                // The JSON bytes are sent only when the API declares JSON content and a body was
                // built; otherwise the inherited body is used. The bytes use the request's
                // parameter encoding, and an unsupported encoding is rethrown as a
                // RuntimeException.
                if(UpdateHabitatUserLocationRequest.this.api.getContentType() != null
                        && UpdateHabitatUserLocationRequest.this.api.getContentType() == ContentType.JSON
                        && UpdateHabitatUserLocationRequest.this.body != null){
                    try {
                        return UpdateHabitatUserLocationRequest.this.body.getBytes(getParamsEncoding());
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
