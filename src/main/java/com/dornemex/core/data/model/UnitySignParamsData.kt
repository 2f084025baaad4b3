/*
 * Gson writes the first name, last name and email under snake_case keys.
 */
package com.dornemex.core.data.model

import com.google.gson.annotations.SerializedName

class UnitySignParamsData(
    @SerializedName("user_first_name") private val firstName: String,
    @SerializedName("user_last_name") private val lastName: String,
    @SerializedName("user_email") private val email: String
)
