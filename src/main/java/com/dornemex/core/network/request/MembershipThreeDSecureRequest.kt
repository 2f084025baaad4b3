/*
 * Requests a 3-D Secure one-time-password step for a payment device over HTTP, with the device id
 * in the URL path and the amount and redirect URL as parameters, and parses the reply into a
 * FetchPaymentDeviceResponse.
 */
package com.dornemex.core.network.request

import android.text.TextUtils
import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.FetchPaymentDeviceResponse
import com.dornemex.core.utils.json.JsonUtils

class MembershipThreeDSecureRequest(val paymentDeviceId: String, redirectUrl: String, amount: Long) : HBRequest<FetchPaymentDeviceResponse>(HBRequestType.HTTP, HBRequestAPI.PAYMENT_REQUEST_OTP) {

    init {
        addParam("amount", amount)
        addParam("redirect_url", redirectUrl)
    }

    override fun getFullUrl(): String {
        return endpoint + String.format(apiUrl, paymentDeviceId)
    }

    @Throws(Exception::class)
    override fun parseResponse(responseStr: String?): FetchPaymentDeviceResponse? {
        // Null or zero-length replies return null, while a whitespace-only reply still goes to the
        // parser.
        if (!TextUtils.isEmpty(responseStr))
            return JsonUtils.getInstance().fromJson(responseStr, FetchPaymentDeviceResponse::class.java)
        return null
    }
}
