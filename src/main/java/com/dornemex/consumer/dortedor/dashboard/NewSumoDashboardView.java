/*
 * Screen contract that NewSumoDashboardPresenter calls to show dashboard data, progress and
 * errors, and to open the screens reached from the dashboard.
 */
package com.dornemex.consumer.dortedor.dashboard;

import android.view.View;

import com.dortedor.core.models.Account;
import com.dortedor.core.models.CashBackInfo;
import com.dortedor.core.models.responses.UnacceptedTransferResponse;
import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.ui.BaseView;

import java.util.List;

public interface NewSumoDashboardView extends BaseView {

    void showBalanceView(String balance);

    /**
     * tag is one of the presenter's CASH_BACK_* constants. cashBack is the formatted amount, and
     * it is null for CASH_BACK_NO_INFO.
     */
    void showCashBackView(int tag, String cashBack);

    void showUnacceptedTransferView(List<UnacceptedTransferResponse> unacceptedTransfersList,
                                    String userName,
                                    int totalUnapcetedTransfers);
    /**
     * Called after a transfer is accepted, with the row position and the count recorded when the
     * list was last shown.
     */
    void refreshUnacceptedTransferView(int position, int totalUnapcetedTransfers);

    void showSuccessfulTopUpView(String amount);

    void showRedeemSuccessfulView(String amount);

    void showRefreshingView();

    void dismissRefreshingView();

    void navigateToSetupPinScreen(DortedorWrapper dortedorWrapper, boolean pinReminder);

    void navigateToTopUpScreen(Account account);

    void navigateToAllTransactionScreen(Account account);

    /**
     * The presenter passes its userToken as username, and the account balance already converted to
     * cents.
     */
    void navigateToTransferScreen(long transactionLimit, String username, String firstName, long balanceInCents);

    void navigateToCashOutScreen(Account account);

    void navigateToVerificationScreen(String verificationStatus);

    void navigateToCashBackScreen(String currency, CashBackInfo cashBackInfo);

    void showDorteDorDashboardError(Throwable throwable);

    /**
     * visibility arrives from the presenter's toggle lookup as View.VISIBLE or View.GONE.
     */
    void setToggleViewVisibility(View toggleView, int visibility);

}
