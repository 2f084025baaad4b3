package com.dornemex.core.data.model;

import java.util.Locale;

/**
 * A promotion banner: an image and the action a tap starts ("page" opens a deep link, "url" a web
 * page, "brand" a store, each named by actionValue).
 * JSON: {"imageFileName": "...", "countryCode": "SG", "actionType": "url", "actionValue": "..."}.
 * The image file name may hold a {countryCode} placeholder that is filled from countryCode.
 */
public class Banner {

    private static final String COUNTRY_CODE_PLACEHOLDER = "{countryCode}";

    private String imageFileName;
    private String countryCode;
    private String actionType;
    private String actionValue;

    public Banner(String imageFileName, String countryCode, String actionType, String actionValue) {
        this.imageFileName = imageFileName;
        this.countryCode = countryCode;
        this.actionType = actionType;
        this.actionValue = actionValue;
    }

    /**
     * The file name with {countryCode} replaced by the lowercase country code, e.g.
     * "{countryCode}_laundry.jpg" with "SG" gives "sg_laundry.jpg". Without a country code the
     * name is returned as it is.
     */
    public String getImageFileName() {
        // If either value is null, the raw name comes back, and it may still hold the placeholder.
        if (imageFileName != null && countryCode != null) {
            // Locale.US keeps the lowercasing independent of the device locale. Under a Turkish
            // locale "ID" would otherwise become "ıd".
            return imageFileName.replace(COUNTRY_CODE_PLACEHOLDER, countryCode.toLowerCase(Locale.US));
        }
        return imageFileName;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionValue() {
        return actionValue;
    }

    /**
     * Compares the raw file name and country code, not the filled-in name. So
     * "{countryCode}_x.jpg"/"SG" and "sg_x.jpg"/"SG" are not equal even though they show the same
     * image.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Banner banner = (Banner) o;
        return equal(imageFileName, banner.imageFileName)
                && equal(countryCode, banner.countryCode)
                && equal(actionType, banner.actionType)
                && equal(actionValue, banner.actionValue);
    }

    @Override
    public int hashCode() {
        // Built from the same four fields as equals, which keeps the two consistent. A new field
        // must go into both.
        int result = imageFileName != null ? imageFileName.hashCode() : 0;
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        result = 31 * result + (actionType != null ? actionType.hashCode() : 0);
        result = 31 * result + (actionValue != null ? actionValue.hashCode() : 0);
        return result;
    }

    /**
     * Null-safe equality; two nulls count as equal.
     */
    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
