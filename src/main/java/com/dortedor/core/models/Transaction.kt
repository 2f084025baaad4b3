/*
 * Models one transaction that Gson builds from snake_case JSON keys and that Android passes
 * between components as a Parcelable. Raw server values are kept as strings. Computed properties
 * turn them into display values: type normalizes card-processor kinds, isPending combines status
 * with payment method, and amount and refundReason wrap a numeric field and a nested one. The
 * parcel stores values by position, so writeToParcel and the private Parcel constructor must keep
 * the same field order.
 */
package com.dortedor.core.models

import android.os.Parcel
import android.os.Parcelable
import com.dortedor.core.helpers.KParcelable
import com.dortedor.core.helpers.parcelableCreator
import com.dortedor.core.helpers.MoneyHelper
import com.dortedor.core.models.responses.SavedBank
import com.google.gson.annotations.SerializedName
import kotlin.annotation.AnnotationRetention

data class Transaction(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String?,
    @SerializedName("amount_cents")
    val amountCents: Int,
    @SerializedName("currency")
    val currency: String,
    @CreditType
    @SerializedName("credit_type")
    val creditType: String,
    @TransactionType
    @SerializedName("type")
    private val kind: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("payment_device")
    val paymentDevice: PaymentDevice?,
    @SerializedName("withdrawal_transaction")
    private val _refundReason: RefundReason?,
    @SerializedName("order")
    val order: Order?,
    @SerializedName("bank_account")
    val savedBank: SavedBank?,
    @SerializedName("payment_method")
    val paymentMethod: String?,
    @SerializedName("user_input_amount_cents")
    val userInputAmountCents: Long?,
    @SerializedName("credited_at")
    val creditedAt: String?,
    @SerializedName("expires_at")
    val expiresAt: String?,
) : KParcelable {

    companion object {
        const val CREDIT_TYPE_CREDIT = "credit"
        const val CREDIT_TYPE_DEBIT = "debit"

        /**
         * The type getter maps raw kinds onto these values. auth_reversal in any case becomes
         * refund, and sale or auth become payment. Every other kind, for example topup or
         * user_input_payment, passes through unchanged.
         */
        const val TYPE_TOP_UP = "topup"
        const val TYPE_CASHBACK = "cashback"
        const val TYPE_PAYMENT = "payment"
        const val TYPE_WITHDRAWAL = "withdrawal"
        const val TYPE_P2P = "user_input_payment"
        const val TYPE_REFUND = "refund"
        const val TYPE_WITHDRAWAL_REFUND = "withdrawal_refund"

        /**
         * isPending compares these case-insensitively and reads only pending, created and
         * transferred.
         */
        const val STATUS_TYPE_PENDING = "pending"
        const val STATUS_TYPE_PROCESSED = "processed"
        const val STATUS_TYPE_COMPLETED = "completed"
        const val STATUS_TYPE_FAILED = "failed"
        const val STATUS_TYPE_CREATED = "created"
        const val STATUS_TYPE_TRANSFERRED = "transferred"
        const val STATUS_TYPE_EXPRIRED = "expired"

        const val PAYMENT_METHOD_BANK_TRANSFER = "bank_transfer"

        @JvmField
        val CREATOR: Parcelable.Creator<Transaction> = parcelableCreator(::Transaction)

        /**
         * SOURCE retention drops these markers from compiled output, so they document the expected
         * values without any runtime check.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class CreditType

        @Retention(AnnotationRetention.SOURCE)
        annotation class TransactionType
    }

    // Parcelables are read in the order writeToParcel writes them
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        paymentDevice = parcel.readParcelable<PaymentDevice?>(PaymentDevice::class.java.classLoader),
        order = parcel.readParcelable<Order?>(Order::class.java.classLoader),
        savedBank = parcel.readParcelable<SavedBank?>(SavedBank::class.java.classLoader),
        _refundReason = parcel.readParcelable<RefundReason?>(RefundReason::class.java.classLoader),
        paymentMethod = parcel.readString(),
        userInputAmountCents = parcel.readValue(Long::class.java.classLoader) as Long?,
        creditedAt = parcel.readString(),
        expiresAt = parcel.readString(),
    ) {
    }

    /**
     * Returns an empty string, never null, when the JSON had no withdrawal_transaction object or
     * its reason is null.
     */
    val refundReason: String
        get() = _refundReason?.reason.orEmpty()

    // Card processor kinds are mapped onto the app's own transaction types
    val type: String get() = if ("auth_reversal".equals(kind, true)) TYPE_REFUND else ((if (kind.equals(
            "sale",
            true
        ) || kind.equals("auth", true)
    ) TYPE_PAYMENT else kind))

    /**
     * For example, status CREATED with payment method bank_transfer gives true, but the same
     * status with method null gives false. Status pending gives true whatever the method.
     */
    val isPending: Boolean
        get() {
            if (STATUS_TYPE_PENDING.equals(status, true)) {
                return true
            } else if (paymentMethod != null && PAYMENT_METHOD_BANK_TRANSFER.equals(
                    paymentMethod,
                    true
                )
            ) {
                if (STATUS_TYPE_CREATED.equals(status, true)) {
                    return true
                } else if (STATUS_TYPE_TRANSFERRED.equals(status, true)) {
                    return true
                }
            }
            return false
        }

    /**
     * Widens the Int cents to Long and leaves the conversion itself to MoneyHelper.
     */
    val amount
        get() = MoneyHelper.amountFromCents(amountCents.toLong())

    /**
     * The order of writes must match the order of reads in the private constructor, so adding or
     * reordering a field means changing both. writeValue carries the nullable Long so that a null
     * survives the round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeInt(amountCents)
        dest.writeString(currency)
        dest.writeString(creditType)
        dest.writeString(kind)
        dest.writeString(createdAt)
        dest.writeString(status)
        dest.writeParcelable(paymentDevice, flags)
        dest.writeParcelable(order, flags)
        dest.writeParcelable(savedBank, flags)
        dest.writeParcelable(_refundReason, flags)
        dest.writeString(paymentMethod)
        dest.writeValue(userInputAmountCents)
        dest.writeString(creditedAt)
        dest.writeString(expiresAt)
    }
}
