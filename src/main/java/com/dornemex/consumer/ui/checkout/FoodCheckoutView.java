/*
 * Callbacks the checkout presenter uses to show payment pages, errors, OTP screens and completion;
 * errors are split by origin, with separate methods for payment alerts, network failures, Android
 * Pay and OTP.
 */
package com.dornemex.consumer.ui.checkout;

import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.payment.BasePaymentFragment;
import com.dornemex.consumer.ui.BaseView;

public interface FoodCheckoutView extends BaseView {

    /**
     * Receives the in-progress flag from the payment controller's completion callback unchanged.
     */
    void onPaymentCompleted(boolean inProgress);
    void showPaymentAlert(Throwable error);

    void showNetworkError(Throwable error);
    void showAndroidPayError(Throwable error);

    void showPaymentPage(BasePaymentFragment page);

    void showUnityOtpError(String reason);

    /**
     * Gets the OTP redirect URL with the wrapper from NetworkService.
     */
    void startUnityOtpScreen(String redirectUrl, DortedorWrapper dortedorWrapper);

    void dismissUnityOtpScreen();

    void dismissLoadingDialog();
}
