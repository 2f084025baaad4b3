/*
 * Defines what MembershipJoinPresenter asks of the join screen. It covers toggle results, the
 * loaded program, payment-section rendering, success and error results, and the launches of the
 * 3-D Secure, Unity OTP and add-card screens.
 */
package com.dornemex.consumer.ui.hbmembership;

import androidx.annotation.NonNull;

import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;
import com.dornemex.consumer.payment.SelectPaymentMethodView;
import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.data.model.PaymentDevice;

public interface MembershipJoinView extends SelectPaymentMethodView, BaseView {
    /**
     * Gets the Unity toggle, the dortedor toggle and the session's habitat flag, in that order.
     */
    void onFetchTogglesResult(Boolean unityEnabled, Boolean dorteDorEnabled, Boolean isHabitat);

    void showFetchTogglesError(String errorMessage);

    void updateMembership(MembershipProgram membershipProgram);

    @Override
    void renderPaymentMethodSection(String currentPaymentMethod, PaymentDevice selectedPaymentDevice,
                                    SumoViewStateData sumoViewStateData);

    void showPaymentMethodsError();

    void showPaymentDeviceError();

    @Override
    void showNetworkErrorDialog(Throwable throwable);

    void startAddUnityCreditCard(DortedorWrapper dortedorWrapper, final String countryCode);

    void showJoinSuccessResult();

    void showJoinErrorResult(String errorMessage);

    /**
     * Called when a 3-D Secure check returns a redirect URL. The token from that flow comes back
     * through subscribeWithCreditCardToken.
     */
    void startThreeDSourceActivity(String redirectUrl);

    /**
     * Opened while the loading view is still shown, so the OTP flow has to end in one of the
     * presenter's Unity callbacks.
     */
    void startUnityOtpScreen(String redirectUrl, @NonNull final DortedorWrapper dortedorWrapper);

    void showUnityOtpError(String errorMessage);
}
