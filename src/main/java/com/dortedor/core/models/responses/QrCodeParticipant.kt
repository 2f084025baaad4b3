package com.dortedor.core.models.responses

import android.os.Parcel
import android.os.Parcelable
import com.dortedor.core.helpers.KParcelable
import com.dortedor.core.helpers.parcelableCreator
import com.google.gson.annotations.SerializedName

/**
 * The party a scanned code stands for. The code's type prefix decides which one Dortedor parses:
 * "uid" a user, "pmt" a fixed-amount payment of a merchant, "mid" a merchant.
 */
sealed class QrCodeParticipant : KParcelable {

    data class User(
        @SerializedName("name") val name: String,
        @SerializedName("email") val email: String?
    ) : QrCodeParticipant() {

        /**
         * Reads in the order writeToParcel writes: name first, which must not be null, then email,
         * which may be null.
         */
        private constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString())

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeString(email)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<User> = parcelableCreator { User(it) }
        }
    }

    /**
     * The parcel holds only the short name, so the order is trivial, but a new field must be
     * written and read in the same position.
     */
    data class Merchant(
        @SerializedName("short_name") val shortName: String
    ) : QrCodeParticipant() {

        private constructor(parcel: Parcel) : this(parcel.readString()!!)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(shortName)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Merchant> = parcelableCreator { Merchant(it) }
        }
    }

    /**
     * A payment asks for a fixed amount, to be paid to its merchant.
     */
    data class Payment(
        @SerializedName("merchant") val merchantResponse: Merchant,
        @SerializedName("amount_cents") val amountCents: Long
    ) : QrCodeParticipant() {

        /**
         * The merchant was written with writeParcelable, so it is read back with Merchant's class
         * loader, before the amount as on write.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readParcelable<Merchant>(Merchant::class.java.classLoader)!!,
            parcel.readLong()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(merchantResponse, flags)
            dest.writeLong(amountCents)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Payment> = parcelableCreator { Payment(it) }
        }
    }
}
