package com.dornemex.core.data.model.zendesk

import com.google.gson.annotations.SerializedName

/**
 * One choice of a drop-down ticket field: the shown name and the value sent with the ticket.
 */
data class TicketFieldOption(
        @SerializedName("raw_name") val rawName: String,
        @SerializedName("value") val value: String
)
