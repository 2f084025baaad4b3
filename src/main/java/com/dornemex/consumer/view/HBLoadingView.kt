/*
 * A full-size overlay that centers a MaterialProgressBar of a fixed large size on a translucent
 * dark background. It claims every touch sent to it, so views beneath it get no input while it is
 * shown.
 */
package com.dornemex.consumer.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.dornemex.consumer.R

class HBLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val progressBar: ImageView

    init {
        val bar = MaterialProgressBar(context)
        bar.layoutParams = LayoutParams(
            bar.resources.getDimensionPixelSize(R.dimen.width_height_large),
            bar.resources.getDimensionPixelSize(R.dimen.width_height_large),
            Gravity.CENTER
        )
        bar.setCircleBackgroundEnabled(false)
        progressBar = bar
        setBackgroundColor(ContextCompat.getColor(context, R.color.black_with_30_alpha))
        addView(progressBar)
    }

    /**
     * Returning true without calling super consumes each event here and never passes it on to the
     * child bar.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean = true
}
