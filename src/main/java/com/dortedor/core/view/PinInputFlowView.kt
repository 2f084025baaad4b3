package com.dortedor.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dortedor.core.R

/**
 * PIN entry for a request that waits for the PIN. A full PIN is submitted at once; a wrong PIN
 * shows the error and clears the field; a locked PIN disables the entry and offers the reset.
 */
class PinInputFlowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var listener: PinFlowActions? = null

    private val pinInputView: PinInputView
    private val errorTextView: TextView
    private val resetPinButton: Button

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_pin_input_flow, this, true)
        pinInputView = findViewById(R.id.pinInputView)
        errorTextView = findViewById(R.id.errorTextView)
        resetPinButton = findViewById(R.id.resetPinButton)

        // The PIN is submitted as soon as the field is full; clearing it after an error lets the
        // next full entry submit again.
        pinInputView.setListener(object : PinChangedAction {
            override fun onPinTextChanged() {
            }

            override fun onTypedSixNumber() {
                listener?.onSubmit(pinInputView.value)
            }
        })
        // The reset button is shown only while the PIN is locked.
        resetPinButton.setOnClickListener { listener?.onReset() }
    }

    fun setListener(listener: PinFlowActions) {
        this.listener = listener
    }

    fun showError(message: String?) {
        // The error color is set before clearing: an empty field keeps the red, and only the next
        // digit restores the normal color.
        pinInputView.showErrorState()
        pinInputView.clear()
        errorTextView.visibility = View.VISIBLE
        errorTextView.text = message
    }

    fun showResetPinError(message: String?) {
        pinInputView.clear()
        // Disabled until resetState, so a locked PIN cannot be submitted again.
        pinInputView.isEnabled = false
        errorTextView.visibility = View.VISIBLE
        errorTextView.text = message
        resetPinButton.visibility = View.VISIBLE
    }

    /**
     * Back to an empty entry, e.g. after the PIN was reset.
     */
    fun resetState() {
        // Enabling the field again undoes showResetPinError.
        pinInputView.clear()
        pinInputView.isEnabled = true
        errorTextView.visibility = View.GONE
        resetPinButton.visibility = View.GONE
    }
}
