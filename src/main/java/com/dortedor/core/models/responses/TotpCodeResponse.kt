/*
 * Carries a TOTP code and its expires_in value, parsed by Gson.
 */
package com.dortedor.core.models.responses

import com.google.gson.annotations.SerializedName

data class TotpCodeResponse(
    @SerializedName("code") val code: String,
    @SerializedName("expires_in") val expiresIn: Long
)
