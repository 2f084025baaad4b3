/*
 * Shows a dimmed overlay that either reminds the user to set a PIN or collects the PIN twice for
 * confirmation. Both constructors inflate the same layout and wire the same listeners. Typing in
 * either input disables the set button, and completing six digits in either input re-runs the
 * match check. Pressing the enabled button passes the first input's value to the registered
 * PinEvent handler. The public methods let the caller switch panels and show or hide the error
 * text.
 */
package com.dortedor.core.view

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.dortedor.core.R

import kotlinx.android.synthetic.main.view_remind_to_set_pin.view.*

class PinSetupView : FrameLayout {

    // Stays null until setListener is called, so set-button clicks before then do nothing.
    private var handler: PinEvent? = null

    // JvmOverloads generates the one-, two- and three-argument constructors used from code and by
    // XML inflation.
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.view_remind_to_set_pin, this, true)
        setBackgroundResource(R.color.black_with_75_alpha)

        // Switches from the reminder panel to the entry panel.
        createPin.setOnClickListener {
            setUpPinView.visibility = View.VISIBLE
            reminderMessageView.visibility = View.GONE
        }

        // Hides the whole overlay, not just the reminder panel.
        remindMeLater.setOnClickListener {
            visibility = View.GONE
        }

        setPin.setOnClickListener {
            // The button is enabled only after a match, so this value equals the second input's.
            handler?.onSetPin(pinInputView.value)
        }

        pinInputView.setListener(object : PinChangedAction {
            override fun onTypedSixNumber() {
                validatePinMatch()
            }

            override fun onPinTextChanged() {
                disableSetPinButton()
            }
        })

        secondPinInputView.setListener(object : PinChangedAction {
            override fun onTypedSixNumber() {
                validatePinMatch()
            }

            override fun onPinTextChanged() {
                disableSetPinButton()
            }
        })

        // Giving the card a listener makes it clickable, so taps on it are consumed by the card.
        reminderMessageView.setOnClickListener {
            // no touch inside cardView
        }

        setUpPinView.setOnClickListener {
            // no touch inside cardView
        }

        successfulMessageView.setOnClickListener {
            // no touch inside cardView
        }
    }

    // Repeats the wiring of the constructor above for the API 21 four-argument form, so any change
    // to one must be mirrored in the other.
    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.view_remind_to_set_pin, this, true)
        setBackgroundResource(R.color.black_with_75_alpha)

        createPin.setOnClickListener {
            setUpPinView.visibility = View.VISIBLE
            reminderMessageView.visibility = View.GONE
        }

        remindMeLater.setOnClickListener {
            visibility = View.GONE
        }

        setPin.setOnClickListener {
            handler?.onSetPin(pinInputView.value)
        }

        pinInputView.setListener(object : PinChangedAction {
            override fun onTypedSixNumber() {
                validatePinMatch()
            }

            override fun onPinTextChanged() {
                disableSetPinButton()
            }
        })

        secondPinInputView.setListener(object : PinChangedAction {
            override fun onTypedSixNumber() {
                validatePinMatch()
            }

            override fun onPinTextChanged() {
                disableSetPinButton()
            }
        })

        reminderMessageView.setOnClickListener {
            // no touch inside cardView
        }

        setUpPinView.setOnClickListener {
            // no touch inside cardView
        }

        successfulMessageView.setOnClickListener {
            // no touch inside cardView
        }

    }

    // Runs on every edit, so a previously matched PIN cannot be submitted after it changes; only
    // validatePinMatch enables the button again.
    private fun disableSetPinButton() {
        setPin.isEnabled = false
    }

    // Example: first "123456" and second "123457" leave the button disabled and show the mismatch
    // error, while equal values enable it and hide the error.
    private fun validatePinMatch(){
        val match = secondPinInputView.value == pinInputView.value
        if (match) {
            setPin.isEnabled = true
            hideError()
        } else {
            setPin.isEnabled = false
            // An empty second input gets no error, so finishing the first PIN before starting the
            // second is not flagged.
            if (secondPinInputView.value.length > 0) {
                val errorMsg = context.getString(R.string.dortedor_pin_error_pin_not_match)
                showError(errorMsg)
            }
        }
    }

    fun setListener(handler: PinEvent) {
        this.handler = handler
    }

    // Replaces the entry panel with the success panel; the reminder panel's visibility is left
    // unchanged.
    fun showSuccessful() {
        setUpPinView.visibility = View.GONE
        successfulView.visibility = View.VISIBLE
    }

    fun showError(message: String) {
        errorTextView.visibility = View.VISIBLE
        errorTextView.text = message
    }

    fun hideError() {
        errorTextView.visibility = View.GONE
    }

    // True shows the reminder panel, and false goes straight to the entry panel.
    fun checkShowReminderView(showReminder: Boolean) {
        if (showReminder) {
            setUpPinView.visibility = View.GONE
            reminderMessageView.visibility = View.VISIBLE
        } else {
            setUpPinView.visibility = View.VISIBLE
            reminderMessageView.visibility = View.GONE
        }
    }

    interface PinEvent {
        fun onSetPin(value: String)
    }
}
