/*
 * Models an order with a reference number and nested metadata, decoded by Gson and parcelled so it
 * can pass between Android components. Order writes its reference number, then hands the metadata
 * to writeParcelable, which runs MetaData's own writeToParcel. The private Parcel constructors
 * read the values back in that same order, and each CREATOR routes Android's unparcelling to them.
 */
package com.dortedor.core.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.VisibleForTesting
import com.dortedor.core.helpers.KParcelable
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class Order
@VisibleForTesting
constructor(
    @SerializedName("reference_number")
    val referenceNumber: String,
    @SerializedName("metadata")
    val metaData: MetaData
) : KParcelable {

    // Shortcut to the service type stored in the metadata.
    val serviceType get() = metaData.serviceType

    // readParcelable is given MetaData's class loader so it can find that class's CREATOR. The
    // read order matches writeToParcel.
    private constructor(source: Parcel) : this(source.readString(), source.readParcelable(MetaData::class.java.classLoader))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(referenceNumber)
        dest.writeParcelable(metaData, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Order> = object : Parcelable.Creator<Order> {
            override fun createFromParcel(source: Parcel): Order = Order(source)
            override fun newArray(size: Int): Array<Order?> = arrayOfNulls(size)
        }
    }

    data class MetaData
    @VisibleForTesting
    constructor(
        @SerializedName("service_type")
        val serviceType: String
    ) : KParcelable {

        // Reads back the single string that writeToParcel writes.
        private constructor(source: Parcel) : this(source.readString())

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(serviceType)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MetaData> = object : Parcelable.Creator<MetaData> {
                override fun createFromParcel(source: Parcel): MetaData = MetaData(source)
                override fun newArray(size: Int): Array<MetaData?> = arrayOfNulls(size)
            }
        }
    }

}
