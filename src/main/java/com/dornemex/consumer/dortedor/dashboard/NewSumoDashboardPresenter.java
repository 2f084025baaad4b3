/*
 * Drives the dashboard screen. It fetches the user from DortedorWrapper, keeps the default
 * account, and pushes the formatted balance, cash back, unaccepted transfers and PIN reminder to
 * NewSumoDashboardView. Each request is an Rx chain passed through RxUtils.applyIoMainSchedulers,
 * and its Subscription is added to the inherited subscriptions. applyUser is the hub: once a user
 * arrives it stores user and account, then starts the transfer and PIN checks, so the navigation
 * methods do nothing until a first load has succeeded. A failed dashboard load is shown to the
 * view, while failures of the other requests are only logged.
 */
package com.dornemex.consumer.dortedor.dashboard;

import android.view.View;

import com.dortedor.core.helpers.MoneyHelper;
import com.dortedor.core.models.Account;
import com.dortedor.core.models.CashBackInfo;
import com.dortedor.core.models.GiftCard;
import com.dortedor.core.models.User;
import com.dortedor.core.models.responses.UnacceptedTransferResponse;
import com.dortedor.core.models.responses.UnacceptedTransfersResponse;
import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.dortedor.pin.PinController;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;

public class NewSumoDashboardPresenter extends BasePresenter {

    private static final String TAG = "NewSumoDashboardPresenter";

    /**
     * Tags passed to showCashBackView to say which cash-back figure, if any, is being shown.
     */
    public static final int CASH_BACK_NO_INFO = 0;
    public static final int CASH_BACK_EARNING = 1;
    public static final int CASH_BACK_PENDING = 2;

    private final NewSumoDashboardView dashboardView;
    private final Repository repository;
    private final Session session;
    private final DortedorWrapper dortedorWrapper;
    private final PinController pinController;

    /**
     * Set only by applyUser, so it stays null until the first successful load; the navigation
     * methods check for that before acting.
     */
    private User user;
    private Account account;
    /**
     * Size of the last unaccepted-transfer list shown. It stays 0 if no non-empty list has
     * arrived, and it is handed back to the view when a transfer is accepted.
     */
    private int unacceptedTransferCount;

    public NewSumoDashboardPresenter(NewSumoDashboardView dashboardView,
                                     Repository repository,
                                     Session session,
                                     DortedorWrapper dortedorWrapper,
                                     PinController pinController) {
        this.dashboardView = dashboardView;
        this.repository = repository;
        this.session = session;
        this.dortedorWrapper = dortedorWrapper;
        this.pinController = pinController;
    }

    @Override
    public void loadData() {
        // The initial load uses a mode other than 100, so the full loading view is shown rather
        // than the refresh indicator.
        loadDashboard(99);
    }

    public void refreshData() {
        loadDashboard(100);
    }

    // mode 100 is a pull-to-refresh load, any other mode shows the full loading view
    private void loadDashboard(int mode) {
        if (mode == 100) {
            dashboardView.showRefreshingView();
        } else {
            dashboardView.showLoadingView();
        }

        // doOnTerminate hides the indicator when the stream completes or fails. If fetchUser
        // filters the user out, no item is emitted, so the indicator is dismissed without
        // applyUser ever running.
        Subscription subscription =
                fetchUser()
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(() -> hideLoadingView(mode))
                .subscribe(
                        this::applyUser,
                        this::handleDashboardError);

        subscriptions.add(subscription);
    }

    private void hideLoadingView(int mode) {
        if (mode == 100) {
            dashboardView.dismissRefreshingView();
        } else {
            dashboardView.dismissLoadingView();
        }
    }

    private void applyUser(User user) {
        this.user = user;
        // The default account is picked by index. It feeds the balance, cash back and transfer
        // lookup, and it is kept for the navigation methods.
        this.account = this.user.getAccounts().get(this.user.getDefaultAccountIndex());

        showBalance(account.getCurrency(), account.getBalance());
        showCashBack(account.getCashBackInfo(), account.getCurrency());
        // The transfer lookup and the PIN check start only after a user is applied, because both
        // need values taken from it.
        fetchUnacceptedTransfers(account.getId(), this.user.getFirstName());
        checkPinReminder(this.user.getPinStatus());
    }

    private void handleDashboardError(Throwable throwable) {
        dashboardView.showDorteDorDashboardError(throwable);
        LogUtils.e(TAG, throwable);
    }

