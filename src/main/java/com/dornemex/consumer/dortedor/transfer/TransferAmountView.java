/*
 * Contract the transfer amount presenter drives: binding the amount, sender and payee, toggling
 * the pay button and hawker view, and showing done screens or error dialogs.
 */
package com.dornemex.consumer.dortedor.transfer;

import com.dortedor.core.models.responses.SPG2Response;
import com.dortedor.core.models.responses.TransferResponse;
import com.dornemex.consumer.ui.BaseView;

public interface TransferAmountView extends BaseView {

    void bindAmountView(String amount);

    void bindSenderInfoView(String senderNameLabel, String currencyCode);

    void bindQRInfoView(String payeeName);

    void navigateToDoneScreen(SPG2Response response, String payeeName);

    void navigateToDoneScreen(TransferResponse response, String payeeName);

    void showErrorDialog();

    void showInsufficientFundsErrorDialog(String message, long currentAmount);

    void showNetworkErrorDialog(Throwable throwable);

    /**
     * warningMessage is null unless the typed amount exceeds the transaction limit.
     */
    void onChangePayButton(boolean enable, String warningMessage);

    /**
     * Receives View.VISIBLE or View.GONE.
     */
    void setHawkerViewVisibility(int isVisible);
}
