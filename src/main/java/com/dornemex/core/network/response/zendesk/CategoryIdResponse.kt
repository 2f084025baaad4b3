package com.dornemex.core.network.response.zendesk

import com.google.gson.annotations.SerializedName

/**
 * Id of the help center category found by its name.
 */
data class CategoryIdResponse(@SerializedName("category_id") val categoryId: String)
