/*
 * Lists the Zendesk articles of one section. sectionId is formatted into apiUrl, and the request
 * sends the same country code and Zendesk language parameters as the single-article request.
 */
package com.dornemex.core.network.request.zendesk

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.zendesk.Article
import com.dornemex.core.network.request.HBRequest
import com.dornemex.core.network.request.HBRequestAPI
import com.dornemex.core.network.response.zendesk.ArticlesResponse
import com.dornemex.core.utils.LocaleUtils
import com.dornemex.core.utils.json.JsonUtils

class ArticlesRequest(val sectionId: String,
                      countryCode: String,
                      endPoint: String
): HBRequest<List<Article>>(HBRequestType.HTTP, HBRequestAPI.ZENDESK_ARTICLES, endPoint) {

    init {
        val locale = LocaleUtils.getZendeskLanguage()
        addParam("country_code", countryCode)
        addParam("locale", locale)
    }

    override fun getFullUrl(): String {
        return endpoint + String.format(apiUrl, sectionId)
    }

    override fun parseResponse(responseStr: String?): List<Article> {
        // A null or blank body returns a new empty list instead of null, so callers can iterate
        // the result without a null check. Otherwise the articles field of the parsed wrapper is
        // returned.
        return if(responseStr.isNullOrBlank()) ArrayList() else JsonUtils.getInstance().fromJson(responseStr, ArticlesResponse::class.java).articles
    }

}
