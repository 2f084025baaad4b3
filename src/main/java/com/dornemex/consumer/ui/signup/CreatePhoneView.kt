/*
 * Callbacks for the phone-entry screen: the outcome of creating a verification, with the caller's
 * arguments echoed back, and which input field failed validation.
 */
package com.dornemex.consumer.ui.signup

import com.dornemex.consumer.ui.BaseView

interface CreatePhoneView : BaseView {
    fun onCreateVerificationFail(throwable: Throwable)
    fun onCreateVerificationSuccess(tab: Int, email: String, countryCallingCode: String,
                                    phoneNumber: String, verificationId: Int,
                                    smsCountRemaining: Int, isDoLoginAfterVerified: Boolean,
                                    fromPage: String, isAutoPopulateOTP: Boolean)

    fun setErrorStatus(isCountryCodeError: Boolean)
}
