/*
 * Gson model holding a list of promotions plus start and stop indexes and a total count, each read
 * as Long.
 */
package com.dortedor.core.models.responses

import com.dortedor.core.models.Promotion
import com.google.gson.annotations.SerializedName

data class PromotionsResponse(
    @SerializedName("start_index")
    val startIndex: Long,
    @SerializedName("stop_index")
    val stopIndex: Long,
    @SerializedName("total_count")
    val total: Long,
    @SerializedName("data")
    val data: List<Promotion>
)
