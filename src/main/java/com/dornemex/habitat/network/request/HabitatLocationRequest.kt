/*
 * Builds an HTTP request to the habitat locations API at the given endpoint, sending latitude and
 * longitude as parameters, and turns the JSON response into a HabitatLocation.
 */
package com.dornemex.habitat.network.request

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.network.request.HBRequest
import com.dornemex.core.network.request.HBRequestAPI
import com.dornemex.core.utils.json.JsonUtils
import com.dornemex.habitat.model.HabitatLocation

class HabitatLocationRequest(endpoint: String, lat: Double, lng: Double) : HBRequest<HabitatLocation>(HBRequestType.HTTP, HBRequestAPI.HABITAT_LOCATIONS, endpoint) {

    companion object {}

    init {
        addParam("lat", lat)
        addParam("lng", lng)
    }

    /**
     * A null or empty body gives null instead of being handed to the JSON parser.
     */
    override fun parseResponse(responseStr: String?): HabitatLocation? = if (responseStr == null || responseStr.isEmpty()) {
        null
    } else JsonUtils.getInstance().fromJson(responseStr, HabitatLocation::class.java)

}
