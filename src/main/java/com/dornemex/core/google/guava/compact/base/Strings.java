package com.dornemex.core.google.guava.compact.base;

import javax.annotation.Nullable;

/**
 * Null and empty string helpers, as in Guava's Strings.
 */
public final class Strings {

    private Strings() {
    }

    /**
     * Returns the given string if it is non-null; the empty string otherwise.
     */
    public static String nullToEmpty(@Nullable String string) {
        return string == null ? "" : string;
    }

    /**
     * Returns the given string if it is nonempty; null otherwise.
     */
    @Nullable
    public static String emptyToNull(@Nullable String string) {
        return isNullOrEmpty(string) ? null : string;
    }

    /**
     * Whitespace counts as content, so a string of spaces gives false.
     */
    public static boolean isNullOrEmpty(@Nullable String string) {
        return string == null || string.isEmpty();
    }
}
