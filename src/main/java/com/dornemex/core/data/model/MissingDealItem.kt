/*
 * Describes an item a deal still needs; the JSON key entityId fills productId, and discountType
 * becomes an enum only when read.
 */
package com.dornemex.core.data.model

import com.google.gson.annotations.SerializedName

data class MissingDealItem(
        @SerializedName("entityId")
        val productId: Long,
        val missingItemQuantity: Int,
        private val discountType: String,
        val discountValue: String = "0",
        val freeQuantity: Int = 0,
        val minQuantity: Int
) {
    fun getDiscountType(): Deal.DiscountType = Deal.DiscountType.fromString(discountType)
}
