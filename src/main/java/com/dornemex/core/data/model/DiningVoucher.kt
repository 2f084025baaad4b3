/*
 * Describes a dining voucher and makes it Parcelable so it can be passed between Android
 * components. writeToParcel writes the fields one after another, and the secondary constructor
 * rebuilds the voucher from that sequence. The companion object creates instances from parcels and
 * filters voucher lists down to the available ones.
 */
package com.dornemex.core.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Only id is in the primary constructor, so two vouchers with equal ids are equal even if their
 * other fields differ.
 */
data class DiningVoucher(
    var id: Int) : Parcelable {

    var brandId: String? = null
    var brandSlug: String? = null
    var brandName: String? = null
    var code: String? = null
    var description: String? = null
    var storeId: String? = null
    var storeName: String? = null
    var address: Address? = null
    var maximumUsageAmount: Int = 0
    var availableUsageCount: Int = 0
    var voucherType: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var available: Boolean = false
    var storeDeliveryTypes: List<String>? = listOf()
    var stores: List<Brand>? = listOf()

    /**
     * True when no type other than dine_in is listed: [dine_in] gives true, [dine_in, delivery]
     * gives false, and null or empty also gives true.
     */
    val isDineInOnly: Boolean get() = storeDeliveryTypes.orEmpty().filter{ it!="dine_in"}.isNullOrEmpty()

    /**
     * Reads must match the writeToParcel order exactly. stores is not parceled, so it comes back
     * as its default.
     */
    constructor(parcel: Parcel) : this(parcel.readInt()) {
        brandId = parcel.readString()
        brandSlug = parcel.readString()
        brandName = parcel.readString()
        code = parcel.readString()
        description = parcel.readString()
        storeId = parcel.readString()
        storeName = parcel.readString()
        // Uses Address's class loader to rebuild the nested object; a null written address reads
        // back as null.
        address = parcel.readParcelable(Address::class.java.classLoader)
        availableUsageCount = parcel.readInt()
        voucherType = parcel.readString()
        startDate = parcel.readString()
        endDate = parcel.readString()
        // The boolean travels as a byte: 1 for true, 0 for false.
        available = parcel.readByte() != 0.toByte()
        maximumUsageAmount = parcel.readInt()
        // A null list written by writeStringList comes back as null.
        storeDeliveryTypes = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(brandId)
        parcel.writeString(brandSlug)
        parcel.writeString(brandName)
        parcel.writeString(code)
        parcel.writeString(description)
        parcel.writeString(storeId)
        parcel.writeString(storeName)
        // Passes the caller's flags through to the nested Address.
        parcel.writeParcelable(address, flags)
        parcel.writeInt(availableUsageCount)
        parcel.writeString(voucherType)
        parcel.writeString(startDate)
        parcel.writeString(endDate)
        parcel.writeByte(if (available) 1 else 0)
        parcel.writeInt(maximumUsageAmount)
        parcel.writeStringList(storeDeliveryTypes)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android finds the static CREATOR field it requires when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<DiningVoucher> {
        override fun createFromParcel(parcel: Parcel): DiningVoucher {
            return DiningVoucher(parcel)
        }

        override fun newArray(size: Int): Array<DiningVoucher?> {
            return arrayOfNulls(size)
        }

        @JvmStatic
        fun filterAvailableDiningVouchers(diningVouchers: List<DiningVoucher>?) : List<DiningVoucher> {
            // A null input gives an empty list. Matching vouchers keep their original order.
            return diningVouchers?.filter { it.available }.orEmpty()
        }

    }
}
