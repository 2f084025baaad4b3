/*
 * Gson maps one social-feed listing from JSON into this class, matching each field by its
 * snake_case @SerializedName key, with the user's bid nested as BidPlaced and the item nested as
 * BaseProduct.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

/**
 * When Kotlin code leaves out an argument, each count and price gets -1 and each text field gets
 * an empty string, so readers must handle both null and these defaults.
 */
data class SocialFeedProduct(
    @SerializedName("uuid")
    val uuid: String?,
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String? = "",
    @SerializedName("terms_and_conditions")
    val termsAndConditions: String? = "",
    @SerializedName("currency")
    val currency: String?,
    @SerializedName("listing_type")
    val listingType: String?,
    @SerializedName("total_sold")
    val totalSold: Long? = -1,
    @SerializedName("remaining_quantity")
    val remainingQuantity: Long? = -1,
    @SerializedName("lowest_ask_price")
    val lowestAskPrice: Long? = -1,
    @SerializedName("highest_bid_price")
    val highestBidPrice: Long? = -1,
    @SerializedName("my_bid_price")
    val myBidPrice: Long? = -1,
    @SerializedName("my_bid")
    val myBid: BidPlaced?,
    @SerializedName("claims")
    val claims: List<String>?,
    @SerializedName("product")
    val product: BaseProduct,
)
