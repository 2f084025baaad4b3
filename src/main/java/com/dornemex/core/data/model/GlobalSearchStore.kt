/*
 * Describes one store within a global search result, with its id, name, catalogId, product count
 * and Product list, and copies it to and from a Parcel field by field.
 */
package com.dornemex.core.data.model

import android.os.Parcel
import android.os.Parcelable

data class GlobalSearchStore (

        val id: Int,

        val name: String,

        val catalogId: String,

        val productCount: Int,

        val products: List<Product>

): Parcelable {

    /**
     * A Parcel has no field names, so reads must follow writeToParcel exactly: int, two strings,
     * int, then the product list rebuilt through Product.CREATOR.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.createTypedArrayList(Product.CREATOR)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(catalogId)
        parcel.writeInt(productCount)
        parcel.writeTypedList(products)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GlobalSearchStore> {
        override fun createFromParcel(parcel: Parcel): GlobalSearchStore {
            return GlobalSearchStore(parcel)
        }

        override fun newArray(size: Int): Array<GlobalSearchStore?> {
            return arrayOfNulls(size)
        }
    }
}
