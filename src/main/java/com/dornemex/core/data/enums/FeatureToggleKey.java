/*
 * Gives each backend feature toggle a constant whose value spells the constant's own name.
 * fromValue maps a received value back to its constant with a linear scan over values().
 */
package com.dornemex.core.data.enums;

/**
 * Keys of the backend feature toggles. The value fills the {FeatureKey} placeholder of
 * /api/feature_toggle/{FeatureKey}.
 */
public enum FeatureToggleKey {
    DORTEDOR("DORTEDOR"),
    DORTEDOR_WITHDRAWAL("DORTEDOR_WITHDRAWAL"),
    SUMO_DASHBOARD("SUMO_DASHBOARD"),
    SUMO_P2P("SUMO_P2P"),
    SUMO_MY_QR_CODE("SUMO_MY_QR_CODE"),
    SUMO_PAYMENT_QR_CODE("SUMO_PAYMENT_QR_CODE"),
    SUMO_GIFTING("SUMO_GIFTING"),
    SUMO_HAWKER_PAYMENT("SUMO_HAWKER_PAYMENT"),
    SUMO_SOCIAL_FEED("SUMO_SOCIAL_FEED"),
    SUMO_PIN("SUMO_PIN"),
    HABITAT("HABITAT"),
    SCAN_AND_GO("SCAN_AND_GO"),
    UNITY_IN_GROCERY("UNITY_IN_GROCERY"),
    UNITY_IN_FOOD("UNITY_IN_FOOD"),
    UNITY_IN_LAUNDRY("UNITY_IN_LAUNDRY"),
    UNITY_IN_MEMBERSHIP("UNITY_IN_MEMBERSHIP"),
    VERTICAL_HOME_PAGES("VERTICAL_HOME_PAGES"),
    VERTICALS_DISPLAY_ORDER("VERTICALS_DISPLAY_ORDER"),
    SHARED_CART("SHARED_CART"),
    REWARD_MARKET("REWARD_MARKET"),
    REFERRAL("REFERRAL"),
    PEAK_FEE("PEAK_FEE"),
    LOYALTY("LOYALTY"),
    LIVE_CHAT("LIVE_CHAT"),
    INCREMENTAL_SPENDING("INCREMENTAL_SPENDING"),
    GROCERIES_GLOBAL_SEARCH("GROCERIES_GLOBAL_SEARCH"),
    FAKE_TIMESLOT("FAKE_TIMESLOT"),
    DYNAMIC_TIMESLOT("DYNAMIC_TIMESLOT"),
    DISHES_SEARCH_FEATURE("DISHES_SEARCH_FEATURE"),
    DEALS("DEALS");

    /**
     * Read by getValue and fromValue instead of name(). Every value now spells its constant's
     * name, so both give the same text.
     */
    private final String value;

    FeatureToggleKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Exact match on the value; an unknown or null value gives null.
     */
    public static FeatureToggleKey fromValue(String value) {
        for (FeatureToggleKey key : values()) {
            // key.value is the receiver and is never null, so a null argument only fails equals
            // and the loop falls through. The match is case-sensitive, so "deals" finds nothing
            // while "DEALS" gives DEALS.
            if (key.value.equals(value)) {
                return key;
            }
        }
        return null;
    }
}
