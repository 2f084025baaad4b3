/*
 * Fetches the verticals display order feature toggle for one country and wraps the parsed toggle
 * values in ServicesOrders. Two requests are equal and hash alike exactly when their country codes
 * match.
 */
package com.dornemex.core.network.request

import com.dornemex.core.data.enums.FeatureToggleKey
import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.network.response.ServicesOrderFeatureToggleResponse
import com.dornemex.core.network.response.ServicesOrders
import com.dornemex.core.utils.json.JsonUtils

class ServicesOrderFeatureToggleRequest(val countryCode: String)
    : HBRequest<ServicesOrders>(HBRequestType.HTTP, HBRequestAPI.FEATURE_TOGGLE) {
    init {
        addParam("input[country]" , countryCode)
    }

    override fun getFullUrl(): String {
        return endpoint + apiUrl.replace("{FeatureKey}", FeatureToggleKey.VERTICALS_DISPLAY_ORDER.value)
    }

    @Throws(Exception::class)
    override fun parseResponse(responseStr: String?): ServicesOrders {
        // The parsed response's values are passed to the ServicesOrders constructor through
        // run(::ServicesOrders); a null parse result fails the non-null cast with an exception.
        return (JsonUtils.getInstance().fromJson(responseStr, ServicesOrderFeatureToggleResponse::class.java) as ServicesOrderFeatureToggleResponse).values
                .run(::ServicesOrders)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (javaClass != o?.javaClass) return false

        val that = o as ServicesOrderFeatureToggleRequest?

        return countryCode == that!!.countryCode
    }

    override fun hashCode(): Int {
        return countryCode.hashCode()
    }
}
