/*
 * Refreshes the deals for a cart identified by its token, sending the country code and the base
 * class's locale, and parses the reply into CartDeals.
 */
package com.dornemex.core.network.request

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.CartDeals
import com.dornemex.core.utils.json.JsonUtils

class DealRefreshCartRequest(val cartToken: String, countryCode: String) : HBRequest<CartDeals>(HBRequestType.HTTP, HBRequestAPI.REFRESH_CART_DEAL) {

    init {
        addParam("countryCode", countryCode)
        addParam("locale", locale)
    }

    override fun getFullUrl(): String {
        // The base URL is built first and then {CartToken} is replaced, so the token lands in the
        // path rather than the query.
        val fullUrl = super.getFullUrl()
        return fullUrl.replace("{CartToken}", cartToken)
    }

    override fun parseResponse(responseStr: String?): CartDeals? {
        return JsonUtils.getInstance().fromJson(responseStr, CartDeals::class.java)
    }
}
