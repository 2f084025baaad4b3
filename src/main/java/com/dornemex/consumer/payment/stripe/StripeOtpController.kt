package com.dornemex.consumer.payment.stripe

import com.stripe.android.model.Source
import rx.Observable

/**
 * Pays with a saved card, going through 3-D Secure when the card asks for it.
 *
 * [execute] with the card's 3-D Secure status either checks out at once or emits the 3-D Secure
 * answer (T), whose page the user must confirm. When the user comes back, [execute] with the
 * source's client secret and id looks the source up at Stripe and checks out with it once it is
 * chargeable; a source the user did not confirm gives null.
 */
class StripeOtpController<S, T, C, R>(
        private val processor: StripeProcessor,
        private val client: OtpClient<S, T, C, R>,
        private val otpEnabled: Boolean
) {

    private var pendingCheckoutRequest: C? = null
    private var pendingSource: Pair<String, String>? = null

    fun execute(threeDSecureStatus: String?, sourceRequest: S, checkoutRequest: C): Observable<Any> {
        // Each new payment replaces the pending checkout and forgets the earlier source, so a
        // return from 3-D Secure completes only the payment started last.
        pendingCheckoutRequest = checkoutRequest
        pendingSource = null
        if (!otpEnabled || !needsThreeDSecure(threeDSecureStatus)) {
            // Both branches are widened to Any; the answer is told apart by its type, R for a
            // checkout and T for a 3-D Secure answer.
            return client.requestEndProcess(null, checkoutRequest).map { it as Any }
        }
        // The source is kept for the return call, which may come without the id or secret.
        return client.requestThreeDSecure(null, sourceRequest).map { response ->
            pendingSource = client.extractThreeDResponse(response)
            response as Any
        }
    }

    /**
     * A missing client secret or source id is taken from the 3-D Secure answer of the payment
     * started last.
     */
    fun execute(clientSecret: String?, sourceId: String?, publishableKey: String): Observable<R?> {
        // Returning when no payment was started on this controller is an error, not a checkout.
        val checkoutRequest = pendingCheckoutRequest
                ?: return Observable.error(IllegalStateException("No card payment is waiting for 3-D Secure"))
        val id = sourceId ?: pendingSource?.first
        val secret = clientSecret ?: pendingSource?.second
        if (id == null || secret == null) {
            return Observable.error(IllegalStateException("The 3-D Secure source is unknown"))
        }
        return processor.fetchSourceById(id, secret, publishableKey).flatMap { source ->
            if (Source.CHARGEABLE == source.status) {
                client.requestEndProcess(id, checkoutRequest).map<R?> { it }
            } else {
                // Any status other than chargeable ends with null, and no checkout is sent.
                Observable.just<R?>(null)
            }
        }
    }

    /**
     * Cards that do not support 3-D Secure, or whose support is unknown, are charged directly.
     */
    private fun needsThreeDSecure(status: String?): Boolean {
        // Compared ignoring case. Any other value, e.g. "required" or "optional", goes through 3-D
        // Secure.
        return !(status == null || "not_supported".equals(status, true) || "unknown".equals(status, true))
    }
}
