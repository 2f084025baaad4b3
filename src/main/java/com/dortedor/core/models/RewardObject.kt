/*
 * Describes the item a reward refers to; only the two image URL lists are nullable, so an absent
 * images or dashboard_images key leaves them null.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

data class RewardObject(
    @SerializedName("name")
    val name: String,
    @SerializedName("images")
    val imageUrls: List<String>?,
    @SerializedName("short_name")
    val shortName: String,
    @SerializedName("country_of_origin")
    val country: String,
    @SerializedName("dashboard_images")
    val dashboardImageUrls: List<String>?
)
