/*
 * Carries the cashback totals in cents, read from JSON by Gson and passed between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor must use the same
 * order.
 */
package com.dortedor.core.models

import android.os.Parcel
import android.os.Parcelable
import com.dortedor.core.helpers.KParcelable
import com.google.gson.annotations.SerializedName

data class CashBackInfo(
        @SerializedName("total_earning_amount_cents")
        val totalEarnings: Int,
        @SerializedName("total_pending_amount_cents")
        val totalPending: Int
) : KParcelable {
    private constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt()
    )

    /**
     * Earnings are written before pending, and the Parcel constructor reads them in that order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(totalEarnings)
        writeInt(totalPending)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashBackInfo> = object : Parcelable.Creator<CashBackInfo> {
            override fun createFromParcel(source: Parcel): CashBackInfo = CashBackInfo(source)
            override fun newArray(size: Int): Array<CashBackInfo?> = arrayOfNulls(size)
        }
    }
}
