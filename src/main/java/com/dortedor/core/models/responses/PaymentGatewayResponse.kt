/*
 * Gson model for a payment gateway with its payment devices, the default device id when one is
 * set, and an auto-debit flag.
 */
package com.dortedor.core.models.responses

import com.dortedor.core.models.PaymentDevice
import com.dortedor.core.models.PaymentGateway
import com.google.gson.annotations.SerializedName

/**
 * The enableAutoDebit property reads the JSON field auto_debit_enabled, so its name differs from
 * the wire name.
 */
data class PaymentGatewayResponse(
    @SerializedName("payment_gateway")
    val paymentGateway: PaymentGateway,
    @SerializedName("payment_devices")
    val paymentDevices: List<PaymentDevice>,
    @SerializedName("default_payment_device_id")
    val defaultPaymentDeviceId: String?,
    @SerializedName("auto_debit_enabled")
    val enableAutoDebit: Boolean
)
