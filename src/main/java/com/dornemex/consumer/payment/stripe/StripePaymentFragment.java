/*
 * Holds one card payment step that starts charging as soon as its view exists. newInstance packs
 * the gateway response, price, currency, OTP flag and coupon into arguments. initPresenter unpacks
 * them, builds a 3-D Secure source request and a checkout request from the session's selected
 * payment device, and hands both to StripePaymentPresenter with a StripeOtpController. The
 * controller reaches the network through the anonymous OtpClient, which casts its generic
 * arguments to the concrete request and response types and calls the multiple-gateway service.
 * Results come back through the StripePaymentView methods, and a returning deep link is passed to
 * presenter.fetchSourceById through onNewIntent.
 */
package com.dornemex.consumer.payment.stripe;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortedor.core.helpers.MoneyHelper;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.payment.BasePaymentFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.checkout.FoodCheckoutActivity;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.network.response.PaymentGatewayResponse;
import com.dornemex.core.network.response.ThreeDSource;
import com.dornemex.core.utils.CountryUtils;

import kotlin.Pair;

import rx.Observable;

public class StripePaymentFragment extends BasePaymentFragment implements StripePaymentView {
    /**
     * Shared deep-link scheme. buildRedirectUrl appends the host that the manifest gives the checkout screen showing
     * this fragment.
     */
    private static final String SCHEME_PREFIX = "otpcheckoutscheme".concat("://");
    private StripePaymentPresenter presenter;
    private double price;
    private String currency;
    private String publishableKey;
    private Coupon appliedCoupon;
    private boolean otpEnabled;

