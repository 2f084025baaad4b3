/*
 * Maps the JSON error key, a plain string, onto message.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

data class UnauthorizedError(
    @SerializedName("error")
    val message: String
)
