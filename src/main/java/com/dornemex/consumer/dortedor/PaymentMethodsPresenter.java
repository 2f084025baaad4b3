/*
 * Drives the saved-card payment screen: it loads the payment gateway and saved cards together,
 * checks the entered top-up amount against the account limits, and then starts a card top-up
 * (through an OTP step), an add-card flow, a bank transfer or a card removal. Callers must supply
 * the account through setAccount before any limit check, prefill or top-up runs, because those
 * paths read account limits and balance directly. The amount typed by the user is stored in cents
 * by setAmountInCents and read by every later check. Each network call shows the loading view,
 * runs through RxUtils.applyIoMainSchedulers and is added to the inherited subscriptions.
 */
package com.dornemex.consumer.dortedor;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.dortedor.core.helpers.MoneyHelper;
import com.dortedor.core.models.Account;
import com.dortedor.core.models.Country;
import com.dortedor.core.models.Money;
import com.dortedor.core.models.PaymentGateway;
import com.dortedor.core.models.Transaction;
import com.dortedor.core.models.UnityPaymentDevice;
import com.dortedor.core.models.requests.TopUpRequest;
import com.dortedor.core.models.responses.PaymentGatewayResponse;
import com.dortedor.core.models.responses.UnityCreditCardListResponse;
import com.dortedor.core.models.responses.UnityOtpResponse;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.core.utils.CountryUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.List;

import rx.Observable;
import rx.Subscription;

public class PaymentMethodsPresenter extends BasePresenter {

    private final String logTag = this.getClass().getSimpleName();

    private final PaymentMethodsView view;
    private final Session session;
    private final DortedorWrapper dortedorWrapper;
    private final AnalyticsHandler analyticsHandler;

    /**
     * Derived in setAccount from the account's currency code and passed to the limit error and
     * alert dialogs.
     */
    private String accountCurrencySymbol;
    private PaymentGateway paymentGateway;
    private Account account;

    private boolean autoDebitEnabled;
    /**
     * Set only by setAmountInCents; onMinusTen and onPlusTen compute a new value for display but
     * never write here.
     */
    private long topUpAmountInCents;

    /**
     * Zero means no cart, so updateNewTopUpAmount skips the prefill.
     */
    private long cartAmount;
    /**
     * Lets getTopUpStatus accept a zero amount as status 2 instead of failing the minimum check.
     */
    private boolean allowZeroAmount;

    /**
     * Taken from the card list response; when non-null it overrides the device passed to
     * confirmTopUp and forces auto debit on in top-up requests.
     */
    private UnityPaymentDevice defaultPaymentDevice;

    public PaymentMethodsPresenter(PaymentMethodsView view, Session session,
                                   DortedorWrapper dortedorWrapper, AnalyticsHandler analyticsHandler) {

        this.view = view;
        this.session = session;
        this.dortedorWrapper = dortedorWrapper;
        this.analyticsHandler = analyticsHandler;
    }

    public void setCartAmount(long cartAmount) {
        this.cartAmount = cartAmount;
    }

    public void setAllowZeroAmount(boolean allowZeroAmount) {
        this.allowZeroAmount = allowZeroAmount;
    }

    public void setAccount(Account account) {
        this.account = account;
        // Assumes the currency code resolves to a country; the symbol is cached so later dialogs
        // need not recompute it.
        this.accountCurrencySymbol = CountryUtils.fromCurrencyCode(account.getCurrency()).getCurrencySymbol();
    }

    public Account getAccount() {
        return account;
    }

    public void setAmountInCents(String amount) {
        if (!TextUtils.isEmpty(amount)) {
            // Prefixes a zero so input such as ".5" is parsed as "0.5"; non-numeric text would
            // make Double.parseDouble throw NumberFormatException.
            if (amount.startsWith(".")) {
                amount = "0".concat(amount);
            }
            this.topUpAmountInCents = MoneyHelper.amountInCents(Double.parseDouble(amount));
        } else {
            // Empty or null input counts as zero, which getTopUpStatus then accepts only when
            // allowZeroAmount is set.
            this.topUpAmountInCents = 0;
        }
    }

