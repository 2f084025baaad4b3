/*
 * Callbacks the add-card presenter uses to read the entered card, show errors, open a 3-D Secure
 * URL and finish with a result.
 */
package com.dornemex.consumer.payment.stripe;

import com.dornemex.consumer.payment.Card;
import com.dornemex.consumer.ui.BaseView;

public interface StripeAddCardPaymentView extends BaseView {

    void showCouponError();

    void showErrorDialog(Throwable t);

    Card getCardFromView();

    void finishWithResult();

    void finishWithResult(String token);

    void startThreeDSourceActivity(String redirectUrl);
}
