/*
 * Callbacks for submitting an entered PIN and for asking to reset it.
 */
package com.dortedor.core.view

interface PinFlowActions{
    fun onSubmit(pin: String)
    fun onReset()
}
