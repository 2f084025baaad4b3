/*
 * Callbacks a view implements to hear a login's outcome: one for success and one for each error
 * kind, some carrying the throwable or user details.
 */
package com.dornemex.consumer.controller

import com.dornemex.consumer.ui.BaseView
import com.dornemex.core.network.error.CreateCartTokenFailureError

interface LoginCallback : BaseView {
    fun loginSuccess()

    fun networkDefaultError(throwable:Throwable)

    fun accountPasswordError(throwable: Throwable)

    fun missFieldError(throwable:Throwable)

    fun phoneVerificationError(userName:String)

    fun userExistError(loginOption: String,email:String?,name:String?)

    fun createCreateTokenError(throwable: CreateCartTokenFailureError)
}
