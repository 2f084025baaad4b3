/*
 * Describes a fee-waiving perk and its usage limits, with helpers that read its limit type and
 * minimum order amount.
 */
package com.dornemex.core.data.model

import com.dornemex.core.utils.Utils

data class FeeWaivePerk (
    val id : Int,
    val serviceType : String,
    val active: Boolean,
    val freeConciergeFeeEnabled: Boolean,
    val freeDeliveryFeeEnabled: Boolean,
    val minimumOrderAmount: Double,
    val periodMaximumUsageAmount: Int,
    val periodType: String,
    val totalMaximumUsageAmount: Int,
    val limitUsageAmountPerOrder: Int,

    val limitType: String,
    val periodRemainingUsageAmount:Int,
    val totalRemainingUsageAmount:Int
) {

    /**
     * Exact, case-sensitive match; any other limitType string counts as limited.
     */
    fun isUnlimited() = limitType == UNLIMITED

    /**
     * Relies on Utils.isZero rather than comparing the Double with ==.
     */
    fun isFreeMOV() = Utils.isZero(minimumOrderAmount)

    companion object {
        private const val UNLIMITED = "unlimited"
    }
}