    /**
     * The keys written here must match those read in initPresenter, which are read with defaults
     * of 0 for the price and false for the OTP flag.
     */
    public static StripePaymentFragment newInstance(PaymentGatewayResponse paymentGatewayResponse,
                                                    double value,
                                                    String currency,
                                                    boolean otpEnabled,
                                                    Coupon appliedCoupon) {
        StripePaymentFragment fragment = new StripePaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_PAYMENT_GATEWAY_INFO", paymentGatewayResponse);
        bundle.putDouble("EXTRA_PAYMENT_PRICE", value);
        bundle.putParcelable("EXTRA_APPLIED_COUPON", appliedCoupon);
        bundle.putParcelable("EXTRA_APPLIED_COUPON", appliedCoupon);
        bundle.putString("EXTRA_CURRENCY", currency);
        bundle.putBoolean("EXTRA_OTP_ENABLE", otpEnabled);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String buildRedirectUrl() {
        return SCHEME_PREFIX.concat(getActivity() instanceof FoodCheckoutActivity ? "foods" : "groceries");
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_payment_stripe;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter();
        // Payment starts without user action once the view exists, so the presenter has to be
        // built first; onDestroy and onNewIntent rely on it being set by this point.
        presenter.pay();
    }

    /**
     * Fragments get no onNewIntent from the framework, so this runs only when other code calls it
     * with the returning deep-link intent.
     */
    public void onNewIntent(Intent intent) {
        String clientSecret = intent.getData().getQueryParameter("client_secret");
        String sourceId = intent.getData().getQueryParameter("source");
        // The presenter is still null before onViewCreated, and in that case the intent is
        // dropped.
        if (presenter != null) {
            presenter.fetchSourceById(clientSecret, sourceId, publishableKey);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is told before the superclass teardown, while the fragment is still
        // intact.
        presenter.unsubscribe();
        super.onDestroy();
    }

    private void initPresenter() {
        // Without arguments, price stays 0, and currency, key, coupon and OTP flag keep their
        // defaults, yet the requests below are still built from them.
        if (getArguments() != null) {
            PaymentGatewayResponse paymentGatewayResponse = getArguments().getParcelable("EXTRA_PAYMENT_GATEWAY_INFO");
            price = getArguments().getDouble("EXTRA_PAYMENT_PRICE", 0);
            currency = getArguments().getString("EXTRA_CURRENCY");
            publishableKey = paymentGatewayResponse.getPaymentGateway().getPublishableKey();
            appliedCoupon = getArguments().getParcelable("EXTRA_APPLIED_COUPON");
            otpEnabled = getArguments().getBoolean("EXTRA_OTP_ENABLE", false);
        }
        StripeProcessor processor = new StripeProcessor(getContext());
        StripeOtpController otpController = new StripeOtpController<>(processor, new OtpClient() {
            @Override
            @NonNull
            public Pair extractThreeDResponse(Object response) {
                // The cast assumes the controller passes a ThreeDSource; any other type raises
                // ClassCastException.
                return toClientSecretPair((ThreeDSource) response);
            }

            @Override
            @NonNull
            public Observable requestEndProcess(String sourceId, Object checkoutRequest) {
                return requestCheckout(sourceId, (HBCheckoutRequest) checkoutRequest);
            }

            @Override
            @NonNull
            public Observable requestThreeDSecure(@NonNull String clientSecretKey, Object request) {
                return requestThreeDSecureSource(clientSecretKey, (HBThreeDSourceRequest) request);
            }

            @NonNull
            public Observable<ThreeDSource> requestThreeDSecureSource(@NonNull String clientSecretKey,
                                                                      HBThreeDSourceRequest request) {
                return ApplicationEx
                        .getInstance()
                        .getNetworkService()
                        .getMultipleGatewayService()
                        .requestThreeDSecure(request.getAmountInCents(),
                                request.getCurrency(), request.getCountryCode(), request.getPaymentDeviceId(),
                                clientSecretKey,
                                request.getRedirectUrl());
            }

            @NonNull
            public Pair<String, String> toClientSecretPair(ThreeDSource source) {
                // The pair is ordered source id first and client secret second.
                return new Pair<>(source.getId(), source.getClientSecret());
            }

            @NonNull
            public Observable<Response> requestCheckout(String sourceId,
                                                        HBCheckoutRequest checkoutRequest) {
                // A null source id charges the saved payment device directly; otherwise the device
                // id is sent as null and the source id is sent in the last position, so exactly
                // one of the two reaches purchaseAsync.
                if (sourceId == null) {
                    return ApplicationEx.getInstance().getNetworkService()
                            .getMultipleGatewayService()
                            .purchaseAsync(checkoutRequest.getCartToken(),
                                    checkoutRequest.getPaymentDeviceId(),
                                    checkoutRequest.getPaymentGateway(),
                                    null,
                                    checkoutRequest.getPaymentMethod(),
                                    checkoutRequest.getIinNumber(),
                                    checkoutRequest.getBillingAddress(), null);
                }
                return ApplicationEx.getInstance().getNetworkService()
                        .getMultipleGatewayService()
                        .purchaseAsync(checkoutRequest.getCartToken(),
                                null,
                                checkoutRequest.getPaymentGateway(),
                                null,
                                checkoutRequest.getPaymentMethod(),
                                checkoutRequest.getIinNumber(),
                                checkoutRequest.getBillingAddress(), sourceId);
            }
        }, otpEnabled);
        PaymentDevice paymentDevice = getSession().getSelectedPaymentDevice();
        // The country data supplies both the currency code and the country code for the 3-D Secure
        // request, so the currency argument decides both.
        CountryUtils.CountryData countryData = CountryUtils.fromCurrencyCode(currency);
        // The amount is converted to cents, and the redirect URL from buildRedirectUrl is where
        // the 3-D Secure flow is sent back.
        HBThreeDSourceRequest sourceRequest = new HBThreeDSourceRequest(MoneyHelper.amountInCents(price),
                countryData.getCurrencyCode(), countryData.getCountryCode(),
                buildRedirectUrl(), getSession().getSelectedPaymentDevice().getId());
        // Built with the device's issuer identification number, the method "credit_card", the
        // device id, the gateway "stripe", a null fifth value and the session's service cart
        // token.
        HBCheckoutRequest checkoutRequest = new HBCheckoutRequest(paymentDevice.getIssuerIdentificationNumber(),
                "credit_card", paymentDevice.getId(), "stripe",
                null, getSession().getServiceCartToken());
        presenter = new StripePaymentPresenter(this,
                getSession().getSelectedPaymentDevice(),
                appliedCoupon,
                sourceRequest,
                checkoutRequest,
                otpController);
    }

    @Override
    public void displayCouponValidationError() {
        DialogUtils.displayCouponValidationError(getContext());
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }

    @Override
    public void showErrorFromServerDialog(@NonNull Throwable throwable) {
        if (!isSafe()) return;
        DialogUtils.showErrorFromServerDialog(getContext(), throwable);
    }

    @Override
    public void checkoutSucceeded() {
        // Success is reported to the listener held by BasePaymentFragment, which leaves the next
        // step to the hosting screen.
        listener.onPaymentAuthorized();
    }

    @Override
    public void startThreeDSourceActivity(@NonNull String authUrl) {
        if (!isSafe()) return;
        // The auth URL opens in whatever app handles ACTION_VIEW for it, and the fragment stays in
        // place underneath.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl)));
    }

    @Override
    public void showRetryTopUpDialog() {
        if (!isSafe()) return;
        // Choosing to continue calls onContinueWithoutPermission, which runs presenter.pay() again
        // and starts the whole payment over.
        DialogUtils.showRetryTopUpDialog(getContext(), this::onContinueWithoutPermission);
    }

    private void onContinueWithoutPermission(DialogInterface dialog, int which) {
        presenter.pay();
    }
}
