/*
 * Holds four limits (minimum top-up, transaction, balance and minimum withdrawal), decoded by Gson
 * and parcelled as four longs in the order they are declared.
 */
package com.dortedor.core.models

import android.os.Parcel
import android.os.Parcelable
import com.dortedor.core.helpers.KParcelable
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class Limit(
    @SerializedName("min_topup")
    val minTopup: Long,
    @SerializedName("transaction")
    val transaction: Long,
    @SerializedName("balance")
    val balance: Long,
    @SerializedName("min_withdrawal")
    val minWithdrawal: Long
): KParcelable {

    /**
     * Must read the longs in the exact order writeToParcel writes them; all four are Long, so
     * swapping two would exchange limits without any error.
     */
    private constructor(src: Parcel) : this(src.readLong(), src.readLong(), src.readLong(), src.readLong())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(minTopup)
        dest.writeLong(transaction)
        dest.writeLong(balance)
        dest.writeLong(minWithdrawal)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Limit> = object : Parcelable.Creator<Limit> {
            override fun createFromParcel(source: Parcel): Limit = Limit(source)
            override fun newArray(size: Int): Array<Limit?> = arrayOfNulls(size)
        }
    }

}
