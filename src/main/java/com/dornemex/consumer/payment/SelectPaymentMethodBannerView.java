package com.dornemex.consumer.payment;

import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;

/**
 * Adds DorteDor banner states and Stripe info visibility to the payment method view.
 */
public interface SelectPaymentMethodBannerView extends SelectPaymentMethodView {

    void showDorteDorBannerLoadingView();

    void hideDorteDorBannerLoadingView();

    void onDorteDorBannerError();

    void updateDorteDorBannerView(final SumoViewStateData sumoViewStateData, boolean checkInnerViewing);

    void setDorteDorBannerVisible(boolean visible);

    void showStripePaymentInfo(boolean show);
}
