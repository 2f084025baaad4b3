/*
 * Holds product data read from JSON by Gson. Every field is nullable, so callers must handle an
 * absent name, origin or image URL list.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

data class BaseProduct(
        @SerializedName("country_of_origin") val countryOfOrigin: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("dashboard_images") val dashboardImageUrls: List<String>?,
        @SerializedName("images") val imageUrls: List<String>?
) {
}
