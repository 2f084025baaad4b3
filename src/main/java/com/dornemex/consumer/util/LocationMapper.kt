/*
 * Rx function that takes the location from a fetched HabitatUser and emits it, or emits an error
 * when it cannot be used.
 */
package com.dornemex.consumer.util

import com.dornemex.habitat.model.HabitatLocation
import com.dornemex.habitat.model.HabitatUser
import rx.Observable
import rx.functions.Func1

internal object LocationMapper:Func1<HabitatUser,Observable<HabitatLocation.Location>> {

    override fun call(user: HabitatUser): Observable<HabitatLocation.Location> {
        return toLocation(user)
    }

    private fun toLocation(user: HabitatUser): Observable<HabitatLocation.Location> {

        val habitatLocation : HabitatLocation.Location? = user.location


        return if (habitatLocation != null) {
            // An error is emitted only when geoLoc exists with both lat and lng equal to 0.0. A
            // null geoLoc, or coordinates such as (0.0, 12.5), still pass.
            if (habitatLocation.geoLoc == null ||
                habitatLocation.geoLoc?.lat != 0.0 ||
                habitatLocation.geoLoc?.lng != 0.0) {
                Observable.just(habitatLocation)
            } else {
                Observable.error(Throwable("habitatLocation is null"))
            }
        } else {
            Observable.error(Throwable("habitatLocation is null"))
        }
    }
}