    public void bindToggleView(View toggleView, FeatureToggleKey toggleKey) {
        // A true toggle becomes View.VISIBLE and a false one View.GONE. On error the view's
        // visibility is left as it is and the error is only logged.
        Subscription subscription = repository.fetchFeatureToggleByKey(toggleKey, session.getCurrentCountryCode(), false)
                .map(NewSumoDashboardPresenter::toVisibility)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(
                        visibility -> applyToggleVisibility(toggleView, visibility),
                        NewSumoDashboardPresenter::logError
                );
        subscriptions.add(subscription);
    }

    private static Integer toVisibility(Boolean visible) {
        return (visible) ? View.VISIBLE : View.GONE;
    }

    private void applyToggleVisibility(View toggleView, Integer visibility) {
        dashboardView.setToggleViewVisibility(toggleView, visibility);
    }

    private static void logError(Throwable throwable) {
        LogUtils.e(TAG, throwable);
    }

    private Observable<User> fetchUser() {
        // Drops users that are null or that have no account at the default index, so applyUser and
        // showTopUpSuccess only receive users that have a default account.
        return dortedorWrapper.fetchUserAsync()
                .filter(NewSumoDashboardPresenter::hasDefaultAccount);
    }

    private static Boolean hasDefaultAccount(User user) {
        return user != null && user.getAccounts().get(user.getDefaultAccountIndex()) != null;
    }

    private void showBalance(String currency, double balance) {
        // The pattern "#.##" keeps at most two decimals and drops trailing zeros. With currency
        // "usd", a balance of 12.5 gives "USD 12.5" and 12.0 gives "USD 12". The decimal separator
        // follows the default locale.
        final DecimalFormat df = new DecimalFormat("#.##");
        String balanceString = String.format(Locale.getDefault(), "%s %s",
                currency.toUpperCase(),
                df.format(balance));
        dashboardView.showBalanceView(balanceString);
    }

    private void showCashBack(CashBackInfo cashBackInfo, String currency) {
        // A null info object, or both totals at zero, shows the no-info state with no amount.
        if (cashBackInfo == null || (cashBackInfo.getTotalEarnings() == 0 && cashBackInfo.getTotalPending() == 0)) {
            dashboardView.showCashBackView(CASH_BACK_NO_INFO, null);
        } else {
            int type;
            int amount;
            // Earnings take priority over pending. Earnings 500 with pending 200 shows EARNING
            // with 500 cents; earnings 0 with pending 200 shows PENDING with 200 cents. Any
            // earnings at or below zero fall to the pending branch.
            if (cashBackInfo.getTotalEarnings() > 0) {
                type = CASH_BACK_EARNING;
                amount = cashBackInfo.getTotalEarnings();
            } else {
                type = CASH_BACK_PENDING;
                amount = cashBackInfo.getTotalPending();
            }

            dashboardView.showCashBackView(type,
                    Utils.formatPrice(currency, MoneyHelper.amountFromCents(amount)));
        }
    }

    private void checkPinReminder(String pinStatus) {
        // The identity filter lets only true results through, so the setup screen opens only when
        // the controller reports that a reminder is due.
        Subscription subscription = pinController.checkPinReminderAsync(pinStatus, System.currentTimeMillis())
                .filter(NewSumoDashboardPresenter::identity)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(
                        this::navigateToSetupPin,
                        NewSumoDashboardPresenter::logPinReminderError);

        subscriptions.add(subscription);
    }

    private void navigateToSetupPin(Boolean pinReminder) {
        dashboardView.navigateToSetupPinScreen(dortedorWrapper, true);
        // Recorded after navigating, so the session holds the moment this reminder was given.
        session.setLastRemindPin();
    }

    private static void logPinReminderError(Throwable throwable) {
        LogUtils.e(TAG, throwable);
    }

    private void fetchUnacceptedTransfers(int accountId, String firstName) {
        // The account id is sent as a string. Null or empty responses are filtered out, so the
        // view and the stored count change only when at least one transfer is waiting.
        Subscription subscription = dortedorWrapper.fetchUnacceptedTransfers(String.valueOf(accountId))
                .filter(NewSumoDashboardPresenter::hasUnacceptedTransfers)
                .map(UnacceptedTransfersResponse::getResponse)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(
                        transferList -> showUnacceptedTransfers(firstName, transferList),
                        NewSumoDashboardPresenter::logTransferError
                );

        subscriptions.add(subscription);
    }

