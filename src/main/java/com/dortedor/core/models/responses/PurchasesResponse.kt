/*
 * Gson model with the same shape as the promotions response, but its data list holds purchases
 * instead.
 */
package com.dortedor.core.models.responses

import com.dortedor.core.models.Purchase
import com.google.gson.annotations.SerializedName

data class PurchasesResponse(
    @SerializedName("start_index")
    val startIndex: Long,
    @SerializedName("stop_index")
    val stopIndex: Long,
    @SerializedName("total_count")
    val total: Long,
    @SerializedName("data")
    val data: List<Purchase>
)
