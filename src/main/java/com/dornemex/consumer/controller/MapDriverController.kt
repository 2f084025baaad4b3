/*
 * Animates a delivery driver's marker on a Google map. As the MapDriver's listener, this
 * controller adds markers to the map and posts each startAnimation request to a Handler. For each
 * request, the Handler runs a two-second linear move from origin to destination. During the move
 * it turns the marker to a computed bearing and keeps the camera on it through MapViewListener. At
 * the end it asks for a delivery-time update. isAnimating reports whether a move is still in
 * progress.
 */
package com.dornemex.consumer.controller

import android.animation.ValueAnimator
import android.location.Location
import android.os.Handler
import android.os.Message
import android.view.animation.LinearInterpolator
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.dornemex.consumer.R
import com.dornemex.consumer.actor.MapDriver
import com.dornemex.core.data.model.Deliverer
import java.util.concurrent.TimeUnit

class MapDriverController(private val googleMap:GoogleMap,
                          viewListener: MapViewListener,
                          driverInitLocation: LatLng) : MapDriver.Listener{
    val mapDriver : MapDriver = MapDriver.Builder(driverInitLocation, R.drawable.ic_map_driver).build(this)
    /**
     * Handler() with no Looper argument binds to the thread that constructs the controller.
     * Messages and the animator therefore run there, so that thread needs a Looper.
     */
    private val animationHandler : AnimationHandler = AnimationHandler(mapDriver, viewListener)

    fun removeCallback() {
        mapDriver.animationStop()
    }

    fun addCallback() {

        mapDriver.animationStart()
    }

    /**
     * Moves the driver to the given position and makes its marker visible.
     */
    fun setDriverLocation(location: Deliverer.Location) {
        mapDriver.setLocation(location)
        mapDriver.marker.isVisible = true

    }

    /**
     * Posting through the Handler runs the animation on the Handler's looper instead of inside the
     * caller.
     */
    override fun startAnimation(animation: MapDriver.AnimationData) {
        val message = animationHandler.obtainMessage()
        message.obj = animation
        animationHandler.sendMessage(message)
    }

    override fun isAnimating(): Boolean {
        return animationHandler.isBusy()
    }

    override fun addMarker(markerOptions: MarkerOptions): Marker {
        return googleMap.addMarker(markerOptions)
    }

    private class AnimationHandler internal constructor(private val mapDriver: MapDriver, private val viewListener: MapViewListener) : Handler() {

        /**
         * Null until computeBearing runs for the first time; after that it only marks that a
         * previous position exists.
         */
        private var lastDriver: MapDriver? = null
        /**
         * Returned when the marker has not moved or the new bearing is exactly 0, so the icon
         * keeps its last heading.
         */
        private var lastBearing: Float = 0f
        // 100: started, 101: animating, 102: stopped
        private var animationState: Int = 102
        /**
         * Reused Location objects for bearingTo, so no new ones are allocated on each frame.
         */
        @Suppress("JoinDeclarationAndAssignment")
        private val previousLocation : Location
        private val currentLocation : Location

        init {
            previousLocation = Location("PREVIOUS_LOCATION")
            currentLocation = Location("CURRENT_LOCATION")
        }


        /**
         * Busy from the moment a message is handled until the final frame sets the state back to
         * 102.
         */
        fun isBusy(): Boolean {
            return animationState != 102
        }

        override fun handleMessage(msg: Message) {
            // Reset first so that a message without AnimationData leaves the handler idle.
            animationState = 102
            val msgObj = msg.obj
            if (msgObj is MapDriver.AnimationData) {
                animationState = 100
                animateMove(msgObj)
            }
        }

        private fun animateMove(data: MapDriver.AnimationData) {
            val currentLocation = data.originLocation
            val updateLocation = data.destLocation
            val currentLatLng = currentLocation.latLng

            // The camera jumps to the origin before the animator starts.
            viewListener.updateCamera(currentLatLng)

            val linearFixed = LinearFixed()
            val valueAnimator = ValueAnimator.ofFloat(0F, 1F)
            valueAnimator.interpolator = LinearInterpolator()
            valueAnimator.duration = animationDurationMs
            // Runs on every frame. With latitudes 10 and 12 at fraction 0.5, the marker is placed
            // at latitude 11.
            valueAnimator.addUpdateListener {
                animationState = 101
                val animatedFraction = valueAnimator.animatedFraction
                val latLng = linearFixed.interpolate(animatedFraction, currentLocation.latLng, updateLocation.latLng)
                val bearing = computeBearing()

                mapDriver.moveTo(latLng, bearing)
                viewListener.updateCamera(latLng)

                // On the last frame the value reaches 1, so the delivery time is updated once and
                // the handler goes idle.
                if (valueAnimator.animatedValue == 1F) {
                    viewListener.updateDeliveryTime(latLng)
                    animationState = 102
                }
            }
            valueAnimator.start()
        }

        /**
         * The first call only records the marker position and returns 0. Later calls return the
         * last bearing if the marker has not moved. Otherwise they take bearingTo from the
         * previous position to the current one, then make the current position the new previous
         * one.
         */
        private fun computeBearing(): Float {

            if (lastDriver == null) {
                previousLocation.latitude = mapDriver.markerLatLng.latitude
                previousLocation.longitude = mapDriver.markerLatLng.longitude
                lastDriver = mapDriver
                return 0F
            } else {
                currentLocation.latitude = mapDriver.markerLatLng.latitude
                currentLocation.longitude = mapDriver.markerLatLng.longitude
                if (currentLocation.latitude == previousLocation.latitude && currentLocation.longitude == previousLocation.longitude) {
                    return lastBearing
                } else {
                    val bearing = previousLocation.bearingTo(currentLocation) - 0
                    lastDriver = mapDriver
                    val markerLatLng = lastDriver?.markerLatLng
                    if (markerLatLng != null) {
                        previousLocation.latitude = markerLatLng.latitude
                        previousLocation.longitude = markerLatLng.longitude
                    }
                    // A bearing of exactly 0 is treated like no movement and keeps the previous
                    // heading.
                    if (bearing == 0F) {
                        return lastBearing
                    } else {
                        lastBearing = bearing
                        return lastBearing
                    }
                }
            }
        }
    }

    /**
     * Interpolates latitude and longitude linearly, with the longitude taking the short way across
     * the antimeridian.
     */
    private class LinearFixed {
        fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng {

            var aLat = 0.0
            var bLat = 0.0
            var bLng = 0.0
            var aLng = 0.0

            aLat = a.latitude
            bLat = b.latitude
            bLng = b.longitude
            aLng = a.longitude
            val lat = (bLat - aLat) * fraction + aLat
            var lngDelta = bLng - aLng
            // wrap the longitude difference across the antimeridian
            if (Math.abs(lngDelta) > 180) {
                // Example: from 170 to -170 the delta is -340, which becomes 20. At fraction 0.75
                // the longitude is 185, which LatLng normalizes to -175.
                lngDelta -= Math.signum(lngDelta) * 360
            }
            val lng = lngDelta * fraction + aLng
            return LatLng(lat, lng)
        }
    }

    interface MapViewListener {
        fun updateCamera(latLng: LatLng)
        fun updateDeliveryTime(latLng: LatLng)
        fun setCameraLatLngBounds(latLngOrigin : LatLng , latLngDest : LatLng)
    }

    companion object {
        /**
         * Every move animation lasts 2000 ms.
         */
        private val animationDurationMs = TimeUnit.SECONDS.toMillis(2)
    }
}
