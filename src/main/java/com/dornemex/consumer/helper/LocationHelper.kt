/*
 * Fetches one device location for a caller and reports it through Listener, using either the fused
 * client's cached last location or a single live update from the platform LocationManager.
 * checkLastLocation is the entry point: it checks permissions, picks the network provider before
 * GPS, then either requests live updates directly or asks the fused client. The fused client's
 * success and failure listeners fall back to live updates when a provider is enabled, or report
 * failure otherwise. The helper is the LocationListener for every live request, and
 * onLocationChanged unregisters it so only one fix is delivered. The init block removes updates
 * when the owning activity is destroyed.
 */
package com.dornemex.consumer.helper

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.dornemex.consumer.R
import com.dornemex.core.utils.LogUtils

class LocationHelper(private val activity: Activity?, private val locationClient: FusedLocationProviderClient?, private val listener: Listener)
    : LocationListener{

    private val tag = LocationHelper::class.java.simpleName
    private var locationManager: LocationManager? = null

    init {
        // locationManager stays null when there is no activity or no location service, and
        // checkLastLocation then returns without any callback.
        if (activity?.getSystemService(Context.LOCATION_SERVICE) != null) {
            locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        // The activity is matched by identity, so the destruction of other activities is ignored.
        // The callback unregisters itself after removing this helper's updates.
        activity?.application?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(a: Activity) {
                if (a === activity) {
                    locationManager?.removeUpdates(this@LocationHelper)
                    a.application.unregisterActivityLifecycleCallbacks(this)
                }
            }
            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
        })
    }

    @JvmOverloads
    fun checkLastLocation(forceUseLocationProvider: Boolean = false, displayPromptForEnablingGPS: Boolean = false) {

        if (activity == null) {
            return
        }

        // Either fine or coarse permission is enough. The listener gets a failure only when both
        // are missing.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            listener.onFetchLastLocationFailed()
            return
        }

        // A null manager ends the call silently, with no listener callback.
        val locationManager = locationManager ?: return

        // Network is preferred over GPS. If neither is enabled, provider is null, which leads to
        // the GPS prompt and failure path once the cached location turns out to be missing.
        val provider = when {
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> {
                LocationManager.NETWORK_PROVIDER
            }
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) -> {
                LocationManager.GPS_PROVIDER
            }
            else -> null
        }

        // When the flag is set and a provider is enabled, the cached fused location is skipped and
        // the first live update is awaited, with 0 ms and 0 m thresholds. When the flag is set but
        // no provider is enabled, the call falls through to the fused client.
        if (forceUseLocationProvider && !provider.isNullOrEmpty()) {
            locationManager.requestLocationUpdates(provider!!, 0L, 0f, this)
            return
        }

        // If locationClient is null, nothing is requested and the listener is never called. The
        // success listener is scoped to the activity.
        locationClient?.lastLocation?.addOnSuccessListener(activity,
                LastLocationSuccessListener(locationManager, provider, activity, this,
                        forceUseLocationProvider, displayPromptForEnablingGPS))
                ?.addOnFailureListener(LastLocationFailureListener(locationManager, provider, activity, this,
                        forceUseLocationProvider, displayPromptForEnablingGPS))
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its button, which opens the system
     * location settings.
     */
    private fun showEnableGpsDialog(activity: Activity) {

        AlertDialog.Builder(activity, R.style.AlertDialog_App)
                .setTitle("GPS is disabled")
                .setMessage("Please go to your device's Setting and turn it on")
                .setPositiveButton("Open location settings".toUpperCase(),
                        LocationSettingsClickListener(activity, Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                .setCancelable(false)
                .show()
    }

    /**
     * Updates are removed before reporting, so each request from checkLastLocation or from a
     * fallback delivers exactly one location.
     */
    override fun onLocationChanged(location: Location?) {
        locationManager?.removeUpdates(this)
        listener.onFetchLastLocation(location)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }

    override fun onProviderEnabled(provider: String?) {

    }

    override fun onProviderDisabled(provider: String?) {

    }

    private class LocationSettingsClickListener(val activity: Activity, val action: String) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            activity.startActivity(Intent(action))
            dialog.dismiss()
        }
    }

    private class LastLocationSuccessListener(private val manager: LocationManager,
                                              private val provider: String?,
                                              private val activity: Activity,
                                              private val helper: LocationHelper,
                                              private val forceUseLocationProvider: Boolean,
                                              private val displayPromptForEnablingGPS: Boolean)
        : OnSuccessListener<Location> {

        override fun onSuccess(location: Location?) {
            handleLastLocation(location)
        }

        /**
         * Example: a null cached location with provider "network" logs an error and requests a
         * live update, which arrives through onLocationChanged. A null location with no provider
         * shows the GPS dialog only if asked to, then reports failure.
         */
        fun handleLastLocation(location: Location?) {
            if (location == null) {
                if (provider.isNullOrEmpty()) {
                    if (displayPromptForEnablingGPS) {
                        helper.showEnableGpsDialog(activity)
                    }
                    helper.listener.onFetchLastLocationFailed()
                } else {
                    LogUtils.e(helper.tag, "location is null")
                    manager.requestLocationUpdates(provider!!, 0L, 0f, helper)
                }
            } else {
                helper.listener.onFetchLastLocation(location)
            }
        }
    }

    private class LastLocationFailureListener(private val manager: LocationManager,
                                              private val provider: String?,
                                              private val activity: Activity,
                                              private val helper: LocationHelper,
                                              private val forceUseLocationProvider: Boolean,
                                              private val displayPromptForEnablingGPS: Boolean)
        : OnFailureListener {

        /**
         * This follows the same fallback as a null cached location. The exception is logged only
         * when a provider exists to retry with.
         */
        override fun onFailure(e: Exception) {
            if (provider.isNullOrEmpty()) {
                if (displayPromptForEnablingGPS) {
                    helper.showEnableGpsDialog(activity)
                }
                helper.listener.onFetchLastLocationFailed()
            } else {
                LogUtils.e(helper.tag, e)
                manager.requestLocationUpdates(provider!!, 0L, 0f, helper)
            }
        }
    }

    interface Listener {
        /**
         * location can be null, because onLocationChanged passes the platform value through
         * unchanged.
         */
        fun onFetchLastLocation(location: Location?)

        fun onFetchLastLocationFailed()
    }
}
