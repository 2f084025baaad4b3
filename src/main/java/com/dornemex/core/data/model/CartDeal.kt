package com.dornemex.core.data.model

import com.dornemex.core.data.model.Deal.DealItem
import com.dornemex.core.data.model.Deal.Tag

class CartDeal(
        tag: Tag,
        dealId: Int,
        dealType: String,
        dealItems: HashMap<String, DealItem>,
        startTime: String,
        expTime: String,
        redemptionCount: Int,
        val dealCount: Int = 0,
        val perDealDiscount: Float = 0f
) : Deal(
        tag,
        dealId,
        dealType,
        dealItems,
        startTime,
        expTime,
        redemptionCount
) {

    /**
     * Check if a deal has reached its maximum redemption count
     * i.e. Cannot be redeemed any more times
     */
    fun reachesMaxRedemptionCount(): Boolean = dealCount >= redemptionCount

    /**
     * Returns true when the deal counted for at least one application in this cart, even if that
     * is below its redemption limit.
     */
    fun isAppliedAtLeastOnce() = dealCount > 0

    /**
     * total discounted amount in which the deal is applied
     */
    fun getTotalDiscount(): Float = perDealDiscount * dealCount
}
