/*
 * Decodes one purchase from JSON, holding its order items and the promotions attached to it, with
 * status and delivery time kept as unparsed strings.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

data class Purchase(
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("delivered_at")
    val deliveredAt: String,
    @SerializedName("currency")
    val currency: String,
    @SerializedName("order_items")
    val orderItems: List<OrderItem>,
    @SerializedName("promotions")
    val promotions: List<PromotionRedemption>
)
