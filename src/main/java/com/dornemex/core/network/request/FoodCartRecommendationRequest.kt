/*
 * Asks for recommendations for one food cart, with the cart token in the URL path, and parses the
 * JSON array reply into CartRecommendation items.
 */
package com.dornemex.core.network.request

import com.google.gson.reflect.TypeToken
import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.data.model.CartRecommendation
import com.dornemex.core.utils.json.JsonUtils

class FoodCartRecommendationRequest(val cartToken: String, uuid: String?) : HBRequest<@JvmSuppressWildcards List<CartRecommendation>>(HBRequestType.HTTP, HBRequestAPI.CART_RECOMMENDATION) {

    init {
        addParam("serviceType", ServiceType.FOOD.value)
        // The uuid parameter is added only when a value is given.
        uuid?.let { addParam("uuid", it) }
    }

    override fun getFullUrl(): String {
        return endpoint + apiUrl.replace("{CartToken}", cartToken)
    }

    @Throws(Exception::class)
    override fun parseResponse(responseStr: String?): List<CartRecommendation> {
        return JsonUtils.getInstance().fromJson(responseStr, object : TypeToken<List<CartRecommendation>>() {

        }.type)
    }
}
