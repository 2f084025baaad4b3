/*
 * Sends screen and event tracking calls to Segment, with a write key chosen by flavor through
 * SDKConfig; map entries are copied into Properties one key at a time.
 */
package com.dortedor.core.analytics

import android.content.Context
import com.dortedor.core.SDKConfig
import com.segment.analytics.Analytics
import com.segment.analytics.Properties

class DorteDorAnalytics(context: Context, flavor: String) {
    private val analytics: Analytics = Analytics.Builder(context, SDKConfig.getSegmentKey(flavor)).build()

    fun trackScreen(screenName: String) {
        trackScreen(screenName, null)
    }

    fun trackScreen(screenName: String, data: Map<String, Any>?) {
        Properties().run {
            data?.also {
                for (key in it.keys) {
                    put(key, it[key])
                }
            }

            // A null category is passed, so only the screen name and the properties identify the
            // view.
            analytics.screen(null, screenName, this)
        }
    }

    fun trackEvent(eventName: String, eventValues: Map<String, Any>?) {
        // A null or empty map skips building Properties and reaches the elvis branch, which tracks
        // the event name alone.
        eventValues?.takeIf { it.isNotEmpty() }?.let { values ->
            Properties().run {
                for (key in values.keys) {
                    put(key, values[key])
                }
                analytics.track(eventName, this)
            }
        } ?: analytics.track(eventName)
    }
}
