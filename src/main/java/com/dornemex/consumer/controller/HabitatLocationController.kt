/*
 * Resolves the user's habitat location and reports it to a Listener. Both public flows first read
 * the HABITAT feature toggle for the session's country, and turn a disabled toggle into a
 * NotSupportHabitatException. The fetch ignores that exception and the update only logs it.
 * fetchHabitatLocation asks for the location saved on the user. When none comes back, it reads the
 * device's last fix, looks up habitat locations near it and saves the first one on the user.
 * updateHabitatUserLocation saves a chosen id and then fetches again. All subscriptions share one
 * CompositeSubscription that unsubscribe() cancels.
 */
package com.dornemex.consumer.controller

import android.app.Activity
import android.location.Location
import android.util.Log
import com.google.android.gms.location.LocationServices
import com.dornemex.consumer.helper.LocationHelper
import com.dornemex.consumer.repository.IRepository
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.util.HabitatUtils
import com.dornemex.core.data.enums.FeatureToggleKey
import com.dornemex.core.service.UserService
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils
import com.dornemex.habitat.model.HabitatLocation
import com.dornemex.habitat.model.HabitatUser
import com.dornemex.habitat.service.HabitatService
import java.lang.ref.WeakReference
import kotlin.jvm.JvmOverloads
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import rx.subscriptions.CompositeSubscription

