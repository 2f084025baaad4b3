/*
 * Wraps a checkout result keyed by order id and parcels it in a fixed field order, with the
 * fulfillment ids as an optional int array.
 */
package com.dornemex.core.network.response

import android.os.Parcel
import android.os.Parcelable

data class HabitatCheckoutResponse(var orderId: Int) : Parcelable {
    var userId: Int? = null
    var cardSuffix: String? = null
    var amount: String? = null
    var transactionTime: String? = null
    var orderFulfillmentIds: IntArray? = null

    /**
     * Falls back to 0 when the array is null or empty; for [42, 7] it yields 42.
     */
    val firstOrderFulfillmentId: Int
        get() = orderFulfillmentIds?.firstOrNull() ?: 0

    constructor(parcel: Parcel) : this(parcel.readInt()) {
        userId = parcel.readValue(Int::class.java.classLoader) as? Int
        cardSuffix = parcel.readString()
        amount = parcel.readString()
        transactionTime = parcel.readString()
        // Gives back null if a null array was written, so null and empty stay distinct after the
        // round trip.
        orderFulfillmentIds = parcel.createIntArray()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(orderId)
        // The order here must mirror the parcel constructor: orderId, userId, cardSuffix, amount,
        // transactionTime, then the array.
        parcel.writeValue(userId)
        parcel.writeString(cardSuffix)
        parcel.writeString(amount)
        parcel.writeString(transactionTime)
        parcel.writeIntArray(orderFulfillmentIds)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HabitatCheckoutResponse> {
        override fun createFromParcel(parcel: Parcel): HabitatCheckoutResponse {
            return HabitatCheckoutResponse(parcel)
        }

        override fun newArray(size: Int): Array<HabitatCheckoutResponse?> {
            return arrayOfNulls(size)
        }
    }
}
