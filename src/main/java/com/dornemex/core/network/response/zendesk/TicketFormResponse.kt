package com.dornemex.core.network.response.zendesk

import com.dornemex.core.data.model.zendesk.TicketForm
import com.google.gson.annotations.SerializedName

/**
 * Wrapper of a support ticket form.
 */
data class TicketFormResponse(@SerializedName("ticket_form") val ticketForm: TicketForm)
