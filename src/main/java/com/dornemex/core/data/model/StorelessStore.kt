/*
 * Holds a store's id, catalog id, image URL and name. Gson reads these from JSON, and the class is
 * passed between Android components as a Parcel.
 */
package com.dornemex.core.data.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Minimal store model holding only the id, catalog id, image URL and name.
 */
@SuppressLint("ParcelCreator")
data class StorelessStore(
    @SerializedName("id") val storeId: String, val catalogId: String, val imageUrl: String, val name: String
) : Parcelable {

    /**
     * Reads the four strings in the same order writeToParcel writes them. A null string makes !!
     * throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(storeId)
        parcel.writeString(catalogId)
        parcel.writeString(imageUrl)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR so that Parcelable can find the factory.
     */
    companion object CREATOR : Parcelable.Creator<StorelessStore> {

        override fun createFromParcel(parcel: Parcel): StorelessStore {
            return StorelessStore(parcel)
        }

        override fun newArray(size: Int): Array<StorelessStore?> {
            // Returns an array of nulls for the framework to fill.
            return arrayOfNulls(size)
        }
    }
}