    @Override
    public void loadData() {
    }

    public void fetchDataAsync() {
        view.showLoadingView();

        // Zip waits for both responses before handleFetchedData runs; if either call fails, only
        // onFetchError runs, and doOnTerminate dismisses the loading view on both paths.
        final Subscription subscription = Observable.zip(
                dortedorWrapper.fetchPaymentGatewayAsync(session.getCurrentCountryCode()),
                dortedorWrapper.fetchCreditCards(session.getCurrentCountryCode()), PaymentMethodsPresenter::combineResponses)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(view::dismissLoadingView)
                .subscribe(this::handleFetchedData, this::onFetchError);
        subscriptions.add(subscription);
    }

    /**
     * Packs both responses into a raw Pair so handleFetchedData can cast first and second back to
     * their types.
     */
    private static Pair combineResponses(PaymentGatewayResponse paymentGatewayResponse,
                                         UnityCreditCardListResponse unityCreditCardListResponse) {

        return new Pair<>(paymentGatewayResponse, unityCreditCardListResponse);
    }

    private void handleFetchedData(Pair response) {
        final PaymentGatewayResponse paymentGatewayResponse = (PaymentGatewayResponse) response.first;
        paymentGateway = paymentGatewayResponse.getPaymentGateway();

        // A response without a gateway shows the generic error dialog and leaves the device list
        // and default device untouched.
        if (paymentGateway != null) {
            final UnityCreditCardListResponse unityCreditCardListResponse = (UnityCreditCardListResponse) response.second;
            final List<UnityPaymentDevice> devices = unityCreditCardListResponse.getPaymentDevices();
            // Must be assigned before updateAutoDebitView and showPaymentDevices, since both read
            // defaultPaymentDevice.
            this.defaultPaymentDevice = unityCreditCardListResponse.getDefaultPaymentDevice();

            updateAutoDebitView(paymentGatewayResponse.getEnableAutoDebit());
            showPaymentDevices(devices);
            updateNewTopUpAmount();
        } else {
            view.showErrorDialog();
        }
    }

    private void updateAutoDebitView(boolean isAutoDebitEnabled) {

        final String cardMask;
        if (defaultPaymentDevice != null) {
            // With no default card the view gets a null mask alongside the auto-debit flag.
            cardMask = TopUpUtils.maskCreditCard(defaultPaymentDevice.getIssuerIdentificationNumber(),
                    defaultPaymentDevice.getAccountMask());
        } else {
            cardMask = null;
        }

        view.setHideOrShowDetailCardView(isAutoDebitEnabled, cardMask);
        view.setAutoDebitCheckBox(isAutoDebitEnabled);
    }

    private void showPaymentDevices(List<UnityPaymentDevice> devices) {
        view.setItemsForAdapter(devices);

        // indexOf relies on UnityPaymentDevice equality; when no default device matches, the list
        // keeps its existing selection.
        int position = devices.indexOf(defaultPaymentDevice);
        if (position > -1) {
            view.setSelectedItemForAdapter(position);
        }
    }

    private void updateNewTopUpAmount() {
        if (cartAmount != 0) {
            // Prefills the shortfall between cart and balance: a cart of 3000 cents against a
            // balance worth 1200 cents passes 1800 to calculatePreFillAmount together with the
            // minimum top-up and per-transaction limits, and the result is shown in whole units.
            final long newTopUpAmount = TopUpUtils.calculatePreFillAmount(cartAmount - MoneyHelper.amountInCents(account.getBalance()),
                    account.getLimit().getMinTopup(), account.getLimit().getTransaction());
            final long newTopUpAmountInDollars = MoneyHelper.wholeAmount(newTopUpAmount);
            view.showNewTopUpAmount(String.valueOf(newTopUpAmountInDollars));
        }
    }

