/*
 * Gson wrapper whose JSON data array becomes the list of sumojis.
 */
package com.dortedor.core.models.responses

import com.google.gson.annotations.SerializedName

class SumojiList(
    @SerializedName("data") val data: List<Sumoji>
)
