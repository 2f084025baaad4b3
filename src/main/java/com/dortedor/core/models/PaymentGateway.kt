/*
 * Holds a payment gateway's name and publishable key, read from JSON by Gson and passed through a
 * Parcel as two strings that are written and read in the same order.
 */
package com.dortedor.core.models

import android.os.Parcel
import android.os.Parcelable
import com.dortedor.core.helpers.KParcelable
import com.dortedor.core.helpers.parcelableCreator
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class PaymentGateway(
    @SerializedName("name") val name: String,
    @SerializedName("publishable_key") val publishableKey: String,
) : KParcelable {

    /**
     * A null string read back makes the !! throw.
     */
    private constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(publishableKey)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentGateway> = parcelableCreator { PaymentGateway(it) }
    }
}
