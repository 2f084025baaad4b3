/*
 * Holds a payment device and 3-D Secure source; Gson reads the latter from
 * "three_d_secure_source".
 */
package com.dornemex.core.data.model

import com.google.gson.annotations.SerializedName
import com.dornemex.core.network.response.ThreeDSource

data class Data(
        val paymentDevice: PaymentDevice?,
        @SerializedName("three_d_secure_source") val threeDSource: ThreeDSource?
)
