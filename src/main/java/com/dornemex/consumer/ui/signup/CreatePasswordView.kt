/*
 * Callbacks a create-password screen gets when an address is rejected or sign-up fails.
 */
package com.dornemex.consumer.ui.signup

import com.dornemex.consumer.ui.BaseView
import com.dornemex.core.data.model.Address

interface CreatePasswordView : BaseView {
    fun onInvalidAddress(address: Address)
    fun onSignUpError(e: Throwable, email: String)
}
