/*
 * Requests the feature-toggle payload for one feature key, which is substituted into the URL path,
 * and parses it into a VerticalHomePagesResponse. Callers may add a version number parameter
 * through setVersion before the request is sent.
 */
package com.dornemex.core.network.request

import com.google.gson.GsonBuilder
import com.dornemex.core.data.enums.FeatureToggleKey
import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.network.response.VerticalHomePagesResponse

class FetchVerticalHomePagesRequest(featureKey: FeatureToggleKey) : HBRequest<VerticalHomePagesResponse>(HBRequestType.HTTP, HBRequestAPI.FEATURE_TOGGLE) {
    private val featureKeyValue: String = featureKey.value

    fun setVersion(versionNo: String) {
        addParam("input[version_number]", versionNo)
    }

    override fun getFullUrl(): String {
        return endpoint + apiUrl.replace("{FeatureKey}", featureKeyValue)
    }

    @Throws(Exception::class)
    override fun parseResponse(responseStr: String?): VerticalHomePagesResponse {
        val builder = GsonBuilder()
        // The adapter has to be registered before create() is called, because the Gson instance is
        // built from the builder's state at that point; a null body skips parsing and yields an
        // empty response.
        builder.registerTypeAdapter(VerticalHomePagesResponse.VerticalHomePages::class.java, VerticalHomePagesResponse.VerticalHomePagesDeserializer())
        return responseStr?.let {
            builder.create().fromJson(responseStr, VerticalHomePagesResponse::class.java)
        } ?: VerticalHomePagesResponse()
    }
}
