/*
 * Loads one Zendesk article. articleId is formatted into the URL, the country code and language go
 * as query parameters, and the reply is unwrapped from its ArticleResponse wrapper.
 */
package com.dornemex.core.network.request.zendesk

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.zendesk.Article
import com.dornemex.core.network.request.HBRequest
import com.dornemex.core.network.request.HBRequestAPI
import com.dornemex.core.network.response.zendesk.ArticleResponse
import com.dornemex.core.utils.LocaleUtils
import com.dornemex.core.utils.json.JsonUtils

class ArticleRequest(val articleId: String,
                     countryCode: String,
                     endPoint: String
): HBRequest<Article>(HBRequestType.HTTP, HBRequestAPI.ZENDESK_ARTICLE, endPoint) {

    init {
        // This local locale shadows the inherited one, so the Zendesk language from LocaleUtils is
        // sent instead.
        val locale = LocaleUtils.getZendeskLanguage()
        addParam("country_code", countryCode)
        addParam("locale", locale)
    }

    override fun getFullUrl(): String {
        // apiUrl is used as a format string, so articleId fills its placeholder.
        return endpoint + String.format(apiUrl, articleId)
    }

    override fun parseResponse(responseStr: String?): Article {
        val response = JsonUtils.getInstance().fromJson(responseStr, ArticleResponse::class.java)
        return response.article
    }

}
