/*
 * Holds one user's profile, payment, cart and store state so it can be passed between Android
 * components as a Parcelable. The secondary constructor reads the fields back in exactly the order
 * writeToParcel writes them. Nullable numbers, flags and the location go through
 * writeValue/readValue, so a null survives the round trip instead of becoming 0 or false. CREATOR
 * routes every unparcel through that constructor.
 */
package com.dornemex.habitat.model

import android.os.Parcel
import android.os.Parcelable

data class HabitatUser(var id: Int) : Parcelable {

    var backendReferenceId: Int? = null
    var name: String? = null
    var email: String? = null
    var phoneNumber: String? = null
    var locale: String? = null
    var paymentDeviceId: Int? = null
    var paymentDeviceCode: String? = null
    var paymentMethod: String? = null
    var cartToken: String? = null

    var inStore: Boolean? = null

    var role: Int? = null
    var hasScanNGo: Boolean? = null

    var location: HabitatLocation.Location? = null

    /**
     * The read order must stay identical to writeToParcel, since Parcel has no field names;
     * inserting or reordering a field on one side only shifts every later value.
     */
    constructor(parcel: Parcel) : this(parcel.readInt()) {
        // readValue returns null when null was written, and the safe cast also yields null rather
        // than throwing if the stored value has another type.
        backendReferenceId = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        email = parcel.readString()
        phoneNumber = parcel.readString()
        locale = parcel.readString()
        paymentDeviceId = parcel.readValue(Int::class.java.classLoader) as? Int
        paymentDeviceCode = parcel.readString()
        paymentMethod = parcel.readString()
        cartToken = parcel.readString()
        inStore = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        role = parcel.readValue(Int::class.java.classLoader) as? Int
        hasScanNGo = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // The Location class's loader is passed so readValue can resolve that type while
        // rebuilding the value.
        location = parcel.readValue(HabitatLocation.Location::class.java.classLoader) as? HabitatLocation.Location
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeValue(backendReferenceId)
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(phoneNumber)
        parcel.writeString(locale)
        parcel.writeValue(paymentDeviceId)
        parcel.writeString(paymentDeviceCode)
        parcel.writeString(paymentMethod)
        parcel.writeString(cartToken)
        parcel.writeValue(inStore)
        parcel.writeValue(role)
        parcel.writeValue(hasScanNGo)
        parcel.writeValue(location)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<HabitatUser> {
        override fun createFromParcel(parcel: Parcel): HabitatUser = HabitatUser(parcel)
        override fun newArray(size: Int): Array<HabitatUser?> = arrayOfNulls(size)
    }
}
