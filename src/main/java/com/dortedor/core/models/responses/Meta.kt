/*
 * Gson model with an optional envelope, card and sumoji, each left null when its JSON field is
 * absent.
 */
package com.dortedor.core.models.responses

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("envelope")
    val envelop: GiftingAsset?,
    @SerializedName("card")
    val card: CardAsset?,
    @SerializedName("sumoji")
    val sumoji: Sumoji?
)
