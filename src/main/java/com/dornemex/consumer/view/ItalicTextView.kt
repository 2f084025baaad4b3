/*
 * Adds a fixed extra width to the text view's measured size, taken from ScreenUtil.resToPixel for
 * R.dimen.xsmall, and leaves the height as measured.
 */
package com.dornemex.consumer.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.dornemex.consumer.R
import com.dornemex.core.utils.ScreenUtil

class ItalicTextView : AppCompatTextView {
    private val extraWidth = ScreenUtil.resToPixel(context, R.dimen.xsmall)

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context, attrs, defStyle
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The extra width is added after super.onMeasure, so it goes on top of any width spec; an
        // EXACTLY spec of 100 comes out as 100 plus extraWidth.
        val width = measuredWidth + extraWidth
        val height = measuredHeight
        setMeasuredDimension(width, height)
    }
}
