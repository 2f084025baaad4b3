/*
 * Gson model holding a single string read from the JSON full_code field.
 */
package com.dortedor.core.models.responses

import com.google.gson.annotations.SerializedName

data class QrCode(
    @SerializedName("full_code")
    val fullCode: String
)
