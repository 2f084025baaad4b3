package com.dornemex.core.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Number, locale and device helpers shared by the core and the app (the app's own Utils extends
 * this class). Amounts are compared with a small tolerance so float and double prices that differ
 * only by rounding count as equal.
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Two amounts closer than this are equal; a cent is far above it.
     */
    private static final double EPSILON = 0.000001;

    protected Utils() {
    }

    /**
     * 0 when a and b differ by less than EPSILON, else the sign of a - b.
     */
    public static int compare(double a, double b) {
        // e.g. compare(0.1 + 0.2, 0.3) gives 0. NaN fails this check, and Double.compare ranks it
        // above every number and equal to itself.
        if (Math.abs(a - b) < EPSILON) {
            return 0;
        }
        return Double.compare(a, b);
    }

    public static boolean equals(double a, double b) {
        return compare(a, b) == 0;
    }

    public static boolean isZero(double value) {
        return equals(value, 0.0);
    }

    public static boolean equalsOfInt(int a, int b) {
        return a == b;
    }

    /**
     * Parses a decimal string; null, empty or unparseable text gives 0.
     */
    public static float toFloat(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0f;
        }
        try {
            // Float.parseFloat also takes "NaN", "Infinity" and a trailing f or d. A comma decimal
            // such as "1,5" fails and gives 0.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, "not a number: " + value);
            return 0f;
        }
    }

    /**
     * The amount with two decimals and a dot, whatever the device locale, e.g. 12.5 gives "12.50".
     */
    public static String toNumberString(double value) {
        // Without Locale.US, a German device would print "12,50".
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * The percentage without trailing zeros and with a percent sign, e.g. 5.0 gives "5%" and 2.50
     * gives "2.5%".
     */
    public static String formatPercentage(double percentage) {
        // BigDecimal.valueOf goes through the double's shortest text, so 2.675 rounds half up to
        // 2.68. NaN or infinity throws NumberFormatException.
        BigDecimal value = BigDecimal.valueOf(percentage).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        if (value.scale() < 0) {
            // A whole 10 strips to 1E+1 with scale -1; setScale(0) brings it back to 10.
            value = value.setScale(0);
        }
        return value.toPlainString() + "%";
    }

    /**
     * BCP 47 tag of the locale, e.g. "en-SG"; the legacy code "in" becomes "id".
     */
    public static String toLanguageTag(Locale locale) {
        return locale.toLanguageTag();
    }

    /**
     * Language tag of the device's default locale, sent as Accept-Language.
     */
    public static String getDeviceLanguage() {
        return toLanguageTag(Locale.getDefault());
    }

    /**
     * Lowercase hex SHA-1 of the UTF-8 text; null text gives null.
     */
    public static String getSHA1(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // The mask gives 0 to 255, so every byte prints as two digits, e.g. -1 as "ff". 20
                // bytes make 40 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, e);
            return null;
        }
    }

    /**
     * Opens a link the WebView does not load itself (mailto:, tel:, market: ...) in the app that
     * handles it; without such an app the link is logged and dropped.
     */
    public static void launchExternalApp(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "no app for " + url, e);
        }
    }
}
