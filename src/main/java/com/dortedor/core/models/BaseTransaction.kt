/*
 * Holds a transaction record filled by Gson from JSON. Every field defaults to an empty string or
 * zero, so a missing key leaves that value in place. The companion holds the allowed type and
 * credit-type strings. Its source-only StringDef annotations let lint check that values given in
 * code come from those constants.
 */
package com.dortedor.core.models

import androidx.annotation.StringDef
import com.google.gson.annotations.SerializedName
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

open class BaseTransaction {

    @SerializedName("id") val id: String = ""
    @Type @SerializedName("type") val type: String = ""
    @CreditType @SerializedName("credit_type") val creditType: String = ""
    /**
     * The setter is private, so amountCents changes only within this class or through Gson's
     * reflection.
     */
    @SerializedName("amount_cents") var amountCents: Long = 0
        private set
    @SerializedName("currency") val currency: String = ""
    @SerializedName("status") val status: String = ""
    @SerializedName("created_at") val createdAt: String = ""

    companion object {
        const val TYPE_TRANSFER = "transfer"
        const val TYPE_QR_CODE_PAYMENT = "qr_code_payment"
        const val TYPE_MARKETPLACE = "marketplace_payment"
        const val TYPE_USER_CODE_PAYMENT = "user_code_payment"
        const val TYPE_USER_INPUT_PAYMENT = "user_input_payment"
        const val TYPE_GIFT_CARD = "gift_card"

        const val CREDIT_TYPE_CREDIT = "credit"
        const val CREDIT_TYPE_DEBIT = "debit"

        /**
         * Lists all six TYPE_ constants, so a new type must be added here too for lint to accept
         * it.
         */
        @StringDef(TYPE_TRANSFER, TYPE_QR_CODE_PAYMENT, TYPE_USER_CODE_PAYMENT, TYPE_USER_INPUT_PAYMENT, TYPE_GIFT_CARD, TYPE_MARKETPLACE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Type

        @StringDef(CREDIT_TYPE_CREDIT, CREDIT_TYPE_DEBIT)
        @Retention(AnnotationRetention.SOURCE)
        annotation class CreditType
    }
}
