/*
 * Fetches one page of search results for a query key. The query, page, country and locale
 * parameters are set once at construction, and parseResponse turns the body into a list of
 * results.
 */
package com.dornemex.core.network.request.zendesk

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.zendesk.SearchResult
import com.dornemex.core.network.request.HBRequest
import com.dornemex.core.network.request.HBRequestAPI
import com.dornemex.core.network.response.zendesk.SearchResponse
import com.dornemex.core.utils.LocaleUtils
import com.dornemex.core.utils.json.JsonUtils

class SearchRequest(
    key: String, page: Int, countryCode: String, endPoint: String
) : HBRequest<List<SearchResult>>(HBRequestType.HTTP, HBRequestAPI.ZENDESK_SEARCH, endPoint) {
    init {
        // The locale is read when the request is constructed, so a later language change does not
        // affect an existing instance.
        val locale = LocaleUtils.getZendeskLanguage()

        addParam("query", key)
        addParam("page", page)
        addParam("country_code", countryCode)
        addParam("locale", locale)

    }

    override fun parseResponse(responseStr: String?): List<SearchResult> {
        // A null or whitespace-only body returns an empty list without attempting a parse.
        if (responseStr == null || responseStr.isBlank()) {
            return ArrayList()
        }

        val response = JsonUtils.getInstance().fromJson(responseStr, SearchResponse::class.java)
        return response.results
    }
}
