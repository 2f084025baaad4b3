/*
 * Presents the amount-entry screen for paying a scanned QR participant and submits the payment.
 * loadData must run first. It sets the payee name from the participant's subtype, binds a fixed
 * amount or the hawker toggle where these apply, and loads the user whose first account becomes
 * senderAccount. While the user edits, onChangePayButton checks typed amounts against that
 * account's transaction limit. pay then builds the subtype-specific payment call and routes the
 * response or failure to view navigation or dialogs. Every Rx subscription is added to the
 * inherited subscriptions collection.
 */
package com.dornemex.consumer.dortedor.transfer;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortedor.core.exceptions.InsufficientFundsException;
import com.dortedor.core.helpers.KParcelable;
import com.dortedor.core.helpers.MoneyHelper;
import com.dortedor.core.models.Account;
import com.dortedor.core.models.User;
import com.dortedor.core.models.responses.QrCodeParticipant;
import com.dortedor.core.models.responses.SPG2Response;
import com.dortedor.core.models.responses.TransferResponse;
import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.dortedor.errors.Errors;
import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;

public class TransferAmountPresenter extends BasePresenter {

    private static final String TAG = TransferAmountPresenter.class.getSimpleName();
    private final QrCodeParticipant participant;
    private final String merchantReference;
    private final TransferAmountView view;
    private final IRepository repository;
    private final Session session;
    private final DortedorWrapper dortedorWrapper;
    /**
     * Set only by onUserLoaded. It stays null until the user fetch succeeds with at least one
     * account, and pay refuses to run while it is null.
     */
    private Account senderAccount;
    /**
     * Filled by loadData and handed to the done screen after a successful payment.
     */
    private String payeeName;

    public TransferAmountPresenter(TransferAmountView view, IRepository repository,
                                   Session session, DortedorWrapper dortedorWrapper,
                                   QrCodeParticipant participant, String merchantReference) {
        this.view = view;
        this.repository = repository;
        this.session = session;
        this.dortedorWrapper = dortedorWrapper;
        this.participant = participant;
        this.merchantReference = merchantReference;
    }

    @Override
    public void loadData() {

        if (participant instanceof QrCodeParticipant.Payment) {

            payeeName = ((QrCodeParticipant.Payment) participant).getMerchantResponse().getShortName();
            long amount = ((QrCodeParticipant.Payment) participant).getAmountCents();
            // Payment QRs carry a fixed amount, so it is prefilled. The US symbols force '.' as
            // the separator whatever the device locale, and "#.##" drops trailing zeros, so 12.50
            // shows as "12.5" and 12.00 as "12".
            view.bindAmountView(String.valueOf(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(MoneyHelper.amountFromCents(amount))));

        } else if (participant instanceof QrCodeParticipant.User) {

            payeeName = ((QrCodeParticipant.User) participant).getName();

        } else if (participant instanceof QrCodeParticipant.Merchant) {

            payeeName = ((QrCodeParticipant.Merchant) participant).getShortName();
            // For plain merchant QRs, the hawker view's visibility follows a per-country feature
            // toggle, mapped through toVisibility.
            Subscription subscription = repository.fetchFeatureToggleByKey(
                    FeatureToggleKey.SUMO_HAWKER_PAYMENT,
                    session.getCurrentCountryCode(),
                    false)
                    .map(TransferAmountPresenter::toVisibility)
                    .compose(RxUtils.applyIoMainSchedulers())
                    .subscribe(view::setHawkerViewVisibility,
                            Errors.handler(TAG));

            subscriptions.add(subscription);

        } else {
            // Unknown participant types stop here, so no payee is bound and no user is fetched;
            // senderAccount stays null and a later pay call only shows the error dialog again.
            view.showErrorDialog();
            return;
        }

        view.bindQRInfoView(payeeName);

        Subscription subscription = dortedorWrapper.fetchUserAsync()
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onUserLoaded,
                        Errors.handler(TAG));

