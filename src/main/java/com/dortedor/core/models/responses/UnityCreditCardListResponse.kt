/*
 * Gson model holding a list of payment devices, plus the default payment method as a string and
 * the default device as a full object.
 */
package com.dortedor.core.models.responses

import com.dortedor.core.models.UnityPaymentDevice
import com.google.gson.annotations.SerializedName

data class UnityCreditCardListResponse(
    @SerializedName("payment_devices")
    val paymentDevices: List<UnityPaymentDevice>,
    @SerializedName("default_payment_method")
    val defaultPaymentMethod: String,
    @SerializedName("default_payment_device")
    val defaultPaymentDevice: UnityPaymentDevice

)
