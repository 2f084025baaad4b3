/*
 * Turns a currency code into a display symbol, and formats a balance as the code followed by the
 * amount. Empty codes fall back to "$" and SGD becomes "S$". Other codes go to java.util.Currency,
 * which throws IllegalArgumentException for a code it does not know.
 */
package com.dornemex.core.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Locale;

public class CurrencyUtils {
    public static final String SINGAPORE_CURRENCY_CODE = "SGD";
    public static final String SINGAPORE_CURRENCY_SYMBOL = "S$";
    public static final String DEFAULT_CURRENCY_SYMBOL = "$";

    public static String getCurrencySymbol(String currencyCode) {
        if (TextUtils.isEmpty(currencyCode)) {
            return DEFAULT_CURRENCY_SYMBOL;
        }

        if (SINGAPORE_CURRENCY_CODE.equalsIgnoreCase(currencyCode)) {
            return SINGAPORE_CURRENCY_SYMBOL;
        }

        return Currency.getInstance(currencyCode).getSymbol();
    }

    public static String formatSumoBalance(String currencyCode, double value) {
        // currencyCode must be non-null. "#.##" drops trailing zeros and rounds to two places, so
        // 5.0 prints "SGD 5" and 5.456 prints "SGD 5.46".
        return String.format(Locale.getDefault(), "%s %s", currencyCode.toUpperCase(), new DecimalFormat("#.##").format(value));
    }
}
