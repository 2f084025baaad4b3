/*
 * Draws the spanned text with spanChar added right after it, and reserves enough width for both.
 */
package com.dornemex.consumer.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SingleCharSpan extends ReplacementSpan {

    private final String spanChar;

    public SingleCharSpan(String spanChar) {
        this.spanChar = spanChar;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        // Example: for text "ab" and spanChar "x", the width is width("x") + width("ab"). spanChar
        // must hold at least one character, as only its first is measured.
        return (int) (paint.measureText(spanChar, 0, 1) + paint.measureText(text, start, end));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        CharSequence temp = text.subSequence(start, end);
        // The extra text is drawn on the same baseline y and with the same paint as the spanned
        // text, so it takes that style.
        canvas.drawText(temp + spanChar, x, y, paint);
    }
}
