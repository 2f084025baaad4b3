package com.dornemex.core.data.enums;

import com.google.gson.annotations.SerializedName;

/**
 * What the shopper does when an item is out of stock. The title is the value stored in the cart
 * and sent in an order's replacementPreference.
 */
public enum ReplacementPreferenceEnum {
    /**
     * Gson reads and writes the SerializedName, while getTitle and fromTitle use the title. Both
     * must stay equal or JSON and other callers split.
     */
    @SerializedName("call_to_confirm_replacement")
    CALL_TO_CONFIRM_REPLACEMENT("call_to_confirm_replacement"),
    @SerializedName("sms_confirm_replacements")
    SMS_CONFIRM_REPLACEMENTS("sms_confirm_replacements"),
    @SerializedName("suggest_anyway")
    SUGGEST_ANYWAY("suggest_anyway"),
    @SerializedName("no_replacements_desired")
    NO_REPLACEMENTS_DESIRED("no_replacements_desired");

    private final String title;

    ReplacementPreferenceEnum(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Exact, case-sensitive match on the title; an unknown or null title gives null.
     */
    public static ReplacementPreferenceEnum fromTitle(String title) {
        for (ReplacementPreferenceEnum preference : values()) {
            // Case-sensitive, so "Suggest_Anyway" gives null.
            if (preference.title.equals(title)) {
                return preference;
            }
        }
        return null;
    }
}
