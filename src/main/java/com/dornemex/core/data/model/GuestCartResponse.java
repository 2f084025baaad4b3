package com.dornemex.core.data.model;

/**
 * Answer of the guest cart token call: the guest's cart token and the Firebase token that opens
 * it. JSON: {"currentCartToken": "...", "firebaseCustomToken": "...",
 * "firebaseCustomTokenExpires": "1700003600"} (expiry in seconds since the epoch, as text).
 */
public class GuestCartResponse {

    private String currentCartToken;
    private String firebaseCustomToken;
    /**
     * Seconds as text; Long.parseLong it and multiply by 1000 for milliseconds. A null or empty
     * value throws NumberFormatException.
     */
    private String firebaseCustomTokenExpires;

    public String getCurrentCartToken() {
        return currentCartToken;
    }

    public String getFirebaseCustomToken() {
        return firebaseCustomToken;
    }

    public String getFirebaseCustomTokenExpires() {
        return firebaseCustomTokenExpires;
    }
}
