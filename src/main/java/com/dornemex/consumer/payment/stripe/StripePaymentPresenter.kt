/*
 * Runs a Stripe card payment for StripePaymentView. pay() first checks the applied coupon, then
 * calls the OTP controller with the device's 3-D Secure status and both requests.
 * fetchSourceById() calls the controller's other overload with a client secret, a source id and a
 * publishable key. Both calls show a loading view, go through RxUtils.applyIoMainSchedulers and
 * send any error to the server-error dialog. In pay(), the type of the emitted item decides the
 * outcome: a ThreeDSource needs a redirect, and anything else means checkout succeeded.
 */
package com.dornemex.consumer.payment.stripe

import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.consumer.util.CouponChecker
import com.dornemex.core.data.model.Coupon
import com.dornemex.core.data.model.PaymentDevice
import com.dornemex.core.data.model.Response
import com.dornemex.core.network.response.ThreeDSource
import com.dornemex.core.utils.RxUtils

class StripePaymentPresenter constructor(
    private val view: StripePaymentView,
    private val paymentDevice: PaymentDevice,
    private val appliedCoupon: Coupon?,
    private val threeDSourceRequest: HBThreeDSourceRequest,
    private val checkoutRequest: HBCheckoutRequest,
    private val stripeOtpController: StripeOtpController<HBThreeDSourceRequest, ThreeDSource, HBCheckoutRequest, Response>
) : BasePresenter() {

    /**
     * The presenter has nothing to load up front, because all work starts from pay() or
     * fetchSourceById().
     */
    override fun loadData() = Unit

    fun pay() {
        // The coupon is checked against the "credit_card" method and this device. If the check
        // fails, the view shows the error and no loading view or network call starts.
        if (!CouponChecker.isPaymentMethodForCreditCouponValid(appliedCoupon, "credit_card", paymentDevice)) {
            view.displayCouponValidationError()
        } else {
            view.showLoadingView()

            // doOnTerminate hides the loading view on both success and error, so neither subscribe
            // branch has to hide it. Disposing the stream does not run it.
            addSubscription(
                stripeOtpController.execute(paymentDevice.threeDSecureStatus, threeDSourceRequest, checkoutRequest)
                    .compose(RxUtils.applyIoMainSchedulers<Any>())
                    .doOnTerminate { view.dismissLoadingView() }
                    .subscribe({
                        // A ThreeDSource means the payment still needs a 3-D Secure step at its
                        // redirect URL, so checkout is not finished yet.
                        when (it) {
                            is ThreeDSource -> {
                                view.startThreeDSourceActivity(it.redirectUrl)
                            }
                            else -> {
                                view.checkoutSucceeded()
                            }
                        }

                    }, {
                        view.showErrorFromServerDialog(it)
                    })
            )
        }
    }

    fun fetchSourceById(clientSecret: String?, sourceId: String?, publishableKey: String) {
        view.showLoadingView()
        addSubscription(
            stripeOtpController.execute(clientSecret, sourceId, publishableKey)
                .compose(RxUtils.applyIoMainSchedulers<Any>())
                .doOnTerminate { view.dismissLoadingView() }
                .subscribe({
                    // A null result offers a retry of the top-up. Any non-null result counts as a
                    // successful checkout.
                    if (it as Response? == null) {
                        view.showRetryTopUpDialog()
                    } else {
                        view.checkoutSucceeded()
                    }
                }, {
                    view.showErrorFromServerDialog(it)
                })
        )
    }
}
