/*
 * Fetches the sections of one category. The category id goes into the URL path, country and locale
 * are added as parameters, and the parsed section list comes back to the caller.
 */
package com.dornemex.core.network.request.zendesk

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.zendesk.Section
import com.dornemex.core.network.request.HBRequest
import com.dornemex.core.network.request.HBRequestAPI
import com.dornemex.core.network.response.zendesk.SectionsResponse
import com.dornemex.core.utils.LocaleUtils
import com.dornemex.core.utils.json.JsonUtils

class SectionsRequest(val categoryId: String, countryCode: String, endPoint: String) :
    HBRequest<List<Section>>(HBRequestType.HTTP, HBRequestAPI.ZENDESK_SECTIONS, endPoint) {

    init {
        val locale = LocaleUtils.getZendeskLanguage()
        addParam("country_code", countryCode)
        addParam("locale", locale)
    }

    /**
     * categoryId fills the placeholder in the apiUrl template, and the result is appended to
     * endpoint.
     */
    override fun getFullUrl(): String = endpoint.plus(String.format(apiUrl, categoryId))

    override fun parseResponse(responseStr: String?): List<Section> {
        // A null or whitespace-only body returns an empty list, so callers can iterate the result
        // without a parse attempt.
        if (responseStr == null || responseStr.isBlank()) {
            return ArrayList()
        }

        // Only the sections list is returned; the rest of the parsed wrapper is dropped.
        val response = JsonUtils.getInstance().fromJson(responseStr, SectionsResponse::class.java)
        return response.sections
    }
}
