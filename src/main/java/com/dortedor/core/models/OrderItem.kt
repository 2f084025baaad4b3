/*
 * Links a Gson-decoded quantity and effective price to the RewardObject being ordered.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

data class OrderItem(
    @SerializedName("quantity")
    val quantity: Long,
    @SerializedName("effective_price")
    val effectivePrice: Long,
    @SerializedName("product")
    val product: RewardObject
)
