/*
 * Callbacks the Stripe payment presenter uses to report server errors, 3-D Secure redirects,
 * success, retry and coupon rejection.
 */
package com.dornemex.consumer.payment.stripe

import com.dornemex.consumer.ui.BaseView

interface StripePaymentView : BaseView {

    fun showErrorFromServerDialog(throwable: Throwable)

    fun startThreeDSourceActivity(url: String)

    fun checkoutSucceeded()

    fun showRetryTopUpDialog()

    fun displayCouponValidationError()
}
