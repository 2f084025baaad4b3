package com.dornemex.core.data.model.zendesk

import com.google.gson.annotations.SerializedName

/**
 * An article found by a help center search. The snippet is HTML with the matched words in <em>.
 * Every field has a default, so Gson builds through the no-argument constructor and a result
 * without a category keeps an empty categoryName.
 */
data class SearchResult(
        @SerializedName("id") val id: String = "",
        @SerializedName("title") val title: String = "",
        @SerializedName("snippet") val snippet: String = "",
        @SerializedName("category_id") val categoryId: String = "",
        @SerializedName("category_name") val categoryName: String = ""
)
