package com.dornemex.consumer.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

/**
 * Indeterminate circular spinner shown in an ImageView, drawn on a white circle unless that is
 * turned off. It spins only while attached to a window.
 */
class MaterialProgressBar(context: Context) : ImageView(context) {

    private val progressDrawable = CircularProgressDrawable(context)

    init {
        progressDrawable.setStyle(CircularProgressDrawable.DEFAULT)
        setImageDrawable(progressDrawable)
        setCircleBackgroundEnabled(true)
    }

    fun setCircleBackgroundEnabled(enabled: Boolean) {
        // A white oval behind the spinner. Disabling it leaves no background at all.
        background = if (enabled) ShapeDrawable(OvalShape()).apply { paint.color = Color.WHITE } else null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The spinner only animates while attached.
        progressDrawable.start()
    }

    override fun onDetachedFromWindow() {
        // Stopped before detaching so the drawable stops animating once the view is off screen.
        progressDrawable.stop()
        super.onDetachedFromWindow()
    }
}
