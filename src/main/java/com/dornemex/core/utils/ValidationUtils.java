/*
 * Validates numeric text by parsing with Float.valueOf, where any failure, including a null
 * string, gives false. isQuantityValid rejects negative values, requires a whole number for ITEM
 * and VOLUME, and accepts any other non-negative value.
 */
package com.dornemex.core.utils;

import com.dornemex.core.data.enums.SoldByType;

public class ValidationUtils {
    public static boolean isWholeNumber(String str) {
        try {
            // Example: "2.0" gives true, "2.5" false and "abc" false.
            return isWholeNumber(Float.valueOf(str).floatValue());
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean isNumber(String str) {
        try {
            Float.valueOf(str);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Unparseable text gives false, not "less than one".
     */
    public static boolean isNumberLessThanOne(String str){
        try {
            float number = Float.valueOf(str).floatValue();
            return number < 1f;
        } catch (Exception e) {
            return false;
        }

    }

    public static boolean isQuantityValid(SoldByType soldByType, String quantity) {
        try {
            float value = Float.valueOf(quantity);
            if (value < 0) {
                return false;
            }

            // A null soldByType throws inside the switch, and the catch turns that into false.
            switch (soldByType) {
                case ITEM:
                case VOLUME:
                    return isWholeNumber(value);
            }
        } catch (Exception ignored) {
            return false;
        }

        return true;
    }

    public static boolean isWholeNumber(float value) {
        // Zero remainder on division by 1; e.g. 3.0 and -3.0 pass, 0.5 fails.
        return value % 1 == 0;
    }
}
