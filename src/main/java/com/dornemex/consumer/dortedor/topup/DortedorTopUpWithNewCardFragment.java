/*
 * A screen that tops up a balance with a newly typed card through Stripe. Its arguments carry the
 * amount, currency, country, symbol, gateway and auto-debit default. pay() turns the card into a
 * Stripe Source, then either tops up directly or, when 3-D Secure applies, creates a 3DS request
 * and opens its redirect URL. After the redirect, onNewIntent matches the returned client_secret
 * and source against savedData, reloads the Source, and charges it if it is chargeable. savedData
 * is kept in the instance state so the match still works if the fragment is recreated while the
 * browser is open.
 */
package com.dornemex.consumer.dortedor.topup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortedor.core.helpers.MoneyHelper;
import com.dortedor.core.models.Country;
import com.dortedor.core.models.Money;
import com.dortedor.core.models.PaymentGateway;
import com.dortedor.core.models.ThreeDSecure;
import com.dortedor.core.models.requests.TopUpRequest;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.DortedorBaseFragment;
import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.dortedor.SavedData;
import com.dornemex.consumer.dortedor.TopUpFlowActivity;
import com.dornemex.consumer.payment.stripe.StripeProcessor;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.core.utils.CountryUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.stripe.android.model.Source;
import com.stripe.android.model.SourceCardData;

import rx.Observable;
import rx.Subscription;

public class DortedorTopUpWithNewCardFragment extends DortedorBaseFragment {

    private static final String EXTRA_CURRENCY = "EXTRA_CURRENCY";
    private static final String EXTRA_COUNTRY_CODE = "EXTRA_COUNTRY_CODE";
    private static final String EXTRA_SYMBOL = "EXTRA_SYMBOL";
    private static final String EXTRA_AMOUNT = "EXTRA_AMOUNT";
    private static final String EXTRA_PAYMENT_GATEWAY = "EXTRA_PAYMENT_GATEWAY";
    private static final String EXTRA_ENABLE_AUTO_DEBIT = "EXTRA_ENABLE_AUTO_DEBIT";
    private static final String SAVE_STATE_DATA = "SAVE_STATE_DATA";
    /**
     * Sent as the gateway and method on both top-up paths: direct card and after 3DS.
     */
    private static final String PAYMENT_GATEWAY_STRIPE = "stripe";
    private static final String PAYMENT_METHOD_CREDIT_CARD = "credit_card";

    @BindView(R.id.card_input_view)
    SumoCreditCardInputView cardInputView;

    @BindView(R.id.pay_button)
    Button payButton;

    @BindView(R.id.checkbox)
    CheckBox autoDebitCheckBox;

    private String currency;
    private String countryCode;
    private long amount;
    private PaymentGateway paymentGateway;

    private StripeProcessor stripeProcessor;
    /**
     * Null until a 3DS request is created; onNewIntent ignores every redirect while it is null.
     */
    private SavedData savedData;

    public static Fragment newInstance(String currency, String countryCode, long amount, String symbol,
                                       PaymentGateway paymentGateway, boolean defaultAutoDebitCheck) {
        DortedorTopUpWithNewCardFragment fragment = new DortedorTopUpWithNewCardFragment();
        Bundle args = new Bundle();

        args.putString(EXTRA_CURRENCY, currency);
        args.putString(EXTRA_COUNTRY_CODE, countryCode);
        args.putString(EXTRA_SYMBOL, symbol);
        args.putLong(EXTRA_AMOUNT, amount);
        args.putParcelable(EXTRA_PAYMENT_GATEWAY, paymentGateway);
        args.putBoolean(EXTRA_ENABLE_AUTO_DEBIT, defaultAutoDebitCheck);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stripeProcessor = new StripeProcessor(getContext());

        // Must run before any click, since pay() relies on amount, currency, countryCode and
        // paymentGateway set here.
        readArguments();
        setupCardInputListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            return;
        }

