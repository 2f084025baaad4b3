/*
 * Maps sold-by titles such as "weight" to constants and accepts the same titles prefixed with
 * "sold_by_".
 */
package com.dornemex.core.data.enums;

import android.text.TextUtils;

public enum SoldByType {
    ITEM("item"), WEIGHT("weight"), VOLUME("volume");

    private static final String PREFIX = "sold_by_";
    private String title;

    SoldByType(String title) {
        this.title = title;
    }

    public static SoldByType fromTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            // Every occurrence of the prefix is removed, so "sold_by_weight" becomes "weight" and
            // matches WEIGHT; null or empty input skips the scan and returns null.
            title = title.replace(PREFIX, "");
            for (SoldByType type : values()) {
                if (type.title.equals(title)) {
                    return type;
                }
            }
        }
        return null;
    }

    public String getTitle() {
        return this.title;
    }
}
