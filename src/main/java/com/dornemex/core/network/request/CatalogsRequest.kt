/*
 * Builds a catalogs search request from an optional address, a country code and a service type,
 * and unwraps the stores list of the JSON reply as brands.
 */
package com.dornemex.core.network.request

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.Address
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.CatalogsResponse
import com.dornemex.core.utils.json.JsonUtils

/**
 * To obtain available brands for the given location
 */
class CatalogsRequest(
        address: Address?,
        countryCode: String,
        serviceType: String,
        endPoint: String
) : HBRequest<List<Brand>>(HBRequestType.HTTP, HBRequestAPI.GLOBAL_SEARCH_CATALOGS, endPoint), Cacheable {

    init {
        addLocationParams(address)
        addCountryCode(countryCode)
        addServiceType(serviceType)
    }

    private fun addLocationParams(address: Address?) {
        // With a null address no latitude or longitude is sent, so the query holds only the
        // country code and service type.
        address?.let {
            addParam("latitude", it.latitude)
            addParam("longitude", it.longitude)
        }
    }

    private fun addCountryCode(countryCode: String) {
        addParam("country_code", countryCode)
    }

    private fun addServiceType(serviceType: String) {
        addParam("serviceType", serviceType)
    }


    /**
     * Uses the ordinary query string as the localized one.
     */
    override fun getLocalizedQueryString(): String {
        return queryString
    }

    override fun parseResponse(responseStr: String?): List<Brand>? {
        // Null or blank text gives null, and a reply that parses to null or lacks stores also ends
        // as null through the safe call.
        return if (!responseStr.isNullOrBlank()) {
            val response = JsonUtils.getInstance().fromJson(responseStr, CatalogsResponse::class.java)
            response?.stores
        } else null
    }

}
