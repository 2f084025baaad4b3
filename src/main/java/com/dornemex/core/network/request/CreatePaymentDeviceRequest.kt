/*
 * Sends the payment source, country code and redirect URL to the payment device creation API and
 * parses the reply as a FetchPaymentDeviceResponse. No endpoint is passed, so the base constructor
 * without one is used.
 */
package com.dornemex.core.network.request

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.FetchPaymentDeviceResponse
import com.dornemex.core.utils.json.JsonUtils

class CreatePaymentDeviceRequest(paymentSource: String, countryCode: String, redirectUrl: String)
    : HBRequest<FetchPaymentDeviceResponse>(HBRequestType.HTTP, HBRequestAPI.PAYMENT_DEVICES_CREATE) {

    init {
        addParam(PARAM_PAYMENT_SOURCE, paymentSource)
        addParam("country_code", countryCode)
        addParam(PARAM_REDIRECT_URL, redirectUrl)
    }

    override fun parseResponse(responseStr: String): FetchPaymentDeviceResponse {
        // The parameter is a non-null String, so the body goes to Gson without an empty check.
        return JsonUtils.getInstance().fromJson(responseStr, FetchPaymentDeviceResponse::class.java)
    }

    companion object {
        const val PARAM_PAYMENT_SOURCE = "payment_source"
        const val PARAM_REDIRECT_URL = "redirect_url"
    }
}
