/*
 * Gson wrapper that reads the JSON data array into a list of pinned content.
 */
package com.dortedor.core.models.responses

import com.dortedor.core.models.PinnedContent
import com.google.gson.annotations.SerializedName

data class PinnedContentResponse(
    @SerializedName("data")
    val data: List<PinnedContent>
)
