/*
 * Fetches a ticket form definition by id. The id goes into the URL path, with country and locale
 * sent as parameters.
 */
package com.dornemex.core.network.request.zendesk

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.zendesk.TicketForm
import com.dornemex.core.network.request.HBRequest
import com.dornemex.core.network.request.HBRequestAPI
import com.dornemex.core.network.response.zendesk.TicketFormResponse
import com.dornemex.core.utils.LocaleUtils
import com.dornemex.core.utils.json.JsonUtils

class TicketFormRequest(val ticketId: String, countryCode: String, endPoint: String) :
    HBRequest<TicketForm>(HBRequestType.HTTP, HBRequestAPI.ZENDESK_FORM, endPoint) {
    init {
        val locale = LocaleUtils.getZendeskLanguage()
        addParam("country_code", countryCode)
        addParam("locale", locale)
    }

    /**
     * ticketId fills the apiUrl template, and the result is appended to endpoint.
     */
    override fun getFullUrl(): String = endpoint.plus(String.format(apiUrl, ticketId))

    override fun parseResponse(responseStr: String?): TicketForm {
        // The body goes straight to the parser with no blank check, and only the ticketForm part
        // of the wrapper is returned.
        return JsonUtils.getInstance().fromJson(responseStr, TicketFormResponse::class.java).ticketForm
    }
}
