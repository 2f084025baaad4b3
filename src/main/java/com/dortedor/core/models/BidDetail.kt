/*
 * Maps one bid entry from JSON with Gson, moving snake_case keys such as end_time and listing_uuid
 * onto Kotlin properties, with the product kept as a nested object.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

/**
 * Gson matches these fields by their serialized names, so their order here does not matter.
 */
data class BidDetail(
        @SerializedName("end_time")
        val endTime: String,
        @SerializedName("listing_type")
        val listingType: String,
        @SerializedName("listing_uuid")
        val listingUuid: String,
        @SerializedName("title")
        val title: String,
        @SerializedName("currency")
        val currency: String,
        @SerializedName("status")
        val status: String,
    @SerializedName("product")
    val product: BaseProduct
) : BaseBid()
