/*
 * Holds a bank read from JSON by Gson and parcelled as three fields: the id as a Long, then the
 * short and full name strings.
 */
package com.dortedor.core.models

import android.os.Parcel
import android.os.Parcelable
import com.dortedor.core.helpers.KParcelable
import com.dortedor.core.helpers.parcelableCreator
import com.google.gson.annotations.SerializedName

data class Bank (
        @SerializedName("id") val id: Long,
        @SerializedName("short_name") val shortName: String,
        @SerializedName("full_name") val fullName: String
) : KParcelable {

    /**
     * Reading order must mirror writeToParcel: id, shortName, fullName.
     */
    private constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(shortName)
        dest.writeString(fullName)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism looks
         * up by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Bank> = parcelableCreator { Bank(it) }
    }
}
