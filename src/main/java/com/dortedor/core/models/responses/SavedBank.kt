/*
 * Holds a saved bank account parsed by Gson and lets it cross Android component boundaries as a
 * Parcel, where the private constructor reads the fields back in the order writeToParcel writes
 * them.
 */
package com.dortedor.core.models.responses

import android.os.Parcel
import android.os.Parcelable
import com.dortedor.core.helpers.KParcelable
import com.dortedor.core.helpers.parcelableCreator
import com.dortedor.core.models.Bank
import com.google.gson.annotations.SerializedName

data class SavedBank(
    @SerializedName("id") val id: Long,
    @SerializedName("account_mask") val last4Digits: String,
    @SerializedName("holder_name") val name: String,
    @SerializedName("bank") val bank: Bank
) : KParcelable {
    /**
     * Read order must match writeToParcel; a null string or bank throws here.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readParcelable(::Bank.javaClass.classLoader)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(last4Digits)
        dest.writeString(name)
        dest.writeParcelable(bank, flags)
    }

    companion object {
        /**
         * Exposed as a static field, as Android's Parcelable contract requires.
         */
        @JvmField
        val CREATOR = parcelableCreator { SavedBank(it) }
    }
}
