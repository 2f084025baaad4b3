/*
 * Describes one package tied to a user, order and location, with a numeric status and pickup
 * estimate, and makes it Parcelable. Fields are written and read in one fixed order through a
 * secondary constructor used by CREATOR.
 */
package com.dornemex.habitat.model

import android.os.Parcel
import android.os.Parcelable

data class Package(var id: String) : Parcelable {
    var containerId: String? = null
    var userId: Int = 0
    var orderId: Int = 0
    var locationId: Int = 0
    var retailType: Int = 0
    var note: String? = null
    var cartToken: String? = null
    var status: Int = 0
    var estimatePickupTime: String? = null

    /**
     * The id is written first and is never null, so the non-null assertion only fails on a parcel
     * not produced by writeToParcel; the Int fields stay 0 until read.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!) {
        containerId = parcel.readString()
        userId = parcel.readInt()
        orderId = parcel.readInt()
        locationId = parcel.readInt()
        retailType = parcel.readInt()
        note = parcel.readString()
        cartToken = parcel.readString()
        status = parcel.readInt()
        estimatePickupTime = parcel.readString()
    }

    /**
     * Must mirror the constructor's read order exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(containerId)
        parcel.writeInt(userId)
        parcel.writeInt(orderId)
        parcel.writeInt(locationId)
        parcel.writeInt(retailType)
        parcel.writeString(note)
        parcel.writeString(cartToken)
        parcel.writeInt(status)
        parcel.writeString(estimatePickupTime)
    }

    override fun describeContents(): Int  = 0

    companion object CREATOR : Parcelable.Creator<Package> {
        override fun createFromParcel(parcel: Parcel): Package = Package(parcel)
        override fun newArray(size: Int): Array<Package?> = arrayOfNulls(size)
    }
}
