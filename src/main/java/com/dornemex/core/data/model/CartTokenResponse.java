/*
 * Carries a cart token, a custom access token and that token's expiry. The getter names differ
 * from the field names: for example, getExpires returns firebaseCustomTokenExpires. toString
 * prints the expiry, id and cart token, but not the custom token.
 */
package com.dornemex.core.data.model;

public class CartTokenResponse {

    private long firebaseCustomTokenExpires;
    private String id;
    private String token;
    private String firebaseCustomToken;

    public long getExpires() {
        return firebaseCustomTokenExpires;
    }

    public String getCartToken() {
        return token;
    }

    public String getCustomAccessToken() {
        return firebaseCustomToken;
    }

    @Override
    public String toString() {
        return "CartTokenResponse{" +
                "firebaseCustomTokenExpires=" + firebaseCustomTokenExpires +
                ", id='" + id + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
