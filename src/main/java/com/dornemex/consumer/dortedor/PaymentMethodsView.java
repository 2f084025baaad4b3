/*
 * Callbacks the payment-methods presenter uses to drive its screen: filling and selecting the
 * saved-card list, reflecting auto-debit state, showing limit errors or alerts, and starting the
 * OTP, add-card and bank-transfer detail screens.
 */
package com.dornemex.consumer.dortedor;

import com.dortedor.core.models.Transaction;
import com.dortedor.core.models.UnityPaymentDevice;
import com.dornemex.consumer.ui.BaseView;

import java.util.List;

public interface PaymentMethodsView extends BaseView {

    void setItemsForAdapter(List<UnityPaymentDevice> paymentDeviceList);

    /**
     * The presenter passes -1 after a failed fetch to clear the selection.
     */
    void setSelectedItemForAdapter(int position);

    void setAutoDebitCheckBox(boolean isAdded);

    void setHideOrShowDetailCardView(boolean isAutoDebitEnabled, final String cardMask);

    void onTopUpSuccess();

    void onRemoveDeviceSuccess(UnityPaymentDevice device);

    void showErrorDialog();

    /**
     * The Error variants are shown when the user confirms a top-up or adds a card; the Alert
     * variants come from validateView while the amount is being edited.
     */
    void showTopUpLimitError(String currency, long accountMin, long accountMax);

    void showTopUpLimitAlert(String currency, long accountMin, long accountMax);

    void showDorteDorExceedBalanceError(long maxBalance);

    void showDorteDorExceedBalanceAlert(long maxBalance);

    void startBankTransferTopUpTransactionDetailsScreen(Transaction transaction);

    void startUnityAddCardAndTopUpScreen(DortedorWrapper dortedorWrapper, String currency, String currentCountryCode,
                                         long topUpAmountInCents);

    void startUnityAddCardScreen(DortedorWrapper dortedorWrapper, String currentCountryCode);

    void setPayButtonEnabled(boolean isEnabled);

    void showUnityOtpError(String otpErrorMessage);

    void showDorteDorFriendlyErrorDialog(Throwable throwable);

    void startUnityOtpScreen(DortedorWrapper dortedorWrapper, String redirectUrl);

    void showNewTopUpAmount(String newTopUpAmount);
}
