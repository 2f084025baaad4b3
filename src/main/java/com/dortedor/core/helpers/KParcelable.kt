/*
 * Parcelable base that supplies describeContents as 0; implementors write fields themselves.
 */
package com.dortedor.core.helpers

import android.os.Parcel
import android.os.Parcelable

interface KParcelable : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int)
}
