/*
 * Fetches the Zendesk categories for a country and language. With no getFullUrl override, the URL
 * has no id to fill in. The category list is unwrapped from a CategoriesResponse.
 */
package com.dornemex.core.network.request.zendesk

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.zendesk.Category
import com.dornemex.core.network.request.HBRequest
import com.dornemex.core.network.request.HBRequestAPI
import com.dornemex.core.network.response.zendesk.CategoriesResponse
import com.dornemex.core.utils.LocaleUtils
import com.dornemex.core.utils.json.JsonUtils

class CategoriesRequest(countryCode: String,
                        endPoint: String
) : HBRequest<List<Category>> (HBRequestType.HTTP, HBRequestAPI.ZENDESK_CATEGORIES, endPoint) {

    init {
        val locale = LocaleUtils.getZendeskLanguage()
        addParam("country_code", countryCode)
        addParam("locale", locale)
    }

    override fun parseResponse(responseStr: String?): List<Category> {
        // A null or blank body becomes an empty list rather than null, matching the articles
        // request.
        return if(responseStr.isNullOrBlank()) ArrayList() else JsonUtils.getInstance().fromJson(responseStr, CategoriesResponse::class.java).categories
    }

}
