/*
 * ImageSpan that, when built with ALIGN_CENTER, draws its drawable centred on the midpoint between
 * the font's ascent and descent. Other alignments are drawn by ImageSpan.
 */
package com.dornemex.consumer.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan

class HBImageSpan(context: Context, resId: Int, verticalAlignment: Int = ALIGN_BASELINE) : ImageSpan(context, resId, verticalAlignment) {

    companion object {
        const val ALIGN_CENTER = 2
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        if (verticalAlignment == ALIGN_CENTER) {
            val fm = paint.fontMetricsInt
            // Line midpoint minus half the drawable height. Example: baseline 100, ascent -40,
            // descent 10 and height 30 give (60+110)/2 - 15 = 70, so the image spans 70 to 100.
            val transY = (y + fm.ascent + y + fm.descent) / 2 - drawable.bounds.bottom / 2
            canvas.save()
            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        } else {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint)
        }
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fontMetrics: Paint.FontMetricsInt?): Int {
        // Passing null metrics makes the span report only its width, leaving the line's ascent and
        // descent unchanged.
        return super.getSize(paint, text, start, end, null)
    }
}
