/*
 * Gson-mapped envelope asset holding an id, body and lid image URLs, and message and sign-off keys
 * read from snake_case JSON fields.
 */
package com.dortedor.core.models.responses

import com.google.gson.annotations.SerializedName

data class GiftingAsset (
    @SerializedName("id")
    val id: String,
    @SerializedName("normal_body_image_url")
    val bodyUrl: String,
    @SerializedName("normal_lid_image_url")
    val lidUrl: String,
    @SerializedName("message_key")
    val messageKey: String,
    @SerializedName("sign_off_key")
    val signOffKey: String
)
