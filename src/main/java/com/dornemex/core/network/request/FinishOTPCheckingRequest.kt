/*
 * Completes the one-time-password check of a payment by sending the country code and the 3-D
 * Secure source, then parses the returned JSON into a PaymentDevice.
 */
package com.dornemex.core.network.request

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.PaymentDevice
import com.dornemex.core.utils.json.JsonUtils

class FinishOTPCheckingRequest(countryCode: String, threeDSource: String) : HBRequest<PaymentDevice>(HBRequestType.HTTP, HBRequestAPI.PAYMENT_FINISH_OTP_CHECKING) {

    init {
        addParam("country_code", countryCode)
        addParam(PARAM_THREE_D_SOURCE, threeDSource)
    }

    override fun parseResponse(responseStr: String): PaymentDevice {
        return JsonUtils.getInstance().fromJson(responseStr, PaymentDevice::class.java)
    }

    companion object {
        /**
         * Public name of the 3-D Secure source parameter key.
         */
        const val PARAM_THREE_D_SOURCE = "three_d_secure_source"
    }
}
