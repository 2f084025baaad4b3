package com.dornemex.core.data.model;

/**
 * Holds the result of a cart-token request. getCartToken returns the id field and
 * getCustomAccessToken returns the token field, while toString prints all three values.
 */
public class CreateCartTokenResponse {
    long expires;
    String id;
    String token;

    public long getExpires() {
        return expires;
    }

    public String getCartToken() {
        return id;
    }

    public String getCustomAccessToken() {
        return token;
    }

    @Override
    public String toString() {
        return "CreateCartTokenResponse{" +
                "expires=" + expires +
                ", id='" + id + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
