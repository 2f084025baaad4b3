/*
 * Moves a simulated driver marker from the merchant toward the shipping address on a GoogleMap,
 * nudging its progress on a one-second tick whenever it has stopped moving. Starting progress
 * comes from cached data, the real driver's position or the time elapsed since delivery began.
 * PhantomDriver calls back through the Listener methods, and startAnimation hands each
 * AnimationData to AnimationHandler, which runs a ValueAnimator between the two points. Call
 * setCurrentDeliveryTimeInMinutes before setInitProgress or the ticker, because both do nothing
 * while the delivery time is null or zero.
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
import com.dornemex.consumer.actor.PhantomDriver
import com.dornemex.consumer.model.PhantomDriverData
import com.dornemex.consumer.util.AddressUtils
import com.dornemex.consumer.util.DateUtils
import com.dornemex.core.utils.LogUtils
import java.util.concurrent.TimeUnit

/**
 * This is the controller of PhantomDriver
 */
@Deprecated(message = "this class is deprecated")
internal class PhantomDriverController(private val shippingAddress : LatLng,
                                       private val merchantAddress : LatLng,
                                       latLngList : List<LatLng>,
                                       private val listener : MapDriverController.MapViewListener,
                                       private val googleMap: GoogleMap)
    : PhantomDriver.Listener {

    /**
     * The driver starts at merchantAddress and reports back to this controller as its listener.
     */
    val phantomDriver : PhantomDriver =
            PhantomDriver.Builder(merchantAddress, R.drawable.ic_map_driver).build(latLngList, this)
    private val animationHandler = AnimationHandler(phantomDriver, listener)
    /**
     * A Handler built without a Looper uses the creating thread's looper, so the ticker runs on
     * that thread.
     */
    private val handler = Handler()
    /**
     * The running target progress: setInitProgress sets it, and each tick that finds the driver
     * stopped adds one step to it.
     */
    private var animatedProgress : Float = 0f

    private val progressTicker = object : Runnable {
        override fun run() {
            // Reposting before doing the work keeps the one-second cadence until removeCallback
            // removes the runnable.
            handler.postDelayed(this, TICK_INTERVAL_MILLIS)
            autoProgressFlow()
        }
    }

    fun removeCallback() {
        handler.removeCallbacks(progressTicker)
        phantomDriver.animationStop()
    }

    fun addCallback() {
        handler.post(progressTicker)
        phantomDriver.animationStart()
    }

    /**
     * Once the phantom driver stopped moving, advances its progress by one step
     * derived from the delivery time, until the maximum progress is reached.
     */
    fun autoProgressFlow(){
        if (!phantomDriver.isStopMoving()) {
            return
        }
        val deliveryTime = animationHandler.getDeliveryTime()
        if (deliveryTime == 0 || deliveryTime == null) {
            return
        }
        // With a 10-minute delivery each step is 5 / 600 ≈ 0.0083, so climbing from 0 to 0.9 takes
        // about 108 stopped ticks.
        animatedProgress += progressStep(deliveryTime)
        // Progress is never pushed to 0.9 or beyond on this path, but animatedProgress keeps
        // growing on each later stopped tick.
        if (animatedProgress >= MAX_PROGRESS) {
            return
        }
        phantomDriver.setProgress(animatedProgress)
    }

    private fun progressStep(deliveryTime : Int) : Float {
        // The minute value is multiplied by 60 and divided into 5, giving the progress fraction
        // that five seconds represent.
        return PROGRESS_BASE_SECONDS / (deliveryTime * MAX_DELIVERY_SECONDS).toFloat()
    }

    fun setCurrentDeliveryTimeInMinutes(deliveryTimeInMinutes: Int) {
        // The same minute value is stored in both the handler and the driver.
        animationHandler.setDeliveryTime(deliveryTimeInMinutes)
        phantomDriver.setDeliveryTime(deliveryTimeInMinutes)
    }

    fun setRealDriverProgress(driverLatLng : LatLng) {
        val progress = progressOf(driverLatLng)
        phantomDriver.setProgress(progress)
    }

    fun getPhantomDriverSpeed(): Int = phantomDriver.getPhantomDriverSpeed()

    fun setPhantomDriverSpeed(speed : Int) = phantomDriver.setPhantomDriverSpeed(speed)

    fun getCurrentProgress() : Float = phantomDriver.getCurrentProgress()

    fun getTargetProgress() : Float = phantomDriver.getFromProgress()

    fun setProgress(progress : Float) = phantomDriver.setProgress(progress)

    //set init progress with cached progress or real progress
    fun initProgressFlow(phantomDriverCacheData: PhantomDriverData?,
                         realDriverLatLng: LatLng?,
                         deliveringStatusTimeLine: String?) {
        // With neither a cache nor a real position, ticking starts with no seeding, so
        // animatedProgress stays at its current value.
        if (phantomDriverCacheData == null && realDriverLatLng == null) {
            addCallback()
            return
        }
        val cacheProgress = phantomDriverCacheData?.progress ?: START_PROGRESS
        // The further of the two wins, for example cache 0.3 and real 0.45 gives 0.45.
        val realProgress = if (realDriverLatLng != null) progressOf(realDriverLatLng) else START_PROGRESS
        setInitProgress(Math.max(realProgress, cacheProgress), deliveringStatusTimeLine)
    }

    fun setInitProgress(initProgress: Float, deliveringStatusTimelineString: String?) {
        val deliveryTime = animationHandler.getDeliveryTime()
        // When no delivery time is set this returns before addCallback, so the ticker is not
        // started.
        if (deliveryTime == 0 || deliveryTime == null) return
        val serverTimeInMinute = animationHandler.getDeliveryTime()
        val deliveryStartTimestamp = deliveringStatusTimelineString
        // The elapsed value from DateUtils is divided by the milliseconds in a minute and then by
        // the delivery minutes, for example 240000 / 60000 = 4, and 4 / 10 = 0.4.
        var deliveredProgress = if (
        deliveryStartTimestamp != null && serverTimeInMinute != null && serverTimeInMinute != 0)
            (DateUtils.getDiffBetweenCurrentTime(deliveryStartTimestamp) / MINUTE_MILLIS).toFloat() / serverTimeInMinute
        else
            START_PROGRESS
        // This clamps the time-based progress to the range 0 to 0.9.
        if (deliveredProgress > MAX_PROGRESS) deliveredProgress = MAX_PROGRESS
        else if (deliveredProgress < START_PROGRESS) deliveredProgress = START_PROGRESS
        deliveredProgress = Math.max(deliveredProgress, initProgress)
        // animatedProgress is set one step ahead of what the driver shows, so the first stopped
        // tick already advances the marker.
        animatedProgress = deliveredProgress + progressStep(deliveryTime)
        phantomDriver.setInitProgress(deliveredProgress)
        animationHandler.getRemainingTime()
        addCallback()
    }

    /**
     * The result is the share of the route already covered: 0 at the merchant and 1 at the
     * shipping address. For example, 2 from the merchant and 6 from shipping gives 0.25.
     */
    private fun progressOf(lng: LatLng): Float {
        val distanceToMerchant = AddressUtils.getDistanceBetweenLatLng(lng.latitude, lng.longitude,
                merchantAddress.latitude, merchantAddress.longitude)
        val distanceToShipping = AddressUtils.getDistanceBetweenLatLng(lng.latitude, lng.longitude,
                shippingAddress.latitude, shippingAddress.longitude)
        // When both distances are zero the sum would be zero, so 0 is returned instead of
        // dividing.
        if (distanceToMerchant == START_PROGRESS && distanceToShipping == START_PROGRESS) return START_PROGRESS
        return distanceToMerchant / (distanceToMerchant + distanceToShipping)
    }

    override fun startAnimation(animation : PhantomDriver.AnimationData) {
        // The animation is queued as a message, so it runs on AnimationHandler's looper rather
        // than inside the driver's call.
        val message = animationHandler.obtainMessage()
        message.obj = animation
        animationHandler.sendMessage(message)
    }

    override fun isAnimating(): Boolean {
        // This stays true from the moment the message is handled until the animator reaches its
        // end value.
        return animationHandler.isMoving()
    }

    override fun addMarker(markerOptions: MarkerOptions): Marker {
        return googleMap.addMarker(markerOptions)
    }

    /**
     * This class turns each AnimationData message into one ValueAnimator run and tracks whether a
     * run is in progress.
     */
    private class AnimationHandler(private val driver: PhantomDriver,
                                   private val viewListener : MapDriverController.MapViewListener) : Handler() {

        /**
         * It holds the last non-zero bearing from computeProgress, which is reused while the
         * marker has not moved.
         */
        private var progress = START_PROGRESS
        /**
         * This is null only before the first computeProgress call, so it works as a first-call
         * flag.
         */
        private var lastDriver : PhantomDriver? = null
        private val previousLocation = Location(PREVIOUS_LOCATION)
        private val currentLocation = Location(CURRENT_LOCATION)
        private var deliveryTime: Int? = null
        private var state = ANIMATION_END

        fun getDeliveryTime(): Int? = deliveryTime

        fun setDeliveryTime(deliveryTimeInSeconds: Int?) {
            deliveryTime = deliveryTimeInSeconds
        }

        fun isMoving() : Boolean {
            return state != ANIMATION_END
        }

        override fun handleMessage(msg: Message) {
            // A message without AnimationData leaves the state ended.
            state = ANIMATION_END
            val animationData: PhantomDriver.AnimationData = msg.obj as? PhantomDriver.AnimationData ?: return
            state = ANIMATION_START
            animate(animationData)
        }

        private fun animate(animationData: PhantomDriver.AnimationData) {
            val originLatLng = animationData.getOriginLatLng()
            val destLatLng = animationData.getDestLatLng()
            viewListener.updateCamera(destLatLng)
            val secondSpeed = animationData.getSecondSpeed()
            LogUtils.d("log", "animation secondSpeed:" + secondSpeed)
            val distance = AddressUtils.getDistanceBetweenLatLng(originLatLng.latitude, originLatLng.longitude, destLatLng.latitude, destLatLng.longitude)
            // The duration is distance over speed, in milliseconds, for example a distance of 100
            // at 10 per second gives 10000.
            val milliPerSecond = distance / secondSpeed * MILLIS_PER_SECOND
            val endProgress = animationData.getProgress()
            // The ValueAnimator supplies only the timing, and LinearFixed maps the animated
            // fraction onto a position between the two points.
            val interpolator = LinearFixed()
            val valueAnimator = ValueAnimator.ofFloat(START_PROGRESS, END_PROGRESS)
            with(valueAnimator) {
                this.interpolator = LinearInterpolator()
                duration = milliPerSecond.toLong()
                addUpdateListener { animation: ValueAnimator ->
                    state = ANIMATION_RUNNING
                    val value = valueAnimator.animatedValue as Float
                    val newPosition = interpolator.interpolate(animation.animatedFraction, originLatLng, destLatLng)
                    driver.moveTo(newPosition, computeProgress())
                    // On the last frame the value is exactly 1, so the driver snaps to the
                    // progress carried by AnimationData and the state becomes ended.
                    if (value == END_PROGRESS) {
                        driver.setCurrentProgress(endProgress)
                    }
                    state = if (value == END_PROGRESS) ANIMATION_END else state
                }
                start()
            }
        }

        /**
         * This returns the bearing of the marker's latest movement. The first call only records
         * the position and returns 0.
         */
        private fun computeProgress() : Float {
            if (lastDriver == null) {
                lastDriver = driver
                previousLocation.latitude = driver.getMarkerLatLng().latitude
                previousLocation.longitude = driver.getMarkerLatLng().longitude
                return START_PROGRESS
            }
            currentLocation.latitude = driver.getMarkerLatLng().latitude
            currentLocation.longitude = driver.getMarkerLatLng().longitude
            // If the marker has not moved there is no bearing, so the previous value is returned.
            if (currentLocation.latitude == previousLocation.latitude &&
                    currentLocation.longitude == previousLocation.longitude) {
                return progress
            }
            // Location.bearingTo gives degrees east of true north, in the range -180 to 180.
            val bearing = previousLocation.bearingTo(currentLocation)
            lastDriver = driver
            lastDriver?.getMarkerLatLng()?.let {
                previousLocation.latitude = it.latitude
                previousLocation.longitude = it.longitude
            }

            // A bearing of exactly 0 is treated as no update, and the last stored value is kept.
            return if (bearing == START_PROGRESS) {
                progress
            }
            else {
                progress = bearing - START_PROGRESS
                progress
             }
        }

        fun getRemainingTime(): Int {
            return deliveryTime?.let {
                 // For example, 10 with progress 0.5 gives 5, and 10 with progress 0.8 gives 2,
                 // which is raised to the floor of 3. An unset time returns -1.
                 Math.max((it * (1 - driver.getCurrentProgress())).toInt(), MIN_STEP_SECONDS.toInt())
            } ?: -1
        }
    }

    companion object {
        private val PROGRESS_BASE_SECONDS = TimeUnit.SECONDS.toSeconds(5)
        private val MAX_DELIVERY_SECONDS = TimeUnit.SECONDS.toSeconds(60)
        private val TICK_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(1)
        private val MIN_STEP_SECONDS: Long = TimeUnit.SECONDS.toSeconds(3)
        private val MILLIS_PER_SECOND = TimeUnit.SECONDS.toMillis(1)
        private val MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1)

        /**
         * This is the ceiling that the tick-driven progress never pushes past.
         */
        private const val MAX_PROGRESS = 0.9f
        private const val START_PROGRESS = 0f
        private const val END_PROGRESS = 1f

        /**
         * These are the three codes for AnimationHandler's state, and only ANIMATION_END counts as
         * not moving.
         */
        private const val ANIMATION_START = 100
        private const val ANIMATION_RUNNING = 101
        private const val ANIMATION_END = 102

        private const val PREVIOUS_LOCATION = "PREVIOUS_LOCATION"
        private const val CURRENT_LOCATION = "CURRENT_LOCATION"
    }

    private class LinearFixed {
        fun interpolate(fraction: Float, startValue: LatLng, endValue: LatLng): LatLng {
            val x = fraction.toDouble()
            val lat = endValue.latitude - startValue.latitude
            var lng = endValue.longitude - startValue.longitude
            // take the shorter way across the antimeridian
            if (Math.abs(lng) > 180) {
                // For example, going from 170 to -170 gives a difference of -340, which becomes
                // +20. The longitude can pass 180 on the way, and LatLng wraps it back into range.
                lng -= Math.signum(lng) * 360
            }
            val latitude = lat * x + startValue.latitude
            val longitude = lng * x + startValue.longitude
            return LatLng(latitude, longitude)
        }
    }
}
