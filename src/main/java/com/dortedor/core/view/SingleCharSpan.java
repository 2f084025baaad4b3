/*
 * Draws a span's covered characters followed by a fixed string, so grouping spaces and slashes
 * appear without changing the text. Width counts only the string's first character, so it is sized
 * for single-character strings.
 */
package com.dortedor.core.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SingleCharSpan extends ReplacementSpan {

    private final String text;
    public SingleCharSpan(String text){
        this.text = text;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        // The width is that one character plus the covered range; a longer string would be drawn
        // wider than this.
        return (int) (paint.measureText(this.text, 0, 1) + paint.measureText(text, start, end));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        canvas.drawText(text.subSequence(start, end) + this.text, x, y, paint);
    }
}
