/*
 * Builds a Parcelable.Creator from a single lambda that reads one instance from a Parcel; newArray
 * fills with nulls.
 */
package com.dortedor.core.helpers

import android.os.Parcel
import android.os.Parcelable

inline fun <reified T> parcelableCreator(crossinline create: (source: Parcel) -> T) =
        object : Parcelable.Creator<T> {
            override fun createFromParcel(source: Parcel): T = create(source)

            override fun newArray(size: Int): Array<T?> = arrayOfNulls<T>(size)
        }
