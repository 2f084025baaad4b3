/*
 * Holds an account as Gson reads it from JSON and passes it between Android components as a
 * Parcelable. writeToParcel writes id, balance cents, currency, limits and cashback info in that
 * order. The private Parcel constructor, reached through CREATOR, reads them back in the same
 * order.
 */
package com.dortedor.core.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.VisibleForTesting
import com.dortedor.core.helpers.KParcelable
import com.dortedor.core.helpers.MoneyHelper
import com.dortedor.core.helpers.parcelableCreator
import com.google.gson.annotations.SerializedName

data class Account @VisibleForTesting constructor(
        @SerializedName("id") val id: Int,
        @SerializedName("balance_cents") val balanceCents: Long,
        @SerializedName("currency") val currency: String,
        @SerializedName("limits") val limit: Limit,
        @SerializedName("cashback_info") val cashBackInfo: CashBackInfo
) : KParcelable {

    /**
     * Reads must match writeToParcel's order and types exactly, since reordering either side
     * shifts every later field.
     */
    private constructor(source: Parcel) : this(
            source.readInt(),
            source.readLong(),
            source.readString(),
            source.readParcelable<Limit>(Limit::class.java.classLoader),
            source.readParcelable<CashBackInfo>(CashBackInfo::class.java.classLoader)
    )

    /**
     * Computed from balanceCents through MoneyHelper on each access and never stored, so it is not
     * parcelled.
     */
    val balance: Double
        get() = MoneyHelper.amountFromCents(balanceCents)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeLong(balanceCents)
        dest.writeString(currency)
        dest.writeParcelable(limit, flags)
        dest.writeParcelable(cashBackInfo, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Account> = parcelableCreator { Account(it) }
    }
}
