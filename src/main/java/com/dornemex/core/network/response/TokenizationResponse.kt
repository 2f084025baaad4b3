/*
 * Holds one tokenization result by id; success means result is exactly the string ACCEPT.
 */
package com.dornemex.core.network.response

import com.dornemex.core.data.model.PaymentDevice

data class TokenizationResponse(var id: String) {
    var result: String? = null
    var errorMessage: String? = null
    var paymentDevice: PaymentDevice? = null

    fun isSuccess() = "ACCEPT" == result

}
