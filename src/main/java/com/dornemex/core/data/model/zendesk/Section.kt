package com.dornemex.core.data.model.zendesk

import com.google.gson.annotations.SerializedName

/**
 * A help center section, which groups the articles of one category.
 */
data class Section(
        @SerializedName("id") val id: String,
        @SerializedName("category_id") val categoryId: String,
        @SerializedName("name") val name: String
)
