/*
 * Gson fills this holder from a reply's expiresIn and accessToken fields, renaming accessToken to
 * qrCodeToken.
 */
package com.dornemex.core.habitat.network.response

import com.google.gson.annotations.SerializedName

data class QrCodeResponse(
		@SerializedName("expiresIn") val expiresIn: Int,
		@SerializedName("accessToken") val qrCodeToken: String?
)
