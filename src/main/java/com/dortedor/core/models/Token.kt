/*
 * Gson maps snake_case JSON keys onto this immutable pair of refresh and access tokens, along with
 * its creation time and lifetime.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

data class Token(
        @SerializedName("refresh_token")
        val refreshValue: String,
        @SerializedName("access_token")
        val value: String,
        @SerializedName("created_at")
        val createdAt: String,
        @SerializedName("expires_in")
        val expiresIn: Long
)
