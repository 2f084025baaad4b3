/*
 * Models a saved payment device as seven strings, filled from JSON through Gson's SerializedName
 * keys and passed between Android components in a Parcel. writeToParcel writes the fields in
 * declaration order, and the private Parcel constructor reads them back in that same order.
 */
package com.dortedor.core.models

import android.os.Parcel
import android.os.Parcelable
import com.dortedor.core.helpers.KParcelable
import com.dortedor.core.helpers.parcelableCreator
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class PaymentDevice(@SerializedName("id") var id: String,
                         @SerializedName("expiration") var expiration: String,
                         @SerializedName("account_mask") var accountMask: String,
                         @SerializedName("device_type") var deviceType: String,
                         @SerializedName("device_type_name") var deviceTypeName: String,
                         @SerializedName("three_d_secure_support") var threeDSecureStatus: String,
                         @SerializedName("iin_number") var iinNumber: String,
                        ) : KParcelable {

    /**
     * Reads the seven strings in the order writeToParcel wrote them. A null string makes the !!
     * throw a NullPointerException.
     */
    private constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!
    )

    /**
     * Any field added, removed or reordered here must change the Parcel constructor the same way,
     * or values land in the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(expiration)
        writeString(accountMask)
        writeString(deviceType)
        writeString(deviceTypeName)
        writeString(threeDSecureStatus)
        writeString(iinNumber)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android needs in order to rebuild the
         * object from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentDevice> = parcelableCreator { PaymentDevice(it) }
    }
}
