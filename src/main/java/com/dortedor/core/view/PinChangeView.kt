/*
 * Overlay for changing a PIN, with two PinInputView fields for the current and new PIN, a Save
 * button and a success card. Any edit disables Save. It is re-enabled only when a field reports a
 * completed entry and both lengths equal the maximum, and a tap then passes both values to the
 * PinChangeEvent given to setListener. The owner reports the outcome through showSuccessful or
 * showError. The Done button or a tap on the success card hides the whole view.
 */
package com.dortedor.core.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.dortedor.core.R
import kotlin.jvm.JvmOverloads

class PinChangeView : FrameLayout {

    /**
     * Null until setListener runs, so Save taps before then do nothing.
     */
    private var handler: PinChangeEvent? = null

    /**
     * Both constructors perform identical setup, so any change to the wiring must be made in each.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_change_pin, this, true)
        setBackgroundResource(R.color.black_with_75_alpha)
        // Values are read from the fields at click time, not cached from the earlier callbacks.
        findViewById<Button>(R.id.saveButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                handler?.onChangePin(
                        findViewById<PinInputView>(R.id.currPinInputView).value,
                        findViewById<PinInputView>(R.id.newPinInputView).value)
            }
        })
        // Every edit disables Save first, and a completed entry re-checks both fields, so Save
        // comes back only once both are complete.
        findViewById<PinInputView>(R.id.currPinInputView).setListener(object : PinChangedAction {
            override fun onTypedSixNumber() {
                updateSaveButton()
            }

            override fun onPinTextChanged() {
                disableSaveButton()
            }
        })
        findViewById<PinInputView>(R.id.newPinInputView).setListener(object : PinChangedAction {
            override fun onTypedSixNumber() {
                updateSaveButton()
            }

            override fun onPinTextChanged() {
                disableSaveButton()
            }
        })
        findViewById<Button>(R.id.doneButton).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                visibility = View.GONE
            }
        })
        // Tapping the success card dismisses the overlay the same way as Done.
        findViewById<CardView>(R.id.successfulView).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                visibility = View.GONE
            }
        })
    }

    /**
     * API 21 constructor that also takes a style resource; its setup matches the constructor
     * above.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.view_change_pin, this, true)
        setBackgroundResource(R.color.black_with_75_alpha)
        findViewById<Button>(R.id.saveButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                handler?.onChangePin(
                        findViewById<PinInputView>(R.id.currPinInputView).value,
                        findViewById<PinInputView>(R.id.newPinInputView).value)
            }
        })
        findViewById<PinInputView>(R.id.currPinInputView).setListener(object : PinChangedAction {
            override fun onTypedSixNumber() {
                updateSaveButton()
            }

            override fun onPinTextChanged() {
                disableSaveButton()
            }
        })
        findViewById<PinInputView>(R.id.newPinInputView).setListener(object : PinChangedAction {
            override fun onTypedSixNumber() {
                updateSaveButton()
            }

            override fun onPinTextChanged() {
                disableSaveButton()
            }
        })
        findViewById<Button>(R.id.doneButton).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                visibility = View.GONE
            }
        })
        findViewById<CardView>(R.id.successfulView).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                visibility = View.GONE
            }
        })
    }

    private fun disableSaveButton() {
        findViewById<Button>(R.id.saveButton).isEnabled = false
    }

    // Saving is allowed only when the current PIN is complete and the new PIN has the same length
    private fun updateSaveButton() {
        val currPinLength = findViewById<PinInputView>(R.id.currPinInputView).value.length
        val newPinLength = findViewById<PinInputView>(R.id.newPinInputView).value.length
        // Only the current field's maxLength is read, and the new field is measured against it.
        // Example with maxLength 6: current 6 and new 6 enables Save, while current 6 and new 5
        // keeps it off.
        val fullPinLength = findViewById<PinInputView>(R.id.currPinInputView).maxLength
        findViewById<Button>(R.id.saveButton).isEnabled = currPinLength == fullPinLength && newPinLength == currPinLength
    }

    fun setListener(handler: PinChangeEvent) {
        this.handler = handler
    }

    /**
     * Swaps the form card for the success card inside this view; the view itself stays shown until
     * Done or the card is tapped.
     */
    fun showSuccessful() {
        findViewById<CardView>(R.id.changePinView).visibility = View.GONE
        findViewById<CardView>(R.id.successfulView).visibility = View.VISIBLE
    }

    /**
     * Puts both fields into the error state, empties them and shows the message, so the user must
     * enter both PINs again.
     */
    fun showError(message: String) {
        findViewById<PinInputView>(R.id.currPinInputView).showErrorState()
        findViewById<PinInputView>(R.id.currPinInputView).clear()
        findViewById<PinInputView>(R.id.newPinInputView).showErrorState()
        findViewById<PinInputView>(R.id.newPinInputView).clear()

        findViewById<TextView>(R.id.errorTextView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.errorTextView).text = message
    }
}
