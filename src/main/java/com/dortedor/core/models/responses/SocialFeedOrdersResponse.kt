/*
 * Maps one Gson-parsed page of social feed orders, bounded by start and stop indexes, alongside
 * the total count.
 */
package com.dortedor.core.models.responses

import com.dortedor.core.models.SocialFeedOrder
import com.google.gson.annotations.SerializedName

data class SocialFeedOrdersResponse(
    @SerializedName("start_index") val startIndex: Long,
    @SerializedName("stop_index") val stopIndex: Long,
    @SerializedName("total_count") val total: Long,
    @SerializedName("data") val data: List<SocialFeedOrder>
)
