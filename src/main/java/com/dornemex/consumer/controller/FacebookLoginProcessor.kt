/*
 * Logs in with a Facebook token and optional password. The session's current address, stamped with
 * the groceries cart token, is sent only when it is valid; otherwise the address-less service call
 * is used.
 */
package com.dornemex.consumer.controller

import com.dornemex.consumer.session.Session
import com.dornemex.consumer.util.AddressUtils
import com.dornemex.core.data.model.LoginResponse
import com.dornemex.core.service.UserService
import rx.Observable

class FacebookLoginProcessor(private val facebookToken: String, private val password: String?) : LoginProcessor {

    constructor(facebookToken: String) : this(facebookToken, null)

    override fun login(session: Session, userService: UserService): Observable<LoginResponse> {
        val currentAddress = session.currentAddress

        return if (AddressUtils.isValid(currentAddress)) {
            currentAddress?.apply { currentCartToken = session.groceriesCartToken }
            userService.loginFacebookUserObs(facebookToken, currentAddress, password)
        } else {
            userService.loginFacebookUserObs(facebookToken, password)
        }
    }
}
