/*
 * Parcels a cart refresh identifier, with a nested Result type that carries the refresh status,
 * message and an optional cart calculation. The outer type writes only its id. Result writes its
 * id, status, message and calculation in that order and reads them back in the same order.
 */
package com.dornemex.core.network.response

import android.os.Parcel
import android.os.Parcelable

data class RefreshCartResponse(var id: String) : Parcelable {

    data class Result(var id: String) : Parcelable {
        var status: String? = null
        var message: String? = null
        var calculation: CartCalculateResponse? = null

        constructor(parcel: Parcel) : this(parcel.readString()) {
            status = parcel.readString()
            message = parcel.readString()
            // The calculation is itself a Parcelable, so it is restored with that class's loader
            // and comes back null when none was written.
            calculation = parcel.readParcelable(CartCalculateResponse::class.java.classLoader)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(status)
            parcel.writeString(message)
            parcel.writeParcelable(calculation, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * True only for the exact lowercase status "updated"; a null status or any other value,
         * including "Updated", gives false.
         */
        fun isCartChanged(): Boolean {
            return "updated" == status
        }

        companion object CREATOR : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result {
                return Result(parcel)
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }

    }

    constructor(parcel: Parcel) : this(parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RefreshCartResponse> {
        override fun createFromParcel(parcel: Parcel): RefreshCartResponse {
            return RefreshCartResponse(parcel)
        }

        override fun newArray(size: Int): Array<RefreshCartResponse?> {
            return arrayOfNulls(size)
        }
    }
}
