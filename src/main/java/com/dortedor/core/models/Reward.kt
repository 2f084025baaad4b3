/*
 * Decodes one promotion reward: a type string, the numeric value key held as price, and the nested
 * RewardObject.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

data class Reward(
    @SerializedName("reward_type")
    val type: String,
    @SerializedName("value")
    val price: Long,
    @SerializedName("reward_object")
    val data: RewardObject
)
