/*
 * Holds an image URL and a content URL, read from JSON by Gson.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

data class PinnedContent(@SerializedName("image_url") val imageUrl: String,
                         @SerializedName("content_url") val contentUrl: String)
