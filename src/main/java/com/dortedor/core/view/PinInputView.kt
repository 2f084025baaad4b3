/*
 * Masked numeric field that holds up to six digits and reports through PinChangedAction. A
 * LengthFilter caps the text at maxLength, and the TextWatcher tells the listener about each
 * change and, once the field is full, that a whole PIN was typed. showErrorState turns the text
 * red until the next typed digit restores the colour captured at construction.
 */
package com.dortedor.core.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Masked field for a PIN of maxLength digits. The listener hears every change and, once the field
 * is full, that a whole PIN was typed.
 */
class PinInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    val maxLength = PIN_LENGTH

    val value: String
        get() = text?.toString() ?: ""

    private var listener: PinChangedAction? = null

    /**
     * Taken in init before any error colour is set, so it is the theme's colour that typing
     * restores.
     */
    private val normalTextColor = currentTextColor

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        filters = arrayOf(InputFilter.LengthFilter(maxLength))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Typing again leaves the error state; clearing the field keeps it.
                if (value.isNotEmpty()) {
                    setTextColor(normalTextColor)
                }
                listener?.onPinTextChanged()
                // The filter stops the text at maxLength, so this fires as the sixth digit lands
                // and once for each time the field becomes full again.
                if (value.length == maxLength) {
                    listener?.onTypedSixNumber()
                }
            }
        })
    }

    fun setListener(listener: PinChangedAction) {
        this.listener = listener
    }

    fun showErrorState() {
        setTextColor(Color.RED)
    }

    fun clear() {
        // Goes through the TextWatcher, so the listener also hears onPinTextChanged for the
        // clearing.
        setText("")
    }

    companion object {
        private const val PIN_LENGTH = 6
    }
}
