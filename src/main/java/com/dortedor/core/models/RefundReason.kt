/*
 * Carries a refund failure reason, which Gson reads from the fail_reason key and which can be
 * written to and rebuilt from an Android Parcel.
 */
package com.dortedor.core.models

import android.os.Parcel
import android.os.Parcelable

import com.dortedor.core.helpers.KParcelable
import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

data class RefundReason(
    @SerializedName("fail_reason")
    val reason: String
) : KParcelable {

    /**
     * Reads back the one string writeToParcel writes, so both must keep the same order; the !!
     * throws if a null was stored.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    companion object {
        // @JvmField makes CREATOR a plain static field, which Android finds by name when
        // rebuilding objects from a Parcel.
        @JvmField
        val CREATOR: Parcelable.Creator<RefundReason> = object : Parcelable.Creator<RefundReason> {
            override fun createFromParcel(source: Parcel): RefundReason {
                return RefundReason(source)
            }

            override fun newArray(size: Int): Array<RefundReason?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(reason)
    }
}
