/*
 * Wraps the agreement status string from JSON, with constants for the three known values.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

import kotlin.annotation.AnnotationRetention

data class TermsAndConditionsStatus(
    @SerializedName("status") val status: String
) {

    companion object {
        const val ACCEPTED = "accepted"
        const val NOT_ACCEPTED = "not_accepted"
        const val NO_USER_ACCOUNT = "no_user_account"

        /**
         * SOURCE retention means the compiler discards this annotation, so nothing at runtime
         * stops status from holding any other string.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class AgreementStatus
    }
}
