package com.dornemex.consumer.payment.stripe

import com.dornemex.core.data.model.BillingAddress

/**
 * The checkout of the current cart with a card through a payment gateway.
 */
data class HBCheckoutRequest(
        val iinNumber: String?,
        val paymentMethod: String,
        val paymentDeviceId: String?,
        val paymentGateway: String,
        val billingAddress: BillingAddress?,
        val cartToken: String?
)
