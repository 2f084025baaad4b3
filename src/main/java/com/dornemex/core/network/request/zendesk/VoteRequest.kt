/*
 * Casts an up or down vote on an article. Both the article id and the vote direction go into the
 * URL path, with country and locale as parameters.
 */
package com.dornemex.core.network.request.zendesk

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.network.request.HBRequest
import com.dornemex.core.network.request.HBRequestAPI
import com.dornemex.core.network.response.zendesk.VoteResponse
import com.dornemex.core.utils.LocaleUtils
import com.dornemex.core.utils.json.JsonUtils

class VoteRequest(
    val articleId: String, val vote: Vote,
    countryCode: String, endPoint: String
) :
    HBRequest<VoteResponse>(HBRequestType.HTTP, HBRequestAPI.ZENDESK_VOTE, endPoint) {
    init {
        val locale = LocaleUtils.getZendeskLanguage()
        addParam("country_code", countryCode)
        addParam("locale", locale)
    }

    enum class Vote {
        UP, DOWN
    }

    /**
     * The template takes two values in order: the article id, then "up" or "down" from the
     * lowercased enum name.
     */
    override fun getFullUrl(): String =
        endpoint.plus(String.format(apiUrl, articleId, vote.name.toLowerCase()))

    /**
     * The whole body is parsed into a VoteResponse and returned unchanged.
     */
    override fun parseResponse(responseStr: String?): VoteResponse =
        JsonUtils.getInstance().fromJson(
            responseStr,
            VoteResponse::class.java
        )
}
