// Stand-in for Appboy's StringUtils (com.appboy:android-sdk-ui, not served by any registry here).
package com.appboy.support;

public class StringUtils {

    public static boolean isNullOrBlank(String reference) {
        return reference == null || reference.trim().length() == 0;
    }
}
