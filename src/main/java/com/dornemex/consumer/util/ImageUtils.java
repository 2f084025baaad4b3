package com.dornemex.consumer.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * Colour helpers for loaded images.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Colour of the top-left pixel of the drawable, so a logo's background can be extended around
     * it. A drawable without a size, without a bitmap or with a transparent first pixel gives
     * defaultColor.
     */
    @ColorInt
    public static int getFirstPixelColor(@Nullable Drawable drawable, @ColorInt int defaultColor) {
        if (drawable == null) {
            return defaultColor;
        }
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable is read directly; its bitmap may be null, which falls through to
            // drawing.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        if (bitmap == null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (width <= 0 || height <= 0) {
                return defaultColor;
            }
            // Other drawables are drawn into an ARGB_8888 bitmap at their own size; those
            // reporting no size, such as plain colours with -1, return defaultColor.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return defaultColor;
        }
        int color = bitmap.getPixel(0, 0);
        // Only a fully transparent pixel is replaced; partly transparent colours keep their alpha.
        return Color.alpha(color) == 0 ? defaultColor : color;
    }
}
