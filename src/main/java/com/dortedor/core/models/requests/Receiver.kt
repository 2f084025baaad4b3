/*
 * Gson-mapped transfer recipient reached by email or phone number, both optional and null by
 * default.
 */
package com.dortedor.core.models.requests

import com.google.gson.annotations.SerializedName

data class Receiver(
    @field:SerializedName("email") val email: String? = null,
    @field:SerializedName("phone_number") val phoneNumber: String? = null
)
