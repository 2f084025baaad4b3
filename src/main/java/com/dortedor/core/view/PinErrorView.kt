/*
 * Dimmed overlay that inflates view_pin_error into itself and can display an error message. Both
 * constructors only inflate the layout and set the translucent background. All the behavior after
 * construction is in showError, which makes the message text view visible and sets its text.
 */
package com.dortedor.core.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dortedor.core.R
import kotlin.jvm.JvmOverloads

class PinErrorView : RelativeLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_pin_error, this, true)
        setBackgroundResource(R.color.black_with_75_alpha)
    }

    /**
     * API 21 constructor that also takes a style resource; its setup matches the one above.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.view_pin_error, this, true)
        setBackgroundResource(R.color.black_with_75_alpha)
    }

    /**
     * Can be called repeatedly, and each call replaces the previous message.
     */
    fun showError(message: String) {
        findViewById<TextView>(R.id.errorTextView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.errorTextView).text = message
    }
}
