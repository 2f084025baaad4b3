package com.dornemex.consumer.ui.checkout;

import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.payment.BasePaymentFragment;
import com.dornemex.consumer.ui.BaseView;

/**
 * The groceries and laundry checkout screen as CheckoutPresenter drives it: the payment page, the
 * Unity OTP page, Google Pay and the outcome of the payment.
 */
public interface CheckoutView extends BaseView {

    /**
     * Shows fragment as the payment page. The presenter picks which fragment fits the chosen
     * method.
     */
    void showPaymentPage(BasePaymentFragment fragment);

    /**
     * otpDevice is the OTP page the Unity card vault asks the user to complete.
     */
    void startUnityOtpScreen(String otpDevice, DortedorWrapper dortedorWrapper);

    void showUnityOtpError(String message);

    void showAndroidPayError(Throwable throwable, int errorCode);

    /**
     * showUpdatedView is true when the payment is still being confirmed after a timeout.
     */
    void onPaymentCompleted(boolean showUpdatedView);

    /**
     * These three report errors in different ways: as a payment alert, as a network error, or as a
     * friendly message.
     */
    void showPaymentAlert(Throwable throwable);

    void showNetworkError(Throwable throwable);

    void showFriendlyError(Throwable throwable);
}
