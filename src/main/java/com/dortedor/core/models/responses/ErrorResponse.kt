/*
 * Gson reads the error and status keys, both as the same nullable Error type.
 */
package com.dortedor.core.models.responses

import com.dortedor.core.models.Error
import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("error") val error: Error?,
    @SerializedName("status") val status: Error?
)
