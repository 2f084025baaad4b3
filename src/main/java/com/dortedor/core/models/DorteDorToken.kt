/*
 * Holds a token pair from JSON: value is the access token and refreshValue the refresh token, plus
 * creation time and expiresIn.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

data class DorteDorToken(
        @SerializedName("refresh_token") val refreshValue: String,
        @SerializedName("access_token") val value: String,
        @SerializedName("created_at") val createdAt: String,
        @SerializedName("expires_in") val expiresIn: Long
)
