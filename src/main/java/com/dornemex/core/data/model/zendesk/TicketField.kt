package com.dornemex.core.data.model.zendesk

import com.google.gson.annotations.SerializedName

/**
 * A field of a support ticket form. type picks the input ("subject", "description", "tagger" for a
 * drop-down of options, "text"); a tagger field carries its options.
 */
data class TicketField(
        @SerializedName("id") val id: String,
        @SerializedName("type") val type: String,
        @SerializedName("raw_title_in_portal") val rawTitleInPortal: String,
        @SerializedName("custom_field_options") val options: MutableList<TicketFieldOption>?
)