        // Restores the 3DS state written by onSaveInstanceState, so a redirect that arrives after
        // recreation can still be matched.
        savedData = savedInstanceState.getParcelable(SAVE_STATE_DATA);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (savedData != null) {
            outState.putParcelable(SAVE_STATE_DATA, savedData);
        }
    }

    private void setupCardInputListener() {
        // The pay button follows the card view's completeness callback, so pay() normally runs
        // only with a complete card.
        cardInputView.setListener(this::setPayButtonEnabled);
    }

    private void setPayButtonEnabled(boolean complete) {
        payButton.setEnabled(complete);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHandler.getInstance().trackOpenAddNewCardScreen();
    }

    @OnClick(R.id.pay_button)
    void pay() {
        AnalyticsHandler.getInstance()
                .trackConfirmTopUpWithNewCard(amount, MoneyHelper.amountInCents(getTopUpActivity().accountBalance));

        getTopUpActivity().showLoadingDialog();
        // The Source request and the follow-up call run off the main thread; the result handlers
        // run on the main thread. The subscription joins subscriptionList.
        Subscription subscription = stripeProcessor.
                fetchSourceAsync(cardInputView.getCard(), paymentGateway.getPublishableKey())
                .flatMap(source -> createPaymentObservable(source))
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(
                        this::handleTopUpResult,
                        throwable -> handleTopUpError(throwable)
                );
        subscriptionList.add(subscription);
    }

    private Observable<?> createPaymentObservable(Source source) {
        // Only "not_supported" and "unknown" (any case) charge straight away. Every other status
        // goes through 3DS, with a null first argument.
        String threeDSecureStatus = ((SourceCardData) source.getSourceTypeModel()).getThreeDSecureStatus();
        if ("not_supported".equalsIgnoreCase(threeDSecureStatus) || "unknown".equalsIgnoreCase(threeDSecureStatus)) {
            return getDortedorWrapper().topUpAsync(new TopUpRequest
                    .Builder(new Money(amount, new Country(countryCode, currency)))
                    .sourceId(source.getId())
                    .paymentGateway(PAYMENT_GATEWAY_STRIPE)
                    .paymentMethod(PAYMENT_METHOD_CREDIT_CARD)
                    .enableAutoDebit(autoDebitCheckBox.isChecked())
                    .build()
            );
        } else {
            return getDortedorWrapper()
                    .create3DSAsync(null, source.getId(), TopUpFlowActivity.DEEP_LINK, amount, currency, countryCode);
        }
    }

    /**
     * A ThreeDSecure result means the user must finish verification in the browser. Any other
     * result is taken as a finished top-up and closes the activity with RESULT_OK.
     */
    private void handleTopUpResult(Object result) {
        getTopUpActivity().dismissLoadingDialog();
        if (result instanceof ThreeDSecure) {
            ThreeDSecure threeDSecure = (ThreeDSecure) result;
            // Keeps the client secret and id that onNewIntent later compares with the redirect,
            // plus the amount, currency and auto-debit choice used for the final charge.
            savedData = new SavedData(threeDSecure.getClientSecret(),
                    threeDSecure.getId(), paymentGateway.getPublishableKey(), currency, amount, "", "", autoDebitCheckBox.isChecked());
            // Opens the redirect URL with ACTION_VIEW; control comes back through
            // TopUpFlowActivity.DEEP_LINK and onNewIntent.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(threeDSecure.getRedirectUrl()));
            getTopUpActivity().startActivity(intent);
        } else {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    private void handleTopUpError(Throwable throwable) {
        getTopUpActivity().dismissLoadingDialog();
        LogUtils.e(TAG, throwable);
        DialogUtils.showErrorDialog(getContext(), throwable.getLocalizedMessage(), null);
    }

    private DortedorWrapper getDortedorWrapper() {
        return ApplicationEx.getInstance().getNetworkService().getDortedorWrapper();
    }

    private TopUpFlowActivity getTopUpActivity() {
        return ((TopUpFlowActivity) getActivity());
    }

    /**
     * Missing keys fall back to "" or 0. The symbol is used only to build the button label, for
     * example symbol "$" joined directly with MoneyHelper.wholeAmount(amount).
     */
    private void readArguments() {
        if (getArguments() == null) {
            return;
        }

        currency = getArguments().getString(EXTRA_CURRENCY, "");
        paymentGateway = getArguments().getParcelable(EXTRA_PAYMENT_GATEWAY);
        countryCode = getArguments().getString(EXTRA_COUNTRY_CODE, "");
        amount = getArguments().getLong(EXTRA_AMOUNT, 0);

        String symbol = getArguments().getString(EXTRA_SYMBOL, "");
        payButton.setText(getString(R.string.dortedor_top_up_format,
                symbol.concat(String.valueOf(MoneyHelper.wholeAmount(amount)))));

        autoDebitCheckBox.setChecked(getArguments().getBoolean(EXTRA_ENABLE_AUTO_DEBIT, false));
    }

    /**
     * Silently returns when the URI has no query, a parameter is missing, savedData is null, or
     * the values differ from the saved 3DS request, so unrelated deep links start no charge.
     */
    public void onNewIntent(Intent intent) {
        if (intent.getData() == null || intent.getData().getQuery() == null) {
            return;
        }

        String clientSecret = intent.getData().getQueryParameter("client_secret");
        String sourceId = intent.getData().getQueryParameter("source");

        if (clientSecret == null || sourceId == null || savedData == null) {
            return;
        }

        if (clientSecret.equals(savedData.getClientSecret()) && sourceId.equals(savedData.getId())) {
            getTopUpActivity().showLoadingDialog();
            // Reloads the Source with the returned secret to learn whether verification succeeded
            // before charging.
            stripeProcessor
                    .fetchSourceById(sourceId, clientSecret, paymentGateway.getPublishableKey())
                    .flatMap(source -> createChargeObservable(source))
                    .compose(RxUtils.applyIoMainSchedulers())
                    .subscribe(
                            this::handleSourceResult,
                            throwable -> handleSourceError(throwable)
                    );
        }
    }

    /**
     * The charge uses only savedData values, not the current fields, so it matches what was
     * submitted before the redirect.
     */
    private Observable<?> createChargeObservable(Source source) {
        if ("chargeable".equalsIgnoreCase(source.getStatus())) {
            // The country is looked up from the saved currency
            CountryUtils.CountryData countryData = CountryUtils.fromCurrencyCode(savedData.getCurrency());
            return getDortedorWrapper().topUpAsync(new TopUpRequest
                    .Builder(new Money(savedData.getAmountCents(), new Country(countryData.getCountryCode(), savedData.getCurrency())))
                    .sourceId(source.getId())
                    .paymentGateway(PAYMENT_GATEWAY_STRIPE)
                    .paymentMethod(PAYMENT_METHOD_CREDIT_CARD)
                    .enableAutoDebit(savedData.isEnableAutoDebit())
                    .build()
            );
        }
        // A non-chargeable Source emits null, which handleSourceResult turns into the retry dialog
        // instead of an error.
        return Observable.just(null);
    }

    private void handleSourceResult(Object result) {
        // These results can arrive after the redirect, so the view is touched only when isSafe()
        // allows it.
        if (!isSafe()) {
            return;
        }

        getTopUpActivity().dismissLoadingDialog();
        if (result != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            // Choosing retry calls pay(), which builds a new Source rather than reusing the failed
            // one.
            DialogUtils.showRetryTopUpDialog(getContext(), this::onRetryConfirmed);
        }
    }

    private void onRetryConfirmed(DialogInterface dialogInterface, int choice) {
        pay();
    }

    private void handleSourceError(Throwable e) {
        if (!isSafe()) {
            return;
        }

        getTopUpActivity().dismissLoadingDialog();
        LogUtils.e(TAG, e);
        DialogUtils.showErrorDialog(getContext(), e.getLocalizedMessage(), null);
    }

    @Override
    public int getResLayout() {
        return R.layout.fragment_dortedor_top_up_with_new_card;
    }
}
