/*
 * Holds one cashback transaction that Gson parses from JSON and that can be passed through Android
 * Parcels. writeToParcel writes the eight fields in declaration order, and the private Parcel
 * constructor reads them back in that same order, so the two must always change together. CREATOR
 * is what Android calls to rebuild instances.
 */
package com.dortedor.core.models

import android.os.Parcel
import android.os.Parcelable
import com.dortedor.core.helpers.KParcelable
import com.google.gson.annotations.SerializedName
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Gson fills id from either the transaction_id key or the id key.
 */
data class CashBackActivity(
        @SerializedName(value = "transaction_id", alternate = ["id"])
        val id: String?,
        @SerializedName("title")
        val title: String,
        @SerializedName("description")
        val description: String,
        @SerializedName("amount_cents")
        val amountInCents: Long,
        @SerializedName("created_at")
        val createdAt: String,
        @SerializedName("type")
        val type: String,
        @SerializedName("available_to_use_at")
        val availableToUseAt: String,
        @SerializedName("currency")
        val currency: String) : KParcelable {
    /**
     * The reads must match writeToParcel: seven strings and one long, with the long in fourth
     * place.
     */
    private constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readLong(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // A null id is written as an empty string, so after a round trip it comes back as "" and
        // not null.
        writeString(id ?: "")
        writeString(title)
        writeString(description)
        writeLong(amountInCents)
        writeString(createdAt)
        writeString(type)
        writeString(availableToUseAt)
        writeString(currency)
    }

    companion object {
        const val TYPE_EARNING = "earning"
        const val TYPE_PENDING = "pending"

        @JvmField
        val CREATOR: Parcelable.Creator<CashBackActivity> = object : Parcelable.Creator<CashBackActivity> {
            override fun createFromParcel(source: Parcel): CashBackActivity = CashBackActivity(source)
            override fun newArray(size: Int): Array<CashBackActivity?> = arrayOfNulls(size)
        }

        @Retention(AnnotationRetention.SOURCE)
        annotation class Type
    }
}
