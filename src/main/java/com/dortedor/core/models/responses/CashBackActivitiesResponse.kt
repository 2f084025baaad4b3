/*
 * Gson reads one page of cash-back activities plus paging counters: page number, page size and
 * total count.
 */
package com.dortedor.core.models.responses

import com.dortedor.core.models.CashBackActivity
import com.google.gson.annotations.SerializedName

data class CashBackActivitiesResponse(
    @SerializedName("data") val cashBackActivities: List<CashBackActivity>,
    @SerializedName("page") val page: Int,
    @SerializedName("per_page") val perPage: Int,
    @SerializedName("total_count") val totalCount: Int
)
