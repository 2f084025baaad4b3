/*
 * Copies the default display's size and the density values into public static fields in init. The
 * fields stay 0 until init runs and change only when it runs again, so later changes in the
 * display do not reach them.
 */
package com.dornemex.core.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public final class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;
    public static float screenDensityDpi;

    private ScreenUtil() {
    }

    public static void init(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        screenHeight = size.y;
        screenWidth = size.x;
        screenDensity = context.getResources().getDisplayMetrics().density;
        screenDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int resToPixel(Context context, int resId) {
        // Resolves a dimension resource to whole pixels, with the fraction truncated.
        return context.getResources().getDimensionPixelOffset(resId);
    }
}