    private void onFetchError(Throwable throwable) {
        LogUtils.e(logTag, throwable);

        // Clear the card selection when fetching the data fails.
        view.setSelectedItemForAdapter(-1);
        view.showDorteDorFriendlyErrorDialog(throwable);
    }

    public void confirmTopUp(UnityPaymentDevice device) {

        final int topUpStatus = getTopUpStatus();
        // Status 2 (a zero amount while zero is allowed) is treated like an out-of-range amount
        // here, so a zero top-up never reaches the OTP request.
        if (topUpStatus == -1 || topUpStatus == 2) {
            final long accountMinTopUpAmount = account.getLimit().getMinTopup();
            final long accountMaxTopUpAmount = account.getLimit().getTransaction();
            view.showTopUpLimitError(accountCurrencySymbol, MoneyHelper.wholeAmount(accountMinTopUpAmount),
                    MoneyHelper.wholeAmount(accountMaxTopUpAmount));
        } else if (topUpStatus == 0) {
            final long maxLimitBalance = account.getLimit().getBalance();
            view.showDorteDorExceedBalanceError(MoneyHelper.wholeAmount(maxLimitBalance));
        } else {
            analyticsHandler.trackConfirmTopUpWithSavedCard(topUpAmountInCents,
                    MoneyHelper.amountInCents(account.getBalance()));

            // Prefers the default device over the one passed in, so the card selected in the list
            // is ignored while a default exists.
            final UnityPaymentDevice paymentDevice = resolveDevice(device);

            view.showLoadingView();
            // The loading view shown here is dismissed only by onTopUpOtpError, by onUnityOtpError
            // or onUnityOtpCancel after the OTP screen, or by the terminate hook in
            // topUpWithGateway.
            final Subscription subscription = dortedorWrapper.requestTopUpOtp(paymentDevice.getCode(), topUpAmountInCents,
                    account.getCurrency(), session.getCurrentCountryCode())
                    .compose(RxUtils.applyIoMainSchedulers())
                    .subscribe(unityOtpResponse -> handleOtpResponse(paymentDevice, unityOtpResponse),
                            this::onTopUpOtpError);
            subscriptions.add(subscription);
        }
    }

    private void handleOtpResponse(UnityPaymentDevice paymentDevice, UnityOtpResponse unityOtpResponse) {
        // When OTP is required, the view takes over with the redirect URL; otherwise the top-up
        // goes straight to the gateway with the same device code.
        if (unityOtpResponse.isOtpRequired()) {
            view.startUnityOtpScreen(dortedorWrapper, unityOtpResponse.getRedirectUrl());
        } else {
            topUpWithGateway(paymentDevice.getCode());
        }
    }

    private void onTopUpOtpError(Throwable throwable) {
        LogUtils.e(logTag, throwable);
        view.dismissLoadingView();
        view.showDorteDorFriendlyErrorDialog(throwable);
    }

    public void topUp(UnityPaymentDevice selectedPaymentDevice) {
        // Skips getTopUpStatus and the OTP request, sending the current amount straight to the
        // gateway with the given device.
        topUpWithGateway(selectedPaymentDevice.getCode());
    }

    private void topUpWithGateway(String paymentGatewaySource) {
        view.showLoadingView();

        // The amount is paired with the session country and the account currency, so setAccount
        // must have run first.
        final Money amount = new Money(topUpAmountInCents,
                new Country(session.getCurrentCountryCode(), account.getCurrency()));
        final TopUpRequest topUpRequest = new TopUpRequest.Builder(amount)
                .paymentGatewaySource(paymentGatewaySource)
                .paymentMethod("credit_card")
                .enableAutoDebit(isAutoDebitEnabled())
                .build();

        final Subscription subscription = dortedorWrapper.topUpAsync(topUpRequest)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(view::dismissLoadingView)
                .subscribe(this::onTopUpComplete, this::onTopUpError);
        subscriptions.add(subscription);
    }

    private void onTopUpComplete(Account account) {
        // The returned account is not used; the view only gets a success callback.
        view.onTopUpSuccess();
    }

