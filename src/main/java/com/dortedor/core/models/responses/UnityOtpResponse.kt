/*
 * Gson model of an OTP check result: a required flag and a nullable redirect URL and device code,
 * which can both be reassigned.
 */
package com.dortedor.core.models.responses

import com.google.gson.annotations.SerializedName

data class UnityOtpResponse(
    @SerializedName("otp_required") val isOtpRequired: Boolean,
    @SerializedName("redirect_url") var redirectUrl: String?,
    @SerializedName("payment_device_code") var paymentDeviceCode: String?
)
