/*
 * Holds one payment device record whose fields Gson maps from JSON keys, and passes it between
 * Android components as a Parcelable. writeToParcel and the private Parcel constructor handle the
 * twelve constructor fields in one fixed order. CREATOR uses that constructor to rebuild
 * instances. The IIN and account-mask getters return the stored value, or the MASK_NUM placeholder
 * when it is empty.
 */
package com.dortedor.core.models

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.dortedor.core.helpers.KParcelable
import com.google.gson.annotations.SerializedName

/**
 * Payment device (for example a card) as serialized by Gson
 * and passed between components as a Parcelable.
 */
data class UnityPaymentDevice(
    @SerializedName("code")
    var code: String,

    @SerializedName("user_code")
    var userCode: String?,

    @SerializedName("payment_gateway")
    var paymentGateway: String?,


    @SerializedName("country_code")
    var countryCode: String,

    @SerializedName("device_type")
    var deviceType: String,

    @SerializedName("device_type_name")
    var deviceTypeName: String,

    @SerializedName("card_type")
    var cardType: String,

    @SerializedName("iin_number")
    var iinNumber: String?,

    @SerializedName("account_mask")
    var accMask: String?,

    @SerializedName("expiration")
    var expiration: String,

    @SerializedName("three_d_secure_support")
    var threeDSecureSupport: String,

    @SerializedName("created_at")
    var createdAt: String?

): KParcelable {
    /**
     * These fields are declared in the body rather than the constructor, so they are left out of
     * equals, hashCode, copy and the parcel.
     */
    private var issuerIdentificationNumber: String? = MASK_NUM
    private var accountMaskOverride: String? = MASK_NUM

    fun setIssuerIdentificationNumber(issuerIdentificationNumber: String?) {
        this.issuerIdentificationNumber = issuerIdentificationNumber
    }

    // Falls back to MASK_NUM when no IIN is present
    fun getIssuerIdentificationNumber(): String? {
        // The getter reads the constructor property iinNumber. For example, null or "" gives
        // "****", and "123456" is returned as is.
        return if (!TextUtils.isEmpty(iinNumber)) iinNumber else MASK_NUM
    }

    fun setAccountMask(accountMaskOverride: String?) {
        this.accountMaskOverride = accountMaskOverride
    }

    // Falls back to MASK_NUM when no account mask is present
    fun getAccountMask(): String? {
        // Because of the empty check, a value that came back from a parcel as "" also shows as
        // "****".
        return if (!TextUtils.isEmpty(accMask)) accMask else MASK_NUM
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side means
     * changing the other. The !! on required fields throws if a null string is read there.
     */
    private constructor(source: Parcel) : this(
        code = source.readString()!!,
        userCode = source.readString(),
        countryCode = source.readString()!!,
        paymentGateway = source.readString(),
        accMask = source.readString(),
        deviceType = source.readString()!!,
        deviceTypeName = source.readString()!!,
        cardType = source.readString()!!,
        iinNumber = source.readString(),
        threeDSecureSupport = source.readString()!!,
        expiration = source.readString()!!,
        createdAt = source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        // Nullable fields are written as empty strings. After a round trip, null comes back as ""
        // rather than null.
        dest.writeString(userCode ?: "")
        dest.writeString(countryCode)
        dest.writeString(paymentGateway ?: "")
        dest.writeString(accMask ?: "")
        dest.writeString(deviceType)
        dest.writeString(deviceTypeName)
        dest.writeString(cardType)
        dest.writeString(iinNumber ?: "")
        dest.writeString(threeDSecureSupport)
        dest.writeString(expiration)
        dest.writeString(createdAt ?: "")
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UnityPaymentDevice> = object : Parcelable.Creator<UnityPaymentDevice> {
            override fun createFromParcel(source: Parcel): UnityPaymentDevice = UnityPaymentDevice(source)

            override fun newArray(size: Int): Array<UnityPaymentDevice?> = arrayOfNulls(size)
        }

        @JvmStatic
        val MASK_NUM = "****"

    }
}
