/*
 * Looks up a Zendesk category id by name. categoryName is formatted into apiUrl, the country code
 * and Zendesk language go as parameters, and only the categoryId string of the parsed reply is
 * returned.
 */
package com.dornemex.core.network.request.zendesk

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.network.request.HBRequest
import com.dornemex.core.network.request.HBRequestAPI
import com.dornemex.core.network.response.zendesk.CategoryIdResponse
import com.dornemex.core.utils.LocaleUtils
import com.dornemex.core.utils.json.JsonUtils

class CategoryIdRequest(val categoryName: String, val countryCode: String, endPoint: String) : HBRequest<String>(HBRequestType.HTTP, HBRequestAPI.ZENDESK_CATEGORY_ID, endPoint) {

    init {
        val locale = LocaleUtils.getZendeskLanguage()
        addParam("country_code", countryCode)
        addParam("locale", locale)
    }

    override fun getFullUrl(): String {
        // As in the other Zendesk requests, apiUrl serves as the format string, and the category
        // name fills its placeholder.
        return endpoint + String.format(apiUrl, categoryName)
    }

    override fun parseResponse(responseStr: String?): String {
        return JsonUtils.getInstance().fromJson(responseStr, CategoryIdResponse::class.java).categoryId
    }

}
