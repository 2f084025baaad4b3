/*
 * Holds the add-card URL read from JSON by Gson and passed between components in a Parcel that
 * holds one string.
 */
package com.dortedor.core.models

import android.os.Parcel
import android.os.Parcelable
import com.dortedor.core.helpers.KParcelable
import com.dortedor.core.helpers.parcelableCreator
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class PaymentSettings(
    @SerializedName("add_card_url") val addCardUrl: String,
): KParcelable {

    private constructor(source: Parcel) : this(
        source.readString()!!
    )

    // Turns escaped ampersands ("\u0026" as literal text) back into "&"
    val validatedUrl: String
        get() = addCardUrl.replace("\\u0026", "&")

    /**
     * Only addCardUrl is written, because validatedUrl is recomputed from it on each access and so
     * needs no slot in the Parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(addCardUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentSettings> = parcelableCreator { PaymentSettings(it) }
    }
}
