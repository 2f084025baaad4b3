/*
 * Gson fills acceptedAt from accepted_at; it stays a raw, nullable string.
 */
package com.dortedor.core.models.responses

import com.google.gson.annotations.SerializedName

data class AcceptanceResponse(
    @SerializedName("accepted_at")
    val acceptedAt: String?
)
