package com.dornemex.core.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body that makes an address the user's default: {"access_token": "...", "address": {...}}.
 */
public class DefaultAddress {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("address")
    private Address address;

    /**
     * access_token is not set here; until setAccessToken runs it stays null in the body.
     */
    public DefaultAddress(Address address) {
        this.address = address;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
