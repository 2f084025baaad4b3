package com.dornemex.consumer.payment.stripe

import rx.Observable

/**
 * The network side of a card payment that may need 3-D Secure, for [StripeOtpController]:
 * S is the 3-D Secure source request, T its answer, C the checkout request and R its answer.
 */
interface OtpClient<S, T, C, R> {

    /**
     * Asks the backend for a 3-D Secure source. clientSecretKey is the card source it wraps; it is
     * null for a saved card, whose payment device the request names.
     */
    fun requestThreeDSecure(clientSecretKey: String?, request: S): Observable<T>

    /**
     * The (source id, client secret) pair of a 3-D Secure answer.
     */
    fun extractThreeDResponse(response: T): Pair<String, String>

    /**
     * Completes the checkout; sourceId is the verified 3-D Secure source, or null to pay with the
     * saved payment device.
     */
    fun requestEndProcess(sourceId: String?, checkoutRequest: C): Observable<R>
}
