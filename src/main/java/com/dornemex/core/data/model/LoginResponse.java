package com.dornemex.core.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the OAuth token call (password, refresh token, social assertion), of sign up and of
 * phone verification: the tokens, the signed-in user and the Firebase token for the user's cart.
 * JSON: {"access_token": "...", "refresh_token": "...", "token_type": "Bearer", "expires_in": 7200,
 *        "created_at": 1700000000, "user": {...}, "firebaseCustomToken": "...",
 *        "firebaseCustomTokenExpires": 1700003600}.
 * created_at is in seconds since the epoch and expires_in in seconds.
 */
public class LoginResponse {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("expires_in")
    private long expiresIn;

    /**
     * Adding expiresIn to createdAt gives the time the access token lapses: 1700000000 + 7200 =
     * 1700007200 seconds since the epoch.
     */
    @SerializedName("created_at")
    private long createdAt;

    private UserDetails user;

    private String firebaseCustomToken;

    /**
     * In the sample this is an absolute time, not a duration: 1700003600 is one hour after
     * created_at. A missing key parses as 0.
     */
    private long firebaseCustomTokenExpires;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public UserDetails getUser() {
        return user;
    }

    public void setUser(UserDetails user) {
        this.user = user;
    }

    public String getFirebaseCustomToken() {
        return firebaseCustomToken;
    }

    public long getFirebaseCustomTokenExpires() {
        return firebaseCustomTokenExpires;
    }
}
