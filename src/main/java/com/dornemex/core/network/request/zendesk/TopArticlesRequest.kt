/*
 * Fetches the top articles. The requested count goes into the URL path, country and locale are
 * parameters, and the article list is parsed from the response.
 */
package com.dornemex.core.network.request.zendesk

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.zendesk.Article
import com.dornemex.core.network.request.HBRequest
import com.dornemex.core.network.request.HBRequestAPI
import com.dornemex.core.network.response.zendesk.ArticlesResponse
import com.dornemex.core.utils.LocaleUtils
import com.dornemex.core.utils.json.JsonUtils

class TopArticlesRequest(val count: Int, countryCode: String, endPoint: String) :
    HBRequest<List<Article>>(HBRequestType.HTTP, HBRequestAPI.ZENDESK_TOP_ARTICLES, endPoint) {

    init {
        val locale = LocaleUtils.getZendeskLanguage()
        addParam("country_code", countryCode)
        addParam("locale", locale)
    }

    /**
     * count is an Int passed to String.format, so the template's placeholder must accept an
     * integer.
     */
    override fun getFullUrl(): String = endpoint.plus(String.format(apiUrl, count))

    /**
     * Unlike the other requests here, this override takes a non-null String and parses it without
     * an empty check.
     */
    override fun parseResponse(responseStr: String): List<Article> =
        JsonUtils.getInstance().fromJson(responseStr, ArticlesResponse::class.java).articles
}
