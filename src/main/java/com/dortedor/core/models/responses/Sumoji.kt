/*
 * Gson model pairing a sumoji id with its normal image URL.
 */
package com.dortedor.core.models.responses

import com.google.gson.annotations.SerializedName

data class Sumoji(
    @SerializedName("id") val id: String,
    @SerializedName("normal_image_url") val url: String
)
