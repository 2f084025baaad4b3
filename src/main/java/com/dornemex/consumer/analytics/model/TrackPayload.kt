/*
 * An immutable holder pairing a track type and event name with properties.
 */
package com.dornemex.consumer.analytics.model

import com.dornemex.consumer.analytics.AnalyticsHandler

data class TrackPayload(val trackType: AnalyticsHandler.TrackType, val trackName: String,
                        val properties: Map<String, Any>)
