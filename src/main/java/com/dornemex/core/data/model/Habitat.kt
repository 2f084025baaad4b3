/*
 * Parcelable model holding a brand id and two optional brand lists, written to and rebuilt from a
 * Parcel in one fixed field order; the primary brand is the first essential.
 */
package com.dornemex.core.data.model

import android.os.Parcel
import android.os.Parcelable

data class Habitat(
        var brandId: String
) : Parcelable {

    /**
     * Declared outside the primary constructor, so the data-class equals, hashCode, copy and
     * toString ignore both lists.
     */
    var essentials: List<Brand>? = null
    var restaurants: List<Brand>? = null

    val primaryBrand: Brand?
        get() = essentials?.getOrNull(0)

    /**
     * Reads fields in the exact order writeToParcel writes them; a list written as null comes back
     * as an empty list.
     */
    constructor(parcel: Parcel) : this(parcel.readString()) {
        essentials = ArrayList<Brand>().apply { parcel.readList(this, Brand::class.java.classLoader) }
        restaurants = ArrayList<Brand>().apply { parcel.readList(this, Brand::class.java.classLoader) }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(brandId)
        parcel.writeList(essentials)
        parcel.writeList(restaurants)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Habitat> {
        override fun createFromParcel(parcel: Parcel): Habitat {
            return Habitat(parcel)
        }

        override fun newArray(size: Int): Array<Habitat?> {
            return arrayOfNulls(size)
        }
    }
}
