/*
 * Callbacks the payment-method controller drives: rendering the chosen method, card and DorteDor
 * state, error dialogs, the picker pop-up, card entry for each gateway, and top-up results. The
 * controller shows loading with showLoadingView and dismissLoadingView, which come from BaseView,
 * not from this interface's own loading pair.
 */
package com.dornemex.consumer.payment;

import androidx.annotation.Nullable;

import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;
import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.PaymentDevice;

import java.util.List;

public interface SelectPaymentMethodView extends BaseView {

    void showPaymentMethodViewLoading();

    void dismissPaymentMethodViewLoading();

    /**
     * The device and view state may be null, for example for cash or when DorteDor info failed.
     */
    void renderPaymentMethodSection(String currentPaymentMethod, @Nullable PaymentDevice currentPaymentDevice, @Nullable SumoViewStateData viewStateData);

    void showNetworkErrorDialog(Throwable throwable);

    void setSupportedPaymentMethods(List<String> supportedMethodStrings);

    void showPaymentBottomPopUp(SelectPaymentMethodController.PaymentInfo paymentInfo);

    void addStripeCreditCard(String apiKey, String[] rejectTypes, String[] allowTypes, boolean isRequiredBillingAddress);

    void addCybsCreditCard(String[] rejectTypes, String[] allowTypes);

    void addCreditCard();

    void showAutoTopupConfigEnabled(String cardMask);

    void showTopUpSuccessful(double balance, String currency);
}
