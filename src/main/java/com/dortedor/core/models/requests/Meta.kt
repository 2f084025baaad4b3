/*
 * Gson-mapped metadata holding three optional ids under snake_case JSON keys, each null by
 * default.
 */
package com.dortedor.core.models.requests

import com.google.gson.annotations.SerializedName

data class Meta(
    @field:SerializedName("envelope_id") val envelopId: String? = null,
    @field:SerializedName("card_id") val cardId: String? = null,
    @field:SerializedName("sumoji_id") val sumojiId: String? = null
)
