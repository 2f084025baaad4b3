/*
 * Holds mutable route polylines, progress, optional delivery time, timestamp and a record flag.
 */
package com.dornemex.consumer.model

import com.google.maps.model.EncodedPolyline

data class PhantomDriverData(
        var routeHash: List<EncodedPolyline>?,
        var progress: Float,
        var deliveryTime: Int?,
        var timeStamp: Long,
        var hasBugsnagRecord: Boolean = false)
