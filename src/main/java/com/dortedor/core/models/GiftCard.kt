/*
 * Carries a gift card's amount in cents, currency and optional description, decoded from JSON by
 * Gson and passed between Android components through a Parcel.
 */
package com.dortedor.core.models

import android.os.Parcel
import android.os.Parcelable
import com.dortedor.core.helpers.KParcelable
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class GiftCard(
    @SerializedName("amount_cents")
    val amountCents: Long,

    @SerializedName("currency")
    val currency: String,

    @SerializedName("description")
    val description: String?

): KParcelable {

    /**
     * Reads the fields in the same order that writeToParcel writes them.
     */
    constructor(parcel: Parcel): this(parcel.readLong(), parcel.readString(), parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(amountCents)
        dest.writeString(currency)
        // A null description is written as an empty string, so it is read back as "" and not as
        // null.
        dest.writeString(description ?: "")
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftCard> = object : Parcelable.Creator<GiftCard> {
            override fun createFromParcel(source: Parcel): GiftCard = GiftCard(source)
            override fun newArray(size: Int): Array<GiftCard?> = arrayOfNulls(size)
        }

    }

}
