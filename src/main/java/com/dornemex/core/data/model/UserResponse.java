/*
 * Wraps a UserDetails object together with a custom token string and its expiry value, with a
 * getter and setter for each.
 */
package com.dornemex.core.data.model;

/**
 * User response model
 */
public class UserResponse {

    private UserDetails user;

    private String firebaseCustomToken;
    /**
     * A long that stays 0 until it is set.
     */
    private long firebaseCustomTokenExpires;

    @SuppressWarnings("unused")
    class Status {
        private int code;
        private String message;

        /**
         * With only a private constructor, Status instances can be created only inside
         * UserResponse or by reflection.
         */
        private Status() {
        }
    }

    /**
     * Leaves user and token null and the expiry 0.
     */
    public UserResponse() {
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

    public void setFirebaseCustomToken(String firebaseCustomToken) {
        this.firebaseCustomToken = firebaseCustomToken;
    }

    public long getFirebaseCustomTokenExpires() {
        return firebaseCustomTokenExpires;
    }

    public void setFirebaseCustomTokenExpires(long firebaseCustomTokenExpires) {
        this.firebaseCustomTokenExpires = firebaseCustomTokenExpires;
    }
}
