package com.dornemex.core.data.enums;

import com.google.gson.annotations.SerializedName;
import com.dornemex.core.data.utils.ServiceCartRelation;

/**
 * A service of the app. The value is the lowercase name the backend, deep links and persisted
 * preferences use; the analytic name is the capitalised label sent to analytics and help.
 */
public enum ServiceType {
    /**
     * Gson matches the SerializedName exactly, unlike fromValue. JSON "Food" does not become FOOD,
     * and an unknown name is read as null.
     */
    @SerializedName("groceries")
    GROCERIES("groceries", "Groceries"),
    @SerializedName("food")
    FOOD("food", "Food"),
    @SerializedName("laundry")
    LAUNDRY("laundry", "Laundry"),
    @SerializedName("habitat")
    HABITAT("habitat", "Habitat"),
    @SerializedName("dortedor")
    DORTEDOR("dortedor", "DorteDor"),
    @SerializedName("rewards")
    REWARDS("rewards", "Rewards"),
    /**
     * NONE is the fallback of fromValue, so a lookup by value never returns null.
     */
    @SerializedName("none")
    NONE("none", "None");

    private final String value;
    private final String analyticName;

    ServiceType(String value, String analyticName) {
        this.value = value;
        this.analyticName = analyticName;
    }

    public String getValue() {
        return value;
    }

    public String getAnalyticName() {
        return analyticName;
    }

    /**
     * The cart this service keeps its items in, or null for a service without a cart.
     */
    public CartType getCartType() {
        return ServiceCartRelation.getCartType(this);
    }

    /**
     * True when the text names this service, e.g. FOOD.equalsFrom("food").
     */
    public boolean equalsFrom(String value) {
        // Because unknown text maps to NONE, NONE.equalsFrom(null) and NONE.equalsFrom("xyz") are
        // both true.
        return fromValue(value) == this;
    }

    /**
     * Matches the value ignoring case and surrounding spaces; null or an unknown value gives NONE.
     */
    public static ServiceType fromValue(String value) {
        if (value != null) {
            // E.g. " Food " gives FOOD.
            String trimmed = value.trim();
            for (ServiceType type : values()) {
                if (type.value.equalsIgnoreCase(trimmed)) {
                    return type;
                }
            }
        }
        return NONE;
    }

    /**
     * True when the value names a service that has a shop and a cart (groceries, food, laundry,
     * habitat); false for wallet, rewards, none and unknown values.
     */
    public static boolean isServiceSupported(String value) {
        // A new service counts as supported only once ServiceCartRelation gives it a cart.
        return fromValue(value).getCartType() != null;
    }
}
