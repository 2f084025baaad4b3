/*
 * Gson model for one page of bid results: index bounds, total_count and the BidDetail entries.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

data class BidsResponse(
    @SerializedName("start_index")
    val startIndex: Long,
    @SerializedName("stop_index")
    val stopIndex: Long,
    @SerializedName("total_count")
    val total: Long,
    @SerializedName("data")
    val data: List<BidDetail>
)
