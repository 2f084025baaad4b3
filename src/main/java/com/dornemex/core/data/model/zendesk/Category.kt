package com.dornemex.core.data.model.zendesk

import com.google.gson.annotations.SerializedName

/**
 * A help center category. keyName is the language-independent key of the category (e.g.
 * "groceries"), which names the service the category belongs to; name is the shown, translated
 * title.
 */
data class Category(
        @SerializedName("id") val id: String,
        @SerializedName("name") val name: String,
        @SerializedName("key_name") val keyName: String
)
