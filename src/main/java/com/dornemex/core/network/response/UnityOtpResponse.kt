package com.dornemex.core.network.response

import com.google.gson.annotations.SerializedName

/**
 * When an OTP is required, the user enters it on the redirect page.
 */
data class UnityOtpResponse(
        @SerializedName("otp_required") val isOtpRequired: Boolean,
        @SerializedName("redirect_url") val redirectUrl: String?
)
