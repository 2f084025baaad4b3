/*
 * Events PinChangeView receives from each PinInputView: any edit, and a completed entry.
 */
package com.dortedor.core.view

interface PinChangedAction {
    fun onPinTextChanged()
    fun onTypedSixNumber()
}
