/*
 * Callbacks reporting whether a forgot-password request succeeded or failed, with its error.
 */
package com.dornemex.consumer.ui.login

import com.dornemex.consumer.ui.BaseView

interface LoginPasswordView: BaseView {
    fun onForgotPasswordSuccess()

    fun onForgotPasswordFail(e: Throwable)
}
