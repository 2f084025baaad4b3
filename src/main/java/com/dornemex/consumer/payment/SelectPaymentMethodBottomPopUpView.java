/*
 * View callback that the bottom sheet implements and hands to its presenter.
 */
package com.dornemex.consumer.payment;

import com.dortedor.core.models.Account;

public interface SelectPaymentMethodBottomPopUpView {

    void startTopUpFlowActivity(double topUpAmount, Account account);

}
