/*
 * Sends an HTTP disconnect call with the access token and provider as parameters to the endpoint
 * plus API path, treating any response body as success.
 */
package com.dornemex.core.network.request

import com.dornemex.core.data.enums.HBRequestType

class DisconnectRequest(accessToken: String, provider: String) : HBRequest<Boolean>(HBRequestType.HTTP, HBRequestAPI.DISCONNECT) {

    init {
        addParam("access_token", accessToken)
        addParam("provider", provider)
    }

    override fun getFullUrl(): String {
        return endpoint + apiUrl
    }

    override fun parseResponse(responseStr: String): Boolean {
        return true
    }

    companion object
}
