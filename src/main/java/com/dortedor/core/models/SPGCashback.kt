/*
 * Carries a cashback amount in cents and its currency, mapped from JSON by Gson and passed between
 * Android components as a Parcelable built through CREATOR.
 */
package com.dortedor.core.models

import android.os.Parcel
import android.os.Parcelable
import com.dortedor.core.helpers.KParcelable
import com.google.gson.annotations.SerializedName

data class SPGCashback(
  @SerializedName("amount_cents") val amountCents: Long,
  @SerializedName("currency") val currency: String
) : KParcelable {
  /**
   * Reads fields in the same order writeToParcel writes them; a null currency in the parcel
   * throws.
   */
  private constructor(source: Parcel) : this(source.readLong(), source.readString()!!)

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeLong(amountCents)
    dest.writeString(currency)
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<SPGCashback> = object : Parcelable.Creator<SPGCashback> {
      override fun createFromParcel(source: Parcel): SPGCashback = SPGCashback(source)
      override fun newArray(size: Int): Array<SPGCashback?> = arrayOfNulls(size)
    }
  }
}
