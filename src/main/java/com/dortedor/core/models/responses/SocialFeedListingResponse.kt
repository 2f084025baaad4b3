/*
 * Maps one Gson-parsed page of social feed products, with its start and stop indexes and the
 * overall total count.
 */
package com.dortedor.core.models.responses

import com.dortedor.core.models.SocialFeedProduct
import com.google.gson.annotations.SerializedName

data class SocialFeedListingResponse(
    @SerializedName("start_index") val startIndex: Long,
    @SerializedName("stop_index") val stopIndex: Long,
    @SerializedName("total_count") val total: Long,
    @SerializedName("data") val data: List<SocialFeedProduct>
)