    private void onTopUpError(Throwable throwable) {
        LogUtils.e(logTag, throwable);
        view.showDorteDorFriendlyErrorDialog(throwable);
    }

    public void topUpWithBankTransfer() {
        view.showLoadingView();

        final Subscription subscription = dortedorWrapper.bankTransferTopUpAsync(topUpAmountInCents, account.getCurrency())
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(view::dismissLoadingView)
                .subscribe(this::onBankTransferComplete, this::onBankTransferError);
        subscriptions.add(subscription);
    }

    private void onBankTransferComplete(Transaction transaction) {
        // The details screen is started before onTopUpSuccess so it receives the transaction
        // created by the transfer.
        view.startBankTransferTopUpTransactionDetailsScreen(transaction);
        view.onTopUpSuccess();
    }

    private void onBankTransferError(Throwable throwable) {
        LogUtils.e(logTag, throwable);
        view.showDorteDorFriendlyErrorDialog(throwable);
    }

    public void onDeviceRemoveClicked(UnityPaymentDevice device) {
        view.showLoadingView();

        final Subscription subscription = dortedorWrapper.removeCreditCard(device.getCode(), session.getCurrentCountryCode())
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(view::dismissLoadingView)
                .subscribe(isRemoved -> onDeviceRemoved(device, isRemoved), this::onRemoveDeviceError);
        subscriptions.add(subscription);
    }

    private void onDeviceRemoved(UnityPaymentDevice device, Boolean isRemoved) {
        // The Boolean result is not inspected; any emitted value is reported to the view as a
        // successful removal.
        this.view.onRemoveDeviceSuccess(device);
    }

    private void onRemoveDeviceError(Throwable throwable) {
        LogUtils.e(logTag, throwable);
        view.showDorteDorFriendlyErrorDialog(throwable);
    }

    public void addNewCard() {
        final int topUpStatus = getTopUpStatus();
        // Status 2 opens the plain add-card screen with no amount, while status 1 opens the
        // add-card-and-top-up screen carrying topUpAmountInCents.
        if (topUpStatus == -1) {
            final long accountMinTopUpAmount = account.getLimit().getMinTopup();
            final long accountMaxTopUpAmount = account.getLimit().getTransaction();
            view.showTopUpLimitError(accountCurrencySymbol, MoneyHelper.wholeAmount(accountMinTopUpAmount),
                    MoneyHelper.wholeAmount(accountMaxTopUpAmount));
        } else if (topUpStatus == 0) {
            final long maxLimitBalance = account.getLimit().getBalance();
            view.showDorteDorExceedBalanceError(MoneyHelper.wholeAmount(maxLimitBalance));
        } else if (topUpStatus == 2) {
            view.startUnityAddCardScreen(dortedorWrapper, session.getCurrentCountryCode());
        } else {
            analyticsHandler.trackOpenAddNewCardScreen();

            view.startUnityAddCardAndTopUpScreen(dortedorWrapper, account.getCurrency(),
                    session.getCurrentCountryCode(), topUpAmountInCents);
        }
    }

    /**
     * An empty list disables the pay button and skips the limit alerts entirely.
     */
    public void validateView(List<UnityPaymentDevice> paymentDeviceList, UnityPaymentDevice selectedPaymentDevice) {
        if (paymentDeviceList.size() == 0) {
            view.setPayButtonEnabled(false);
            return;
        }

        // Statuses -1 and 0 show non-blocking alerts and leave the pay button state as it was;
        // statuses 1 and 2 enable it when a default or selected device exists.
        final int topUpStatus = getTopUpStatus();
        if (topUpStatus == -1) {
            final long accountMinTopUpAmount = account.getLimit().getMinTopup();
            final long accountMaxTopUpAmount = account.getLimit().getTransaction();
            view.showTopUpLimitAlert(accountCurrencySymbol, MoneyHelper.wholeAmount(accountMinTopUpAmount),
                    MoneyHelper.wholeAmount(accountMaxTopUpAmount));
        } else if (topUpStatus == 0) {
            final long maxLimitBalance = account.getLimit().getBalance();
            view.showDorteDorExceedBalanceAlert(MoneyHelper.wholeAmount(maxLimitBalance));
        } else {
            view.setPayButtonEnabled(hasDefaultDevice() || selectedPaymentDevice != null);
        }
    }

