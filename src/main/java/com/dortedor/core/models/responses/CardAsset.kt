/*
 * Gson maps a card asset's id, and its normal_image_url field into url.
 */
package com.dortedor.core.models.responses

import com.google.gson.annotations.SerializedName

data class CardAsset(
    @SerializedName("id") val id: String,
    @SerializedName("normal_image_url") val url: String
)
