package com.dortedor.core.models.responses

import android.os.Parcel
import android.os.Parcelable
import com.dortedor.core.helpers.KParcelable
import com.dortedor.core.helpers.parcelableCreator
import com.google.gson.annotations.SerializedName

/**
 * Answer of GET /api/qr_code_info: the participant the code stands for and the full code, which
 * is what a payment to that participant sends.
 */
data class QrCodeResponse<T : QrCodeParticipant>(
    @SerializedName("data") val data: T,
    @SerializedName("full_code") val fullCode: String
) : KParcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The participant is written with its class name, so each subtype is read back as itself.
        dest.writeParcelable(data, flags)
        dest.writeString(fullCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QrCodeResponse<QrCodeParticipant>> = parcelableCreator {
            // Reads in write order: the participant, then the code. The creator is typed on the
            // base class, so a caller casts to the subtype it expects.
            QrCodeResponse(
                it.readParcelable<QrCodeParticipant>(QrCodeParticipant::class.java.classLoader)!!,
                it.readString()!!
            )
        }
    }
}