    private UnityPaymentDevice resolveDevice(UnityPaymentDevice unityPaymentDevice) {
        // A default device always wins; the argument is returned only after clearDefaultDevice or
        // when the card list had no default.
        if (hasDefaultDevice()) {
            return getDefaultDevice();
        } else {
            return unityPaymentDevice;
        }
    }

    public void clearDefaultDevice() {
        // Afterwards confirmTopUp uses the caller's device, and auto debit depends only on
        // setAutoDebitStatus.
        this.defaultPaymentDevice = null;
    }

    public void setAutoDebitStatus(boolean isAutoDebitEnabled) {
        this.autoDebitEnabled = isAutoDebitEnabled;
    }

    private boolean isAutoDebitEnabled() {
        return this.autoDebitEnabled || hasDefaultDevice();
    }

    private UnityPaymentDevice getDefaultDevice() {
        return defaultPaymentDevice;
    }

    private boolean hasDefaultDevice() {
        return defaultPaymentDevice != null;
    }

    /**
     * Returns -1 when the amount is below the minimum or above the per-transaction limit, 0 when
     * it is within those limits but would push the balance past the balance limit, 1 when it
     * passes all checks, and 2 for an allowed zero amount.
     */
    private int getTopUpStatus() {
        int topUpStatus;
        // A zero amount passes with status 2 when zero amounts are allowed.
        if (topUpAmountInCents == 0 && allowZeroAmount) {
            topUpStatus = 2;
        } else {
            // The balance is converted to cents so it can be compared with the limits, which are
            // used in cents as stored.
            final long accountBalance = MoneyHelper.amountInCents(account.getBalance());
            final long accountMinTopUpAmount = account.getLimit().getMinTopup();
            final long accountMaxTopUpAmount = account.getLimit().getTransaction();
            final long accountMaxLimitBalance = account.getLimit().getBalance();

            // Example with minimum 1000, per-transaction limit 50000, balance limit 100000 and
            // balance 95000 cents: an amount of 10000 fits the range, but 10000 + 95000 = 105000
            // exceeds the balance limit, so the status is 0.
            topUpStatus = accountMinTopUpAmount <= topUpAmountInCents
                    && accountMaxTopUpAmount >= topUpAmountInCents
                    && topUpAmountInCents + accountBalance <= accountMaxLimitBalance ? 1 : 0;

            // The range check overrides the balance result, so an amount of 500 under that minimum
            // gives -1 even when the balance would fit.
            if (accountMinTopUpAmount > topUpAmountInCents || accountMaxTopUpAmount < topUpAmountInCents) {
                topUpStatus = -1;
            }
        }
        return topUpStatus;
    }

    public void onUnityOtpError(String otpErrorMessage) {
        view.dismissLoadingView();
        view.showUnityOtpError(otpErrorMessage);
    }

    public void onUnityOtpCancel() {
        view.dismissLoadingView();
    }

    public void onMinusTen() {
        long newTopUpAmt = topUpAmountInCents - 1000;

        // An amount of 1500 cents shows the whole value of 500 cents; 700 cents goes below zero
        // and clears the field with an empty string.
        view.showNewTopUpAmount(newTopUpAmt < 0 ? "" : String.valueOf(MoneyHelper.wholeAmount(newTopUpAmt)));
    }

    public void onPlusTen() {
        long newTopUpAmt = topUpAmountInCents + 1000;

        // Only displays the increased value; topUpAmountInCents changes only if the view feeds the
        // new text back through setAmountInCents.
        view.showNewTopUpAmount(String.valueOf(MoneyHelper.wholeAmount(newTopUpAmt)));
    }
}