    private static Boolean hasUnacceptedTransfers(UnacceptedTransfersResponse response) {
        return response != null && !response.getResponse().isEmpty();
    }

    private void showUnacceptedTransfers(String firstName, List<UnacceptedTransferResponse> transferList) {
        // Stored for refreshUnacceptedTransfers, which reports this same count after an accept.
        this.unacceptedTransferCount = transferList.size();
        dashboardView.showUnacceptedTransferView(transferList, firstName, this.unacceptedTransferCount);
    }

    private static void logTransferError(Throwable throwable) {
        LogUtils.e(TAG, throwable);
    }

    /**
     * position is the row in the list shown. On success the view is told to refresh that row along
     * with the stored count; failures are only logged and the list stays as it is.
     */
    public void fetchAcceptTransfer(int position, String transferId) {
        dashboardView.showLoadingView();
        Subscription subscription = dortedorWrapper.acceptTransferAsync(transferId)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(dashboardView::dismissLoadingView)
                .subscribe(
                        s -> refreshUnacceptedTransfers(position, s),
                        NewSumoDashboardPresenter::logAcceptError);

        subscriptions.add(subscription);
    }

    private void refreshUnacceptedTransfers(int position, String s) {
        dashboardView.refreshUnacceptedTransferView(position, this.unacceptedTransferCount);
    }

    private static void logAcceptError(Throwable throwable) {
        LogUtils.e(TAG, throwable);
    }

    /**
     * Fetches the user again to show the balance after a top-up. The user and account fields are
     * not replaced here, so the other actions keep the values from the last dashboard load.
     */
    public void fetchSuccessfulTopUp() {
        dashboardView.showLoadingView();
        Subscription subscription = fetchUser()
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(dashboardView::dismissLoadingView)
                .subscribe(
                        this::showTopUpSuccess,
                        NewSumoDashboardPresenter::logTopUpError);

        subscriptions.add(subscription);
    }

    private void showTopUpSuccess(User user) {
        Account account = user.getAccounts().get(user.getDefaultAccountIndex());
        dashboardView.showSuccessfulTopUpView(
                Utils.formatPrice(account.getCurrency(), account.getBalance()));
    }

    private static void logTopUpError(Throwable throwable) {
        LogUtils.e(TAG, throwable);
    }

    public void redeemSuccessful(GiftCard redeemedGiftCard) {
        // A null card shows nothing. The card amount is converted from cents before it is
        // formatted.
        if (redeemedGiftCard != null) {
            dashboardView.showRedeemSuccessfulView(
                    Utils.formatPrice(redeemedGiftCard.getCurrency(),
                            MoneyHelper.amountFromCents(redeemedGiftCard.getAmountCents())));
        }
    }

    public void topUp() {
        // Does nothing until applyUser has stored an account; the two methods below use the same
        // guard.
        if (this.account != null) {
            dashboardView.navigateToTopUpScreen(this.account);
        }
    }

    public void viewAllTransaction() {
        if (this.account != null) {
            dashboardView.navigateToAllTransactionScreen(this.account);
        }
    }

    public void viewCashBack() {
        if (this.account != null) {
            dashboardView.navigateToCashBackScreen(this.account.getCurrency(), this.account.getCashBackInfo());
        }
    }

    public void transfer(String userToken) {
        // Passes the account's per-transaction limit, the caller's token, the user's first name
        // and the balance converted to cents.
        if (user != null && account != null) {
            dashboardView.navigateToTransferScreen(account.getLimit().getTransaction(),
                    userToken,
                    user.getFirstName(),
                    MoneyHelper.amountInCents(account.getBalance()));
        }
    }

    public void withdraw() {
        if (user != null) {
            // The comparison ignores case. Only "e_verified" or "exempted" lead to cash-out; any
            // other status, including null, opens verification. account is set together with user
            // in applyUser.
            if (!"e_verified".equalsIgnoreCase(user.getVerificationStatus()) && !"exempted".equalsIgnoreCase(user.getVerificationStatus())) {
                dashboardView.navigateToVerificationScreen(user.getVerificationStatus());
            } else {
                dashboardView.navigateToCashOutScreen(account);
            }
        }
    }

    /**
     * Predicate for filter that passes through the Boolean emitted by the PIN check.
     */
    private static Boolean identity(Boolean value) {
        return value;
    }

}
