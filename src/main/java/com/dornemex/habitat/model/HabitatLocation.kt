/*
 * Models the locations answer and lets a single Location travel through Intents and Bundles, since
 * Location, GeoLoc and StoreInfo are Parcelable while the wrapping HabitatLocation is not. A
 * Location writes its own id, name and type, then hands its GeoLoc and StoreInfo to
 * writeParcelable, which records their class names so readParcelable with their class loaders
 * restores each nested object. Each type reads fields back in exactly the order its writeToParcel
 * writes them, so both sides must change together.
 */
package com.dornemex.habitat.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Habitat locations (offices, condos) near a point, from /api/v2/locations.
 * JSON: {"locations": [{"id": "12", "name": "...", "locationType": 1,
 *        "geoLoc": {"lat": 1.3, "lng": 103.8},
 *        "storeInfo": {"essentials": ["5"], "restaurants": ["7"], "scanAndGo": ["9"]}}]}
 */
data class HabitatLocation(val locations: List<Location>?) {

    /**
     * One habitat location and the ids of the stores that serve it.
     */
    data class Location(
            val id: String?,
            val name: String?,
            val locationType: Int,
            val geoLoc: GeoLoc?,
            val storeInfo: StoreInfo?
    ) : Parcelable {

        /**
         * Read in the order writeToParcel writes.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readParcelable(GeoLoc::class.java.classLoader),
                parcel.readParcelable(StoreInfo::class.java.classLoader))

        /**
         * A null id or name goes through writeString and comes back as null, and a null geoLoc or
         * storeInfo is written as a null marker that readParcelable returns as null, so missing
         * JSON parts survive the round trip.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(name)
            parcel.writeInt(locationType)
            parcel.writeParcelable(geoLoc, flags)
            parcel.writeParcelable(storeInfo, flags)
        }

        /**
         * 0 because none of these objects hold file descriptors.
         */
        override fun describeContents(): Int = 0

        /**
         * Naming the companion CREATOR gives Location the static CREATOR field that Android looks
         * up when it rebuilds a Location from a parcel, as the readParcelable calls here do for
         * the nested types.
         */
        companion object CREATOR : Parcelable.Creator<Location> {
            override fun createFromParcel(parcel: Parcel): Location = Location(parcel)
            override fun newArray(size: Int): Array<Location?> = arrayOfNulls(size)
        }
    }

    /**
     * A point as two plain doubles, e.g. lat 1.3 and lng 103.8; unlike the other fields, neither
     * can be null once read.
     */
    data class GeoLoc(val lat: Double, val lng: Double) : Parcelable {

        /**
         * lat is read first, then lng; since both are doubles, a swapped order on either side
         * would silently swap the coordinates instead of failing.
         */
        constructor(parcel: Parcel) : this(parcel.readDouble(), parcel.readDouble())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeDouble(lat)
            parcel.writeDouble(lng)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<GeoLoc> {
            override fun createFromParcel(parcel: Parcel): GeoLoc = GeoLoc(parcel)
            override fun newArray(size: Int): Array<GeoLoc?> = arrayOfNulls(size)
        }
    }

    /**
     * Store ids (as text) of the essentials shops, restaurants and Scan & Go stores of a location.
     */
    data class StoreInfo(
            val essentials: List<String>?,
            val restaurants: List<String>?,
            val scanAndGo: List<String>?
    ) : Parcelable {

        /**
         * createStringArrayList gives null where writeStringList wrote a null list, so a missing
         * category stays null rather than turning into an empty list.
         */
        constructor(parcel: Parcel) : this(
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                parcel.createStringArrayList())

        /**
         * Order is essentials, restaurants, scanAndGo; all three are string lists, so a mismatch
         * with the constructor would move ids between categories without any error.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeStringList(essentials)
            parcel.writeStringList(restaurants)
            parcel.writeStringList(scanAndGo)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<StoreInfo> {
            override fun createFromParcel(parcel: Parcel): StoreInfo = StoreInfo(parcel)
            override fun newArray(size: Int): Array<StoreInfo?> = arrayOfNulls(size)
        }
    }
}
