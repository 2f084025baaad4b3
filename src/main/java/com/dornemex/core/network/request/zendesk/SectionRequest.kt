/*
 * Fetches a single section by id. The id goes into the URL path, while country and locale are sent
 * as parameters.
 */
package com.dornemex.core.network.request.zendesk

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.zendesk.Section
import com.dornemex.core.network.request.HBRequest
import com.dornemex.core.network.request.HBRequestAPI
import com.dornemex.core.network.response.zendesk.SectionResponse
import com.dornemex.core.utils.LocaleUtils
import com.dornemex.core.utils.json.JsonUtils

class SectionRequest(val sectionId: String, countryCode: String, endPoint: String) :
    HBRequest<Section>(HBRequestType.HTTP, HBRequestAPI.ZENDESK_SECTION, endPoint) {
    init {
        val locale = LocaleUtils.getZendeskLanguage()
        addParam("country_code", countryCode)
        addParam("locale", locale)
    }

    /**
     * apiUrl is used as a format template, so with one placeholder and sectionId "42" the path
     * gets "42" and is appended to endpoint.
     */
    override fun getFullUrl(): String = endpoint.plus(String.format(apiUrl, sectionId))

    override fun parseResponse(responseStr: String?): Section {
        // There is no blank-body guard here, so the body is passed straight to the JSON parser.
        return JsonUtils.getInstance().fromJson(responseStr, SectionResponse::class.java).section
    }
}
