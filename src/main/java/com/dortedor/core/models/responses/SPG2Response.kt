/*
 * Holds the id, amount in cents and currency of a completed code payment and makes it Parcelable
 * so it can be handed between screens.
 */
package com.dortedor.core.models.responses

import android.os.Parcel
import android.os.Parcelable
import com.dortedor.core.helpers.KParcelable
import com.dortedor.core.helpers.parcelableCreator
import com.google.gson.annotations.SerializedName

/**
 * Result of paying a fixed-amount payment code (POST /api/qr_code_payments/pay).
 */
data class SPG2Response(
    @SerializedName("id") val id: String,
    @SerializedName("amount_cents") val amountCents: Long,
    @SerializedName("currency") val currency: String
) : KParcelable {

    /**
     * Reads id, amountCents and currency in the order writeToParcel writes them; id and currency
     * are both strings, so reordering one side swaps them silently.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeLong(amountCents)
        dest.writeString(currency)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SPG2Response> = parcelableCreator { SPG2Response(it) }
    }
}
