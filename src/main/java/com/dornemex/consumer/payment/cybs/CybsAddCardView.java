package com.dornemex.consumer.payment.cybs;

import com.dornemex.consumer.payment.Card;
import com.dornemex.consumer.ui.BaseView;

/**
 * Implemented by CybsAddCardFragment, which is driven by CybsAddCardPresenter.
 */
public interface CybsAddCardView extends BaseView {

    /**
     * @return  card useful info
     */
    Card getCardFromView();

    /**
     * error in submitting the card
     */
    void showErrorDialog(Throwable tr);

    /**
     * start the Cybs web view for the given value
     */
    void startCybsWebView(String otpUrl);

}
