/*
 * Pairs a store with a catalog; Gson fills storeId from JSON "id".
 */
package com.dornemex.core.data.model

import com.google.gson.annotations.SerializedName

data class Catalog(
        @SerializedName("id") val storeId: Int,
        val catalogId: Int
)
