/*
 * Gson maps a 3-D Secure step's id, client secret and redirect URL from JSON into this class.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

data class ThreeDSecure(
    @SerializedName("id") val id: String,
    @SerializedName("client_secret") val clientSecret: String,
    @SerializedName("redirect_url") val redirectUrl: String
)
