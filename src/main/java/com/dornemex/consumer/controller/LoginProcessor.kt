/*
 * Performs one kind of login with the session and user service, emitting the LoginResponse.
 */
package com.dornemex.consumer.controller

import com.dornemex.consumer.session.Session
import com.dornemex.core.data.model.LoginResponse
import com.dornemex.core.service.UserService
import rx.Observable

interface LoginProcessor {

    fun login(session: Session, userService: UserService): Observable<LoginResponse>
}
