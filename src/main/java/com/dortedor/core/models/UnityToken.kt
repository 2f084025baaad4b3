/*
 * Carries a public key, a token string and its expiry value, as Gson maps them from JSON.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

data class UnityToken(
    @SerializedName("public_key") val publicKey: String,

    @SerializedName("token") val token: String,

    @SerializedName("expire_at")
    val expireAt: Long
)