class HabitatLocationController(activity: Activity,
                                val userService: UserService,
                                val habitatService: HabitatService,
                                val repository: IRepository,
                                val session: Session,
                                val listener: Listener) {
    private val tag = HabitatLocationController::class.java.simpleName
    /**
     * Held weakly so the controller does not keep the Activity alive; a fetch result that arrives
     * after the Activity is collected is dropped.
     */
    private val activityRef = WeakReference<Activity>(activity)
    private val subscriptions: CompositeSubscription = CompositeSubscription()
    /**
     * Built on the first fetch that needs a GPS fallback and reused after that, so later fallbacks
     * call checkLastLocation on the same helper.
     */
    private var locationHelper: LocationHelper? = null
    /**
     * The flag is static, so every controller instance shares it. updateHabitatUserLocation sets
     * it, and each success callback passes it to the listener as needSwitchToHabitat.
     */
    companion object {
        // use isFirstTimeToHabitatAfterLaunch to decide to trigger switch to habitat
        @JvmStatic
        var isFirstTimeToHabitatAfterLaunch = false
    }

    /**
     * Gives Java callers overloads without arguments, with enableGps only, and with both flags.
     */
    @JvmOverloads
    fun fetchHabitatLocation(enableGps: Boolean = false, forceRefresh: Boolean = false) {
        val subscription = repository.fetchFeatureToggleByKey(FeatureToggleKey.HABITAT,
                session.currentCountryCode, false)
                .flatMap {
                    if(!it) { Observable.error(NotSupportHabitatException()) }
                    else {
                        // Any error from the saved-location lookup becomes a null item. That sends
                        // the subscriber to the GPS fallback rather than to the failure callback.
                        HabitatUtils.fetchHabitatLocationByUserInfoObs(userService, habitatService, session)
                                .onErrorReturn(ErrorToNullFunc.instance)
                    }
                }
                .compose<HabitatLocation.Location>(RxUtils.applyIoMainSchedulers<HabitatLocation.Location>())
                .subscribe({ location ->
                    val activity: Activity? = activityRef.get()
                    activity?.let {
                        it@ run {
                            if (location != null) {
                                listener.onFetchHabitatLocation(location, isFirstTimeToHabitatAfterLaunch)
                            } else {
                                // retrieve current GPS position
                                if (locationHelper == null) {
                                    // The helper sends a failed last-location read straight to
                                    // onFetchHabitatLocationFailed, and sends any read result,
                                    // null included, to handleLastLocation.
                                    locationHelper = LocationHelper(activity,
                                            LocationServices.getFusedLocationProviderClient(activity), object : LocationHelper.Listener {
                                        override fun onFetchLastLocationFailed() {
                                            listener.onFetchHabitatLocationFailed()
                                        }

                                        override fun onFetchLastLocation(location: Location?) {
                                            handleLastLocation(location)
                                        }
                                    })
                                    locationHelper!!.checkLastLocation(enableGps, forceRefresh)
                                } else {
                                    locationHelper?.checkLastLocation(enableGps, forceRefresh)
                                }
                            }
                        }
                    }
                }, {
                    if(it is NotSupportHabitatException) {
                        // If the habitat is not support in specific country, just return.
                        return@subscribe
                    }
                    // Any other error is logged and reported as a failure, including a failed
                    // toggle fetch.
                    LogUtils.e(tag, it)
                    listener.onFetchHabitatLocationFailed()
                })

        subscriptions.add(subscription)
    }

    fun updateHabitatUserLocation(locationId: Int, forceSwitchToHabitat: Boolean) {
        // Set before the toggle check, so the flag changes even when habitat is unsupported or the
        // save fails.
        isFirstTimeToHabitatAfterLaunch = forceSwitchToHabitat
        val subscription = repository.fetchFeatureToggleByKey(FeatureToggleKey.HABITAT,
                session.currentCountryCode, false)
                .flatMap {
                    if(!it) { Observable.error(NotSupportHabitatException()) }
                    else {
                        HabitatUtils.updateHabitatUserLocation(userService, habitatService,
                                session, true, locationId)
                    }
                }
                .subscribe({
                    // After a successful save, fetches again with enableGps true so the listener
                    // receives the stored location.
                    fetchHabitatLocation(true, false)
                }, {
                    // Errors here are only logged and the listener is never told, including the
                    // unsupported-habitat case.
                    LogUtils.e(tag, Log.getStackTraceString(it))
                })
        subscriptions.add(subscription)
    }

    /**
     * Looks up habitat locations near the device fix and flattens each response's locations list.
     * It keeps the first entry and, when that entry has an id, reports it and saves it on the
     * user.
     */
    private fun handleLastLocation(location: Location?) {
        if (location == null) {
            listener.onFetchHabitatLocationFailed()
            return
        }

        val subscription = habitatService.fetchLocations(location.latitude, location.longitude)
                .flatMap(LocationsFlattener.instance)
                .firstOrDefault(null)
                .flatMap { loc ->
                    loc?.run {
                        // Only a location with a non-empty id counts. The listener hears about it
                        // before the id is parsed to Int and saved, so it is notified even if the
                        // save later fails.
                        id?.takeIf { it.isNotEmpty() }?.let {
                            listener.onFetchHabitatLocation(loc, isFirstTimeToHabitatAfterLaunch)
                            return@flatMap HabitatUtils.updateHabitatUserLocation(userService,
                                    habitatService, session, true, it.toInt())
                        }
                    }
                    // Reached for a null location or for a missing or empty id.
                    listener.onFetchHabitatLocationFailed()
                    Observable.error(null)
                }.subscribe(UserUpdateNoOp.instance, {
                    LogUtils.e(tag, Log.getStackTraceString(it))
                })
        subscriptions.add(subscription)
    }

    /**
     * A CompositeSubscription that has been unsubscribed also unsubscribes anything added to it
     * later, so fetches started after this call are cancelled at once.
     */
    fun unsubscribe() {
        subscriptions.unsubscribe()
    }

    /**
     * Expands one HabitatLocation response into an Observable that emits each entry of its
     * locations list.
     */
    private class LocationsFlattener<T, R> : Func1<HabitatLocation, Observable<HabitatLocation.Location>> {

        companion object {
            val instance: LocationsFlattener<Any, Any> = LocationsFlattener()
        }

        override fun call(t: HabitatLocation): Observable<HabitatLocation.Location> = locationsOf(t)

        private fun locationsOf(location: HabitatLocation): Observable<HabitatLocation.Location> =
                Observable.from(location.locations)
    }

    /**
     * Maps any Throwable to null, for use with onErrorReturn.
     */
    private class ErrorToNullFunc<T, R> : Func1<Throwable, Nothing?> {
        companion object {
            val instance = ErrorToNullFunc<Any, Any>()
        }

        override fun call(t: Throwable): Nothing? {
            return returnNull(t)
        }

        fun returnNull(e: Throwable): Nothing? {
            return null
        }
    }

    /**
     * Discards the HabitatUser emitted after a successful save.
     */
    private class UserUpdateNoOp<T> : Action1<HabitatUser> {
        companion object {
            val instance = UserUpdateNoOp<Any>()
        }

        override fun call(t: HabitatUser) {
            ignoreUser(t)
        }

        private fun ignoreUser(user: HabitatUser) { }
    }

    interface Listener {
        /**
         * The default of true applies only to Kotlin callers that omit the argument.
         */
        fun onFetchHabitatLocation(location: HabitatLocation.Location, needSwitchToHabitat: Boolean = true)
        fun onFetchHabitatLocationFailed()
    }

    interface RefreshListener {
        fun refreshHabitatLocation()
    }

    /**
     * Signals that the habitat toggle is off for the current country.
     */
    class NotSupportHabitatException : RuntimeException()
}
