/*
 * Pairs a promotion title with its collection point, one entry of a Purchase's promotions list.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

data class PromotionRedemption(
    @SerializedName("collection_point")
    val collectionPoint: String,
    @SerializedName("title")
    val title: String
)
