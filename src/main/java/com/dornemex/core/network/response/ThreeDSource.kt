package com.dornemex.core.network.response

import com.google.gson.annotations.SerializedName

/**
 * A 3-D Secure source: the user confirms the payment on the redirect page.
 */
data class ThreeDSource(
        val id: String,
        @SerializedName("client_secret") val clientSecret: String,
        @SerializedName("redirect_url") val redirectUrl: String
)
