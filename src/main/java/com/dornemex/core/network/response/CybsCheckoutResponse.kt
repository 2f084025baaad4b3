/*
 * Holds a checkout reply as a status code plus nullable fields, and carries it between Android
 * components as a Parcelable. The parcel constructor reads values in exactly the order
 * writeToParcel writes them. It starts with code because the primary constructor needs that value
 * first, then assigns the remaining fields.
 */
package com.dornemex.core.network.response

import android.os.Parcel
import android.os.Parcelable

data class CybsCheckoutResponse(var code: Int) : Parcelable {
    var success: Boolean? = null
    var message: String? = null
    var orderGuid: String? = null
    var orderId: Int? = null
    var orderFulfillmentId: Int? = null
    var acsUrl: String? = null
    var paReq: String? = null
    var termUrl: String? = null
    var xid: String? = null

    /**
     * Reordering any read here or any write below shifts every later field, so both lists must
     * change together.
     */
    constructor(parcel: Parcel) : this(parcel.readInt()) {
        success = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        message = parcel.readString()
        orderGuid = parcel.readString()
        orderId = parcel.readValue(Int::class.java.classLoader) as? Int
        orderFulfillmentId = parcel.readValue(Int::class.java.classLoader) as? Int
        acsUrl = parcel.readString()
        paReq = parcel.readString()
        termUrl = parcel.readString()
        xid = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        // writeValue keeps a null Boolean or Int distinct from false or 0, which writeInt could
        // not do.
        parcel.writeValue(success)
        parcel.writeString(message)
        parcel.writeString(orderGuid)
        parcel.writeValue(orderId)
        parcel.writeValue(orderFulfillmentId)
        parcel.writeString(acsUrl)
        parcel.writeString(paReq)
        parcel.writeString(termUrl)
        parcel.writeString(xid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CybsCheckoutResponse> {
        override fun createFromParcel(parcel: Parcel): CybsCheckoutResponse {
            return CybsCheckoutResponse(parcel)
        }

        override fun newArray(size: Int): Array<CybsCheckoutResponse?> {
            return arrayOfNulls(size)
        }
    }
}
