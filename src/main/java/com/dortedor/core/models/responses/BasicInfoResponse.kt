/*
 * Gson reads first and last names from JSON.
 */
package com.dortedor.core.models.responses

import com.google.gson.annotations.SerializedName

data class BasicInfoResponse(
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String
) {
    /**
     * Rebuilt on each read, so first A and last B give "A B".
     */
    val fullName: String
        get() = "$firstName $lastName"
}
