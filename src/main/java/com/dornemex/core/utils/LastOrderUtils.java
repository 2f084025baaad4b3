/*
 * Four int codes from 0 to 3 name last-order kinds, and LastOrderType is a source-only annotation
 * dropped at compile time.
 */
package com.dornemex.core.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LastOrderUtils {
    public static final int DEFAULT = 0;
    public static final int REORDER = 1;
    public static final int UNFINISHED_ORDER = 2;
    public static final int RATING_ORDER = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LastOrderType {
    }

}
