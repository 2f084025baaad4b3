/*
 * Callback that PinChangeView calls with the current and new PIN values when Save is tapped.
 */
package com.dortedor.core.view

interface PinChangeEvent{
    fun onChangePin(curPin: String, newPin: String)
}
