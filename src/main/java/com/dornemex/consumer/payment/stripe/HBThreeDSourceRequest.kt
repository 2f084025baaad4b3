package com.dornemex.consumer.payment.stripe

/**
 * What the backend needs to create a 3-D Secure source for a saved card: the amount in minor
 * units, and the page Stripe returns to after the user confirmed.
 */
data class HBThreeDSourceRequest(
        val amountInCents: Long,
        val currency: String?,
        val countryCode: String?,
        val redirectUrl: String,
        val paymentDeviceId: String?
)
