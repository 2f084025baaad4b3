/*
 * Holds a global product search result: the matching stores with their products, plus a store
 * count and a product count. It flattens that result into an Android Parcel and back, so the
 * Parcel constructor and writeToParcel must handle the three fields in the same order.
 */
package com.dornemex.core.data.model

import android.os.Parcel
import android.os.Parcelable

data class GlobalSearchProductsResponse (

        val stores: List<GlobalSearchStore>,

        val storeCount: Int,

        val productCount: Int

): Response(), Parcelable {

    /**
     * Both counts are plain ints, so reading them in the wrong order would silently swap them.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(GlobalSearchStore.CREATOR),
            parcel.readInt(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(stores)
        parcel.writeInt(storeCount)
        parcel.writeInt(productCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GlobalSearchProductsResponse> {
        override fun createFromParcel(parcel: Parcel): GlobalSearchProductsResponse {
            return GlobalSearchProductsResponse(parcel)
        }

        override fun newArray(size: Int): Array<GlobalSearchProductsResponse?> {
            return arrayOfNulls(size)
        }
    }
}
