/*
 * Extends Deal with optional free items and a minimum cart value; requiredProductIdList converts
 * each deal item's productId into a string.
 */
package com.dornemex.core.data.model

class StoreDeal(
    tag: Deal.Tag,
    dealId: Int,
    dealType: String,
    dealItems: HashMap<String, Deal.DealItem>,
    val freeItems: HashMap<String, FreeItem>?,
    startTime: String,
    expTime: String,
    redemptionCount: Int,
    val minimumCartSizeValue: Float = 0.0f
) : Deal(tag, dealId, dealType, dealItems, startTime, expTime, redemptionCount) {

    /**
     * The default of zero means there is no minimum, and a negative value also counts as none.
     */
    fun hasMinimumCartSize(): Boolean {
        return minimumCartSizeValue > 0
    }

    val requiredProductIdList: List<String>
        get() = dealItems.values.map { it.productId.toString() }

    data class FreeItem(val productId: Long, val freeQuantity: Int)
}
