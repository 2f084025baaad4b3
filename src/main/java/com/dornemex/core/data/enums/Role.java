package com.dornemex.core.data.enums;

import com.google.gson.annotations.SerializedName;

/**
 * Role of a bee on a fulfillment. The title is the role param and JSON value; the ordinal is the
 * bee's numeric role (0 shopper, 1 deliverer), so the order of the constants must stay.
 */
public enum Role {
    /**
     * Append new roles after DELIVERER. Inserting one would shift the numeric roles read from the
     * ordinal.
     */
    @SerializedName("shopper")
    SHOPPER("shopper"),
    @SerializedName("deliverer")
    DELIVERER("deliverer");

    private final String title;

    Role(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Exact, case-sensitive match on the title; an unknown or null title gives null.
     */
    public static Role fromTitle(String title) {
        for (Role role : values()) {
            // equals returns false for null, so a null title gives null.
            if (role.title.equals(title)) {
                return role;
            }
        }
        return null;
    }
}
