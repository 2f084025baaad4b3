/*
 * Holds a transfer result parsed by Gson, with an optional cashback, and round-trips it through a
 * Parcel whose reads mirror the write order.
 */
package com.dortedor.core.models.responses

import android.os.Parcel
import android.os.Parcelable
import com.dortedor.core.helpers.KParcelable
import com.dortedor.core.helpers.parcelableCreator
import com.dortedor.core.models.SPGCashback
import com.google.gson.annotations.SerializedName

class TransferResponse(
    @SerializedName("id") val id: String,
    @SerializedName("amount_cents") val amountCents: Long,
    @SerializedName("currency") val currency: String,
    @SerializedName("cashback") val cashback: SPGCashback?
) : KParcelable {
    /**
     * Cashback is the only field that may read back as null; either string throws if null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readParcelable(SPGCashback::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeLong(amountCents)
        dest.writeString(currency)
        // A null cashback is written as a null marker, so the constructor reads null back.
        dest.writeParcelable(cashback, flags)
    }

    companion object {
        @JvmField val CREATOR = parcelableCreator(::TransferResponse)
    }
}
