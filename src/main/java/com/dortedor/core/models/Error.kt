/*
 * Holds an error decoded by Gson; getMessage returns user_message when present, else message, else
 * null.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

data class Error(
    @SerializedName("code") val code: String,
    @SerializedName("message") private val _message: String?,
    @SerializedName("user_message") private val userMessage: String?
) {

    fun getMessage(): String? {
        return if (userMessage != null) userMessage else _message
    }

}
