/*
 * Callbacks for the phone-verification screen: a success and failure pair for each of creating a
 * verification, updating it with a token, and logging in.
 */
package com.dornemex.consumer.ui.signup

import com.dornemex.consumer.ui.BaseView
import com.dornemex.core.data.model.LoginResponse
import com.dornemex.core.network.response.CreateVerificationResponse

interface VerifyPhoneView : BaseView {
    fun onCreateVerificationFail(throwable: Throwable)
    fun onCreateVerificationSuccess(createVerificationResponse: CreateVerificationResponse)
    fun onUpdateVerificationSuccess(loginResponse: LoginResponse)
    fun onUpdateVerificationFail(throwable: Throwable)
    fun onLoginSuccess()
    fun onLoginFail(throwable: Throwable)
}
