/*
 * Gson target holding the accessToken string read from a token reply's JSON.
 */
package com.dornemex.habitat.network.response;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @SerializedName("accessToken")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
