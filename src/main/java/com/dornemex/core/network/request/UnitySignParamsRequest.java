package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.UnitySignParamsData;
import com.dornemex.core.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Has the backend sign the user's data for the Unity gateway; the answer is the Unity token.
 */
public class UnitySignParamsRequest extends HBRequest<String> {

    public UnitySignParamsRequest(String accessToken) {
        super(HBRequestType.HTTP, HBRequestAPI.UNITY_SIGN_TOKEN);
        // Set here because getQueryString reads it; the token is the only param in the URL.
        setAccessToken(accessToken);
    }

    public void setData(UnitySignParamsData data) {
        // The whole data object goes in as one param named "data".
        addParam("data", data);
    }

    @NonNull
    @Override
    public String getQueryString() {
        // Only the access token goes into the URL; the rest is in the JSON body.
        HashMap<String, String> params = new HashMap<>();
        params.put(ACCESS_TOKEN_PARAM, getAccessToken());
        return HttpUtils.getParamsAsQueryStr(params);
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl();
    }

    @Override
    public String parseResponse(String response) {
        // Malformed JSON and a missing "token" field both give null.
        try {
            JSONObject json = new JSONObject(response);
            // Checking has() first keeps a missing token from throwing, so null comes back without
            // a stack trace.
            if (json.has("token")) {
                return json.getString("token");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
