/*
 * Gson model of a ticket form, with each property read from its JSON key and the nested ticket
 * fields parsed as a list.
 */
package com.dornemex.core.data.model.zendesk

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the form can be built with no arguments; position starts at
 * -1.
 */
data class TicketForm(
        @SerializedName("id") val id: String = "",
        @SerializedName("name") val name: String = "",
        @SerializedName("raw_name") val rawName: String = "",
        @SerializedName("display_name") val displayName: String = "",
        @SerializedName("raw_display_name") val rawDisplayName: String = "",
        @SerializedName("position") val position: Int = -1,
        @SerializedName("ticket_fields") val ticketField: List<TicketField> = ArrayList())
