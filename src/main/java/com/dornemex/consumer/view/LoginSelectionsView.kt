/*
 * A FrameLayout that inflates the login selections layout and turns taps on its three buttons into
 * calls on one OnClickSelectionListener. The buttons are wired once, in the constructor, and each
 * tap reads the listener at click time, so a listener set later is still used.
 */
package com.dornemex.consumer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.dornemex.consumer.R

class LoginSelectionsView : FrameLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Passing this as root attaches the inflated layout to the view, so the returned view is
        // this FrameLayout and the lookups below search its children.
        val view = inflate(context, R.layout.view_login_selections, this)
        bindClickListeners(view)
    }

    /**
     * Taps made before any listener is set are dropped.
     */
    private fun bindClickListeners(view: View) {
        view.findViewById<View>(R.id.facebook_login).setOnClickListener { v ->
            if (listener != null) {
                listener!!.onFbLoginClick()
            }
        }
        view.findViewById<View>(R.id.btn_signup).setOnClickListener { v ->
            if (listener != null) {
                listener!!.onSignUpClick()
            }
        }
        view.findViewById<View>(R.id.btn_login).setOnClickListener { v ->
            if (listener != null) {
                listener!!.onLoginClick()
            }
        }
    }

    /**
     * Only one listener is held; each call to the setter replaces the last, and it cannot be set
     * back to null from outside.
     */
    private var listener: OnClickSelectionListener? = null
    fun setOnClickSelectionListener(l: OnClickSelectionListener) {
        listener = l
    }

    interface OnClickSelectionListener {
        fun onFbLoginClick()

        fun onSignUpClick()

        fun onLoginClick()
    }
}
