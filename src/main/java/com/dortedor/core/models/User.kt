/*
 * Holds a user's profile as Gson maps it from JSON, including the account list and the PIN and ID
 * verification status strings. The companion lists the known verification status values under a
 * StringDef annotation. getDefaultAccountIndex picks the account whose currency matches the
 * default currency.
 */
package com.dortedor.core.models

import androidx.annotation.StringDef
import androidx.annotation.VisibleForTesting
import com.google.gson.annotations.SerializedName
import kotlin.annotation.AnnotationRetention

/**
 * User profile with its accounts and verification status.
 */

data class User @VisibleForTesting constructor(
    @SerializedName("id")
    val id: Long,

    @SerializedName("first_name")
    val firstName: String,

    @SerializedName("last_name")
    val lastName: String,

    @SerializedName("email")
    val email: String,

    @SerializedName("default_currency")
    val defaultCurrency: String,

    @SerializedName("accounts")
    val accounts: List<Account>,

    @SerializedName("pin_setup_status")
    val pinStatus: String,

    @SerializedName("id_verification_status")
    val verificationStatus: String
) {

    companion object {
        /**
         * SOURCE retention keeps the annotation out of compiled classes, so it serves only
         * compile-time lint checks.
         */
        @Retention(AnnotationRetention.SOURCE)
        @StringDef(
            UNVERIFIED_STATUS,
            PENDING_STATUS,
            E_VERIFIED_STATUS,
            EXEMPTED_STATUS
        )
        annotation class VerificationStatus
        const val UNVERIFIED_STATUS = "unverified"
        const val PENDING_STATUS = "pending"
        const val E_VERIFIED_STATUS = "e_verified"
        const val EXEMPTED_STATUS = "exempted"
    }

    /**
     * The currency match ignores case, and the result falls back to index 0 when no account
     * matches. For example, defaultCurrency "usd" with accounts [EUR, USD] gives 1, and with [EUR]
     * gives 0. An empty list also returns 0.
     */
    fun getDefaultAccountIndex(): Int {
        var defAccIndex = accounts.indexOfFirst { it.currency.equals(defaultCurrency, true) }
        if (defAccIndex == -1) {
            defAccIndex = 0
        }
        return defAccIndex
    }
}
