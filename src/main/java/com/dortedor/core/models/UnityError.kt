/*
 * Maps the JSON error key to a nested Error object, not a string.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

data class UnityError(
    @SerializedName("error")
    val error: Error
)
