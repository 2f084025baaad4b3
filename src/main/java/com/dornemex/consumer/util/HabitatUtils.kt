/*
 * Obtains a Habitat access token for the logged-in user and uses it to read or update that user's
 * Habitat location. fetchHabitatUserInfoObs returns the session's token while it is non-empty and
 * unexpired. Otherwise it exchanges an authorization code for a new token, stores it in the
 * session and turns any failure into a null emission. The other two methods chain on that token
 * and fail with an error when it is empty.
 */
package com.dornemex.consumer.util

import android.text.TextUtils
import com.dornemex.consumer.session.Session
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.service.UserService
import com.dornemex.core.utils.RxUtils
import com.dornemex.habitat.model.HabitatLocation
import com.dornemex.habitat.model.HabitatUser
import com.dornemex.habitat.service.HabitatService
import rx.Observable

object HabitatUtils {

    @JvmStatic
    fun fetchHabitatUserInfoObs(userService: UserService,
                                habitatService: HabitatService,
                                session: Session): Observable<String> {


        if (!session.isLoggedIn) {
            // A single null emission, which the callers' isEmpty checks turn into an error.
            return Observable.just(null)
        }

        return if (!TextUtils.isEmpty(session.habitatAccessToken) && !session.isHabitatAccessTokenExpired) {

            Observable.just(session.habitatAccessToken)

        } else {

            // The refresh runs on the IO scheduler and delivers on main.
            userService.fetchAuthorizationCode(ServiceType.HABITAT)
                    .flatMap { habitatService.fetchAccessToken(it) }
                    .compose(RxUtils.applyIoMainSchedulers<String>())
                    .doOnNext { session.setHabitatUserInfo(it) }
                    .onErrorReturn(ErrorToNullMapper)
        }

    }

    @JvmStatic
    fun fetchHabitatLocationByUserInfoObs(userService: UserService,
                                          habitatService: HabitatService,
                                          session: Session
    ): Observable<HabitatLocation.Location> {

        // LocationMapper then turns the fetched user into its location or an error.
        return fetchHabitatUserInfoObs(userService, habitatService, session)
                .flatMap { token ->
                    if (TextUtils.isEmpty(token)) {
                        Observable.error(Throwable("habitatAccessToken == null"))
                    } else {
                        // Reads the token from the session, not from the emitted value. On the
                        // refresh path this depends on doOnNext having stored the new token first.
                        habitatService.fetchUser(session.habitatUserId, session.habitatAccessToken)
                    }
                }
                .flatMap(LocationMapper)
                .compose(RxUtils.applyIoMainSchedulers<HabitatLocation.Location>())
    }

    @JvmStatic
    fun updateHabitatUserLocation(userService: UserService,
                                  habitatService: HabitatService,
                                  session: Session,
                                  followMe: Boolean,
                                  followRadius: Int
    ): Observable<HabitatUser> {
        // Same token gate as the location fetch; the update result passes through unchanged.
        return fetchHabitatUserInfoObs(userService,habitatService,session)
                .flatMap {
                    token ->
                            if (TextUtils.isEmpty(token)) {
                                Observable.error(Throwable("habitatAccessToken == null"))
                            } else {
                                habitatService.updateUserLocation(session.habitatUserId, session.habitatAccessToken,followMe,followRadius)
                            }
                }.compose(RxUtils.applyIoMainSchedulers<HabitatUser>())
    }
}
