/*
 * Builds the password login call: when the session's current address passes AddressUtils.isValid,
 * it gets the groceries cart token and is sent with the credentials; otherwise only the user name
 * and password are sent.
 */
package com.dornemex.consumer.controller

import com.dornemex.consumer.session.Session
import com.dornemex.consumer.util.AddressUtils
import com.dornemex.core.data.model.LoginResponse
import com.dornemex.core.service.UserService
import rx.Observable

class PasswordLoginProcessor(private val userName: String, private val password: String) : LoginProcessor {
    override fun login(session: Session, userService: UserService): Observable<LoginResponse> {
        val currentAddress = session.currentAddress
        return if (AddressUtils.isValid(currentAddress)) {
            currentAddress.currentCartToken = session.groceriesCartToken

            userService.loginUserObs(userName, password, currentAddress)
        } else {
            userService.loginUserObs(userName, password)
        }
    }

}
