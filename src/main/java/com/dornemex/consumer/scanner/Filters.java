package com.dornemex.consumer.scanner;

public class Filters {

    /**
     * Matching is a plain prefix check; this prefix ends with a slash.
     */
    public static final String SUMO_CODE_PREFIX = "https://qr.withsumo.com/";
    /**
     * This prefix has no trailing slash, so a match needs a slash or the end of the text right
     * after it.
     */
    public static final String SUMO_CODE_PREFIX_UPDATED = "https://qr.sumopay.com";

    public static final Filter SUMO = Filters::isSumoCode;
    public static final Filter NOT_SUMO = Filters::isNotSumoCode;

    private static boolean isNotSumoCode(String data) {
        return !isSumoCode(data);
    }

    private static boolean isSumoCode(String data) {
        // Throws on null data; callers must drop nulls first.
        return data.startsWith(SUMO_CODE_PREFIX) || data.equals(SUMO_CODE_PREFIX_UPDATED)
                || data.startsWith(SUMO_CODE_PREFIX_UPDATED + "/");
    }
}
