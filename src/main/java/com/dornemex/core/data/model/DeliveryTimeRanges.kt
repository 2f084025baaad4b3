/*
 * Carries a store's delivery settings: fees, free-delivery amounts, delivery and full-capacity
 * windows, peak fee ranges and duration.
 */
package com.dornemex.core.data.model

/**
 * Only id is in the primary constructor, so equals, hashCode and copy consider id alone.
 */
data class DeliveryTimeRanges(
        var id: Int
) {
    var name: String? = null
    var slug: String? = null
    var storeId: Int = 0
    var currency: String? = null
    var minimumOrderFreeDelivery: Float = 0F
    var freeDeliveryLeftAmount: Float = 0F
    var deliveryHours: List<DeliveryHour>? = listOf()
    var fullCapacityTimeRanges: List<DeliveryHour>? = listOf()
    var temporarilyClosedUntil: String? = null
    var fee: Float = 0F
    var peakFeeRanges: List<PeakFeeRange>? = listOf()
    var duration: Int = 0
}
