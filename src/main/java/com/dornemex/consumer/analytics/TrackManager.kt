/*
 * Sends analytics events and screens through the shared AnalyticsHandler, adding its basic
 * properties to each call's own properties. A track can be parked with postPendingTrack and sent
 * later by submitPendingTrack. One PropertyData can also be saved and passed to the next screen as
 * an Intent or Bundle extra under a single key, then read back with restorePropertyData. Both
 * property getters return a fresh copy, which is empty when nothing is stored.
 */
package com.dornemex.consumer.analytics

import android.content.Intent
import android.os.Bundle

import com.dornemex.consumer.analytics.model.PropertyData
import com.dornemex.consumer.analytics.model.TrackPayload
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BaseFragment

class TrackManager {

    /**
     * The handler is fetched on first use, not when this object is built.
     */
    private val analyticsHandlerLazy = lazy {
        AnalyticsHandler.getInstance()
    }
    private var savedData: PropertyData? = null
    private var restoredData: PropertyData? = null

    private val pendingTracks = HashMap<String, TrackPayload>()

    fun postPendingTrack(trackType: AnalyticsHandler.TrackType, name: String, properties: Map<String, Any>) {
        val payload = TrackPayload(trackType, name, properties)
        // Posting the same type and name again overwrites the earlier payload.
        this.pendingTracks[pendingKey(trackType, name)] = payload
    }

    fun submitPendingTrack(trackType: AnalyticsHandler.TrackType, name: String, appending: Map<String, Any>?) {
        // Removing the payload before sending means each pending track is sent at most once; if no
        // payload is stored, the call does nothing.
        val payload = pendingTracks.remove(pendingKey(trackType, name))
        if (payload != null) {
            val updatedProperties: MutableMap<String, Any> = HashMap(payload.properties)
            if (appending != null) {
                // Appended values replace stored values that have the same key.
                updatedProperties.putAll(appending)
            }
            submitTrack(payload.trackType, payload.trackName, updatedProperties)
        }
    }

    fun submitTrack(trackType: AnalyticsHandler.TrackType, name: String, properties: Map<String, Any>) {
        // Basic properties are copied first, so per-call properties win when keys clash.
        val updatedProperties = HashMap(analyticsHandler.basicProperties)
        updatedProperties.putAll(properties)
        when (trackType) {
            AnalyticsHandler.TrackType.TRACK -> {
                analyticsHandler.trackPlainEvent(name, updatedProperties)
            }

            AnalyticsHandler.TrackType.SCREEN -> {
                analyticsHandler.trackPlainScreen(name, updatedProperties)
            }

            else -> {
            }
        }
    }

    private fun pendingKey(trackType: AnalyticsHandler.TrackType, trackName: String): String {
        // The two parts are joined with no separator, so TRACK and "Home" give "TRACKHome".
        return trackType.name + trackName
    }

    fun savePropertyData(propertyData: PropertyData) {
        savedData = propertyData
    }

    val savedPropertyData: PropertyData
        get() {
            // A copy is built on each read, so callers can change it without touching savedData.
            val savedPropertyData = PropertyData()
            this.savedData?.let {
                savedPropertyData.putAll(it)
            }
            return savedPropertyData
        }

    fun writeToIntent(intent: Intent) {
        savedData?.let {
            // If nothing has been saved, the intent is left unchanged.
            intent.putExtra("BUNDLE_TRACK_SAVED_PROPERTY", it)
        }
    }

    fun restorePropertyData(intent: Intent?) {
        intent?.let {
            restorePropertyData(it.extras)
        }
    }

    fun savePropertyDataAndWriteToIntent(propertyData: PropertyData, intent: Intent) {
        savePropertyData(propertyData)
        writeToIntent(intent)
    }

    fun restorePropertyData(bundle: Bundle?) {
        // A missing bundle or extra sets restoredData to null, which clears any earlier restore.
        val savedProperty: PropertyData? = bundle?.getSerializable("BUNDLE_TRACK_SAVED_PROPERTY")?.let {
            val data = PropertyData()
            data.putAll(it as HashMap<String, Any>)
            data
        }

        restoredData = savedProperty
    }

    val restoredPropertyData: PropertyData
        get() {
            val propertyData = PropertyData()
            restoredData?.let {
                propertyData.putAll(it)
            }
            return propertyData
        }

    fun getFormattedScreenName(screenName: String): String {
        // The name is used as a format pattern, and the current service type's analytic name is
        // its only argument, as in "%s_home".
        return String.format(screenName, Session.getInstance().currentServiceType.analyticName)
    }

    private val analyticsHandler: AnalyticsHandler
        get() = analyticsHandlerLazy.value

    companion object {

        @JvmStatic
        fun transferSavedPropertyData(fromIntent: Intent?, toBundle: Bundle?) {
            fromIntent?.let {
                // The extra is copied across even when it is absent (null).
                val savedPropertyData = it.getSerializableExtra("BUNDLE_TRACK_SAVED_PROPERTY")
                if (toBundle != null) {
                    toBundle.putSerializable("BUNDLE_TRACK_SAVED_PROPERTY", savedPropertyData)
                }
            }
        }

        @JvmStatic
        fun transferSavedPropertyData(fromIntent: Intent?, toFragment: BaseFragment?) {
            if (fromIntent == null || toFragment == null) {
                return
            }
            // Existing fragment arguments are kept, and a new Bundle is created only when there
            // are none.
            var bundle = toFragment.arguments
            if (bundle == null) {
                bundle = Bundle()
            }
            transferSavedPropertyData(fromIntent, bundle)
            // The arguments are assigned back so that a newly created Bundle becomes attached to
            // the fragment.
            toFragment.arguments = bundle
        }
    }
}
