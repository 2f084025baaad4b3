/*
 * Gson model pairing a list of envelope assets with a list of card assets.
 */
package com.dortedor.core.models.responses

import com.google.gson.annotations.SerializedName

class GiftingAssets (
    @SerializedName("envelopes")
    val envelopes: List<GiftingAsset>,

    @SerializedName("cards")
    val cards: List<CardAsset>
)