        subscriptions.add(subscription);
    }

    private static Integer toVisibility(Boolean isVisible) {
        return isVisible ? View.VISIBLE : View.GONE;
    }

    /**
     * Takes the first account as sender. The label is the first letter of the first name and the
     * currency is upper-cased, e.g. "Ana" with "sgd" binds "A" and "SGD". A null user or an empty
     * account list leaves senderAccount null.
     */
    private void onUserLoaded(@Nullable User user) {
        if (user != null && user.getAccounts().size() > 0) {
            senderAccount = user.getAccounts().get(0);
            if (senderAccount != null) {
                view.bindSenderInfoView(String.valueOf(user.getFirstName().charAt(0)),
                        senderAccount.getCurrency().toUpperCase());
            }
        }
    }

    public void pay(String amount, String referenceText) {
        if (this.senderAccount == null) {
            view.showErrorDialog();
            return;
        }

        view.showLoadingView();

        // Parsed once so the same cent value feeds the payment call and, on failure, the
        // insufficient-funds dialog.
        final long cents = parseAmountInCents(amount);
        // Wrapping the participant in Observable.just defers the payment call until subscription;
        // doOnTerminate hides the loading view after either success or error.
        Subscription subscription = Observable.just(participant)
                .flatMap(qrCodeParticipant -> createPaymentObservable(cents, referenceText, qrCodeParticipant))
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(view::dismissLoadingView)
                .subscribe(this::onPaymentSuccess, throwable -> onPaymentError(cents, throwable));

        subscriptions.add(subscription);
    }

    @NonNull
    private Observable<? extends KParcelable> createPaymentObservable(long cents, String referenceText, QrCodeParticipant qrCodeParticipant) {

        if (qrCodeParticipant instanceof QrCodeParticipant.Payment) {
            return dortedorWrapper.payMerchantAsync(merchantReference);
        }
        else if (qrCodeParticipant instanceof QrCodeParticipant.User) {
            return dortedorWrapper.payMerchantAsync(
                    cents,
                    senderAccount.getCurrency(),
                    merchantReference,
                    null);
        }
        else if (qrCodeParticipant instanceof QrCodeParticipant.Merchant) {
            return dortedorWrapper.payMerchantAsync(
                    cents,
                    senderAccount.getCurrency(),
                    merchantReference,
                    referenceText);
        }

        return Observable.error(new IllegalStateException("Wrong qr code response object"));
    }

    /**
     * Each response type goes to its own navigateToDoneScreen overload; any other type shows the
     * generic error dialog.
     */
    private void onPaymentSuccess(KParcelable response) {
        if (response instanceof SPG2Response) {
            view.navigateToDoneScreen((SPG2Response) response, payeeName);
        } else if (response instanceof TransferResponse) {
            view.navigateToDoneScreen((TransferResponse) response, payeeName);
        } else {
            view.showErrorDialog();
        }
    }

    /**
     * Insufficient funds show a dedicated dialog with the server message and the attempted cents;
     * every other failure shows the network error dialog. Both paths are logged.
     */
    private void onPaymentError(long amountCents, Throwable throwable) {
        if (throwable instanceof InsufficientFundsException)
            view.showInsufficientFundsErrorDialog(throwable.getMessage(),amountCents);
        else
            view.showNetworkErrorDialog(throwable);

        LogUtils.e(TAG, throwable.getMessage());
    }

    /**
     * An amount above the sender's transaction limit (both in cents) keeps the button disabled and
     * puts the formatted limit in the warning, e.g. a limit of 50000 with "$ 600" parses to 60000
     * cents and raises it. Otherwise type 0 needs a positive amount and non-empty reference text
     * (referenceText must then be non-null), while other types need only a positive amount. Before
     * the user loads, senderAccount is null and the limit check is skipped.
     */
    public void onChangePayButton(int qrCodeType, String amount, String referenceText) {
        boolean payButtonEnable = false;
        String warningMessage = null;

        if (senderAccount != null && senderAccount.getLimit().getTransaction() < parseAmountInCents(amount)) {
            warningMessage = Utils.formatPrice(senderAccount.getCurrency(),
                    MoneyHelper.amountFromCents(senderAccount.getLimit().getTransaction()));
        } else {
            if (qrCodeType == 0) {
                if (parseAmountInCents(amount) > 0 && !referenceText.isEmpty()) {
                    payButtonEnable = true;
                }
            } else {
                if (parseAmountInCents(amount) > 0) {
                    payButtonEnable = true;
                }
            }
        }

        view.onChangePayButton(payButtonEnable, warningMessage);
    }

    /**
     * Null or empty input counts as zero. The "$ " prefix is stripped and a leading dot gets a
     * zero, so "$ .5" becomes "0.5" before parsing; other non-numeric text makes
     * Double.parseDouble throw NumberFormatException.
     */
    private long parseAmountInCents(String amountString) {
        if (TextUtils.isEmpty(amountString)) {
            return 0;
        }
        amountString = amountString.replace("$ ", "");
        if (amountString.startsWith(".")) {
            amountString = "0" + amountString;
        }
        return MoneyHelper.amountInCents(Double.parseDouble(amountString));
    }

}
