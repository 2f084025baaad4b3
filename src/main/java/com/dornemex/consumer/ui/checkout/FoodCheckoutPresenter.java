/*
 * Drives the food checkout screen: it collects the order state (address, cart totals, payment
 * method, gateway, coupon, Unity flag) through setters and passes it to a PaymentController, then
 * starts one of three payment paths. Android Pay first resolves a gateway, then asks
 * AndroidPayController for wallet data, then authorizes the returned token through either the
 * Unity/Stripe purchase call or NetworkService. A card or device purchase may first request an OTP
 * and then calls the Unity purchase service. The payment page is built by PaymentProcessorFactory
 * and shown by the view. Each successful purchase or authorization ends in
 * paymentController.setPaymentAuthorized(), and controller results come back through
 * paymentListener to the view.
 */
package com.dornemex.consumer.ui.checkout;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.dortedor.core.helpers.MoneyHelper;
import com.dortedor.core.models.UnityPaymentDevice;
import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.android.gms.wallet.FullWallet;
import com.dornemex.consumer.controller.AndroidPayController;
import com.dornemex.consumer.controller.PaymentController;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.payment.BasePaymentFragment;
import com.dornemex.consumer.payment.PaymentProcessorFactory;
import com.dornemex.consumer.payment.PaymentUtils;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.core.data.enums.CardType;
import com.dornemex.core.data.enums.PaymentType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.BillingAddress;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.PaymentGateway;
import com.dornemex.core.data.model.PaymentMethods;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.network.response.AuthorizePaymentResponse;
import com.dornemex.core.network.response.CartCalculateResponse;
import com.dornemex.core.network.response.PaymentGatewayResponse;
import com.dornemex.core.network.response.UnityOtpResponse;
import com.dornemex.core.service.MultipleGatewayService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import rx.Observable;

public class FoodCheckoutPresenter extends BasePresenter {

    private static final String TAG = "FoodCheckoutPresenter";

    private FoodCheckoutView view;
    private Session session;

    @VisibleForTesting
    final BasePaymentFragment.Listener paymentFragmentListener = new BasePaymentFragment.Listener() {
        @Override
        public void onPaymentAuthorized() {
            view.showLoadingView();

            paymentController.setPaymentAuthorized();
        }

        @Override
        public void onPaymentTimeout(boolean gatewayTimeout) {
            paymentController.paymentTimeout(gatewayTimeout);
        }

        @Override
        public void onPaymentDeviceInfo(String screenSize, String colorDepth) {
            // no-op
        }
    };

    @VisibleForTesting
    final AndroidPayController.Listener androidPayListener = new AndroidPayController.Listener() {
        @Override
        public void onAndroidPayComplete(String token, FullWallet wallet, String paymentGatewayName, boolean isUnityEnabled) {

            // The card type comes from the first instrument in the wallet; it is only used by the
            // non-Stripe branch below.
            CardType cardType = CardType.fromValue(wallet.getInstrumentInfos()[0].getInstrumentType());
            UserAddress address = wallet.getBuyerBillingAddress();

            BillingAddress billingAddress = new BillingAddress();
            billingAddress.setAddress1(address.getAddress1());
            billingAddress.setAddress2(address.getAddress2());

            // When the administrative area is null, empty or only whitespace, the country code is
            // used instead, so an address with area "  " and country "GB" gets "GB" as its state.
            String captionArea = address.getAdministrativeArea();
            if (TextUtils.isEmpty(captionArea) || TextUtils.getTrimmedLength(captionArea) == 0) {
                captionArea = address.getCountryCode();
            }
            billingAddress.setState(captionArea);
            billingAddress.setCity(captionArea);

            billingAddress.setCountry(address.getCountryCode());
            billingAddress.setZip(address.getPostalCode());

            // The gateway name is compared without case, so "Stripe" and "STRIPE" also take the
            // purchase path; any other name goes through NetworkService authorization with the
            // card type.
            if (paymentGatewayName.equalsIgnoreCase("stripe"))
                authorizeAndroidPayPurchase(token, billingAddress, isUnityEnabled);
            else
                authorizeAndroidPayPayment(cardType, token, billingAddress);
        }

        @Override
        public void onAndroidPayError(int errorCode, Throwable error) {
            view.dismissLoadingView();
            view.showAndroidPayError(error);
        }
    };

    @VisibleForTesting
    public final PaymentController.Listener paymentListener = new PaymentController.Listener() {
        @Override
        public void onPaymentCompleted(boolean inProgress) {

            view.dismissLoadingDialog();
            view.onPaymentCompleted(inProgress);
        }

        @Override
        public void onPaymentError(Throwable error) {
            view.showPaymentAlert(error);
        }
    };

    private NetworkService networkService;
    private MultipleGatewayService multipleGatewayService;
    private PaymentController paymentController;
    private AndroidPayController androidPayController;
    private PaymentProcessorFactory paymentProcessorFactory;

    private boolean androidPay;
    private Address address;
    private String paymentMethod;
    private CartCalculateResponse cartCalculateResponse;
    private Brand brand;
    private PaymentMethods.PaymentMethod creditCardPaymentMethod;
    /**
     * Supplied by the caller through setPaymentGatewayResponse; when null, Android Pay fetches a
     * gateway and the payment page factory receives null.
     */
    private PaymentGatewayResponse paymentGatewayResponse;
    private Coupon appliedCoupon;
    private boolean unityEnabled;

    public FoodCheckoutPresenter(FoodCheckoutView view,
                                 Session session,
                                 NetworkService networkService,
                                 MultipleGatewayService multipleGatewayService,
                                 PaymentController paymentController,
                                 AndroidPayController androidPayController,
                                 PaymentProcessorFactory paymentProcessorFactory) {

        this.view = view;
        this.session = session;
        this.networkService = networkService;
        this.multipleGatewayService = multipleGatewayService;
        this.paymentController = paymentController;
        this.androidPayController = androidPayController;
        this.paymentProcessorFactory = paymentProcessorFactory;

        // Both listeners are registered here, so controller callbacks can reach the view as soon
        // as the presenter exists.
        androidPayController.setListener(androidPayListener);
        paymentController.setListener(paymentListener);
    }

    @Override
    public void subscribe() {
        // The base subscriptions start first, then the controller's; unsubscribe keeps the same
        // order.
        super.subscribe();
        paymentController.subscribe();
    }

    @Override
    public void loadData() {}

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        paymentController.unsubscribe();
    }

    public void disconnectPayments() {
        androidPayController.disconnect();
    }

    public void handlePaymentsRequests(int requestCode, int resultCode, Intent data) {
        // The view must be a FragmentActivity, or this cast throws ClassCastException.
        androidPayController.handleWalletRequest((FragmentActivity) view, requestCode, resultCode, data);
    }

    /**
     * Android Pay
     */
    public void payByAndroidPay() {
        // The loading view stays up until a wallet error, an authorization error or a completed
        // payment dismisses it.
        view.showLoadingView();

        // defer postpones the cached-or-fetch choice until subscription, and a failed gateway
        // fetch is turned into a null response instead of an error.
        addSubscription(Observable.defer(this::fetchPaymentGatewayObservable)
                .onErrorReturn(FoodCheckoutPresenter::recoverGatewayResponse)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::startAndroidPayWithGateway, FoodCheckoutPresenter::logError)
        );
    }

    private Observable<PaymentGatewayResponse> fetchPaymentGatewayObservable(){
        // A gateway set through the setter is reused; otherwise one is fetched for "android_pay",
        // and the fetched value is not stored in the field.
        if (paymentGatewayResponse != null)
            return Observable.just(paymentGatewayResponse);
        else
            return multipleGatewayService.fetchPaymentGateway("android_pay");
    }

    /**
     * Starts from defaults so a null response, or one without a gateway, still starts Android Pay:
     * a failed fetch gives name "cybersource" with empty publishable and Android Pay keys.
     */
    private void startAndroidPayWithGateway(PaymentGatewayResponse paymentGatewayResponse) {
        String paymentGatewayName = "cybersource";
        String paymentGatewayPublishableKey = "";
        String paymentGatewayAndroidPayKey = "";

        if (paymentGatewayResponse != null) {
            PaymentGateway gateway = paymentGatewayResponse.getPaymentGateway();

            if (gateway != null) {
                paymentGatewayName = gateway.getName();
                paymentGatewayPublishableKey = gateway.getPublishableKey();
                paymentGatewayAndroidPayKey = gateway.getAndroidPayKey();
            }
        }

        // The controller gets the current address and cart totals just before getCartData is read,
        // so the wallet request uses the latest values.
        paymentController.setShippingAddress(address);
        paymentController.setCartCalculateResponse(cartCalculateResponse);

        androidPayController.getPaymentData((FragmentActivity) view, paymentController.getCartData(),
                paymentGatewayName, paymentGatewayPublishableKey, paymentGatewayAndroidPayKey, unityEnabled);
    }

    /**
     * Used by onErrorReturn to turn any gateway error into a null response, which
     * startAndroidPayWithGateway reads as the defaults.
     */
    private static PaymentGatewayResponse recoverGatewayResponse(Throwable error) {
        return null;
    }

    private static void logError(Throwable later) {
        LogUtils.e(TAG, later);
    }

    /**
     * Payments Screen
     */
    public void showPayment() {
        double total = paymentController.getTotal();
        // OTP counts as off when no credit card payment method has been set.
        boolean otpEnable = creditCardPaymentMethod != null && creditCardPaymentMethod.isOtpEnable();

        // The factory gets the selected method, the fragment callbacks, the current gateway (which
        // may be null), the controller total, the currency and the applied coupon; the fragment is
        // shown, and a failure shows a network error.
        addSubscription(paymentProcessorFactory
                .newPaymentFragment(paymentMethod,
                        paymentFragmentListener,
                        paymentGatewayResponse,
                        total,
                        otpEnable,
                        session.getCurrentCurrencyCode(),
                        appliedCoupon)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::showPaymentFragment, this::handlePaymentFragmentError)
        );
    }

    private void showPaymentFragment(BasePaymentFragment fragment) {
        view.showPaymentPage(fragment);
    }

    private void handlePaymentFragmentError(Throwable error) {
        LogUtils.e(TAG, error);
        view.showNetworkError(error);
    }

    /**
     * Uses the session's selected device code, or null when none is selected; only credit card
     * methods go through the OTP request before purchasing.
     */
    void proceedWithSelectedDevice() {
        view.showLoadingView();

        String selectedDevice = null;
        if (session.getSelectedPaymentDevice() != null) {
            selectedDevice = session.getSelectedPaymentDevice().getCode();
        }

        if (PaymentUtils.isCreditCard(session.getCurrentPaymentMethod())) {
            String code = selectedDevice;
            // The OTP request takes the controller total converted to cents for the session
            // currency, plus the currency, country and device code.
            multipleGatewayService.unityOtpRequest(MoneyHelper.amountInCents(paymentController.getTotal(),
                    session.getCurrentCurrencyCode()), session.getCurrentCurrencyCode(),
                    session.getCurrentCountryCode(), code)
                    .compose(RxUtils.applyIoMainSchedulers())
                    .subscribe(
                            response -> handleUnityOtpResponse(code, response),
                            this::handleOtpError);
        } else {
            purchaseWithCode(selectedDevice);
        }
    }

    private void handleUnityOtpResponse(String code, UnityOtpResponse response) {
        // When OTP is required the loading view stays up behind the OTP screen, and
        // showUnityOtpFailure or dismissUnityOtp later clears it; otherwise the purchase goes
        // ahead with the same code.
        if (response.isOtpRequired())
            view.startUnityOtpScreen(response.getRedirectUrl(), networkService.getDortedorWrapper());
        else
            purchaseWithCode(code);
    }

    private void handleOtpError(Throwable error) {
        LogUtils.e(TAG, error);

        view.dismissLoadingView();
        view.showNetworkError(error);
    }

    /**
     * Called when the OTP screen reports a failure; it clears the loading view left up by
     * proceedWithSelectedDevice.
     */
    void showUnityOtpFailure(String reason) {
        view.dismissLoadingView();
        view.showUnityOtpError(reason);
    }

    void dismissUnityOtp() {
        view.dismissLoadingView();
        view.dismissUnityOtpScreen();
    }

    /**
     * A null device becomes a null code, which the purchase call also accepts from
     * proceedWithSelectedDevice when no device is selected.
     */
    void purchaseWithDevice(UnityPaymentDevice selectedDevice) {
        purchaseWithCode(selectedDevice != null ? selectedDevice.getCode() : null);
    }

    @VisibleForTesting
    void purchaseWithCode(String selectedDevice) {
        multipleGatewayService
                .unityPurchaseAsync(session.getServiceCartToken(), session.getCurrentCountryCode(),
                        session.getCurrentPaymentMethod(), selectedDevice)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(view::dismissLoadingView)
                .subscribe(this::onUnityPurchaseSuccess, this::onUnityPurchaseError);
    }

    private void onUnityPurchaseSuccess(Response response) {
        paymentController.setPaymentAuthorized();
    }

    private void onUnityPurchaseError(Throwable error) {
        LogUtils.e(TAG, error);

        view.showNetworkError(error);
    }

    @VisibleForTesting
    void authorizeAndroidPayPurchase(String token, BillingAddress billingAddress, boolean isUnityEnabled) {
        Observable.just(isUnityEnabled)
                .flatMap(unityEnabled -> createAndroidPayPurchaseObservable(token, billingAddress, unityEnabled))
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(response -> onAndroidPayPurchaseSuccess(response), this::onAndroidPayPurchaseError);
    }

    /**
     * The non-Unity branch always sends "stripe" as the gateway, with empty strings and null for
     * the other arguments.
     */
    private Observable<Response> createAndroidPayPurchaseObservable(String token, BillingAddress billingAddress, Boolean unityEnabled) {
        // The flag arrives from Observable.just of a primitive, so unboxing it here never sees
        // null; the Unity branch sends the Android Pay type with the cart token, country, token
        // and billing address.
        if (unityEnabled) {
            return multipleGatewayService
                    .unityForAndroidPayPurchaseAsync(session.getServiceCartToken(),
                            session.getCurrentCountryCode(),
                            PaymentType.ANDROID_PAY.getValue(),
                            token,
                            billingAddress);
        } else {
            return multipleGatewayService
                    .purchaseAsync(session.getServiceCartToken(),
                            "",
                            "stripe",
                            token, PaymentType.ANDROID_PAY.getValue(),
                            "",
                            billingAddress, null);
        }
    }

    /**
     * The response body is ignored; reaching this point is enough to mark the payment authorized.
     */
    private void onAndroidPayPurchaseSuccess(Response response) {
        paymentController.setPaymentAuthorized();
    }

    private void onAndroidPayPurchaseError(Throwable error) {
        LogUtils.e(TAG, error);

        view.dismissLoadingView();
        view.showNetworkError(error);
    }

    @VisibleForTesting
    void authorizeAndroidPayPayment(CardType cardType, String token, BillingAddress billingAddress) {

        networkService.authorizePaymentObs(PaymentType.ANDROID_PAY, cardType, billingAddress,
                token, session.getServiceCartToken())
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onAuthorizePaymentSuccess, this::onAuthorizePaymentError);
    }

    private void onAuthorizePaymentSuccess(AuthorizePaymentResponse response) {
        paymentController.setPaymentAuthorized();
    }

    /**
     * The loading view shown for Android Pay is cleared here, because this chain has no
     * doOnTerminate.
     */
    private void onAuthorizePaymentError(Throwable error) {
        LogUtils.e(TAG, error);

        view.dismissLoadingView();
        view.showNetworkError(error);
    }

    /**
     * Reads from the controller, so it reflects whatever address and cart response were last
     * pushed into it.
     */
    public CartData getCartData() {
        return paymentController.getCartData();
    }

    public boolean isAndroidPay() {
        return androidPay;
    }

    public void setAndroidPay(boolean androidPay) {
        this.androidPay = androidPay;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * The controller is updated together with the field so getCartData sees the new address
     * without waiting for Android Pay.
     */
    public void setAddress(Address address) {
        this.address = address;

        paymentController.setShippingAddress(address);
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public CartCalculateResponse getCartCalculateResponse() {
        return cartCalculateResponse;
    }

    /**
     * Kept in step with the controller in the same way as setAddress.
     */
    public void setCartCalculateResponse(CartCalculateResponse cartCalculateResponse) {
        this.cartCalculateResponse = cartCalculateResponse;

        paymentController.setCartCalculateResponse(cartCalculateResponse);
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public PaymentMethods.PaymentMethod getCreditCardPaymentMethod() {
        return creditCardPaymentMethod;
    }

    public void setCreditCardPaymentMethod(PaymentMethods.PaymentMethod method) {
        this.creditCardPaymentMethod = method;
    }

    public PaymentGatewayResponse getPaymentGatewayResponse() {
        return paymentGatewayResponse;
    }

    public void setPaymentGatewayResponse(PaymentGatewayResponse paymentGatewayResponse) {
        this.paymentGatewayResponse = paymentGatewayResponse;
    }

    public Coupon getAppliedCoupon() {
        return appliedCoupon;
    }

    public void setAppliedCoupon(Coupon appliedCoupon) {
        this.appliedCoupon = appliedCoupon;
    }

    /**
     * Passed to AndroidPayController when the wallet request starts; it does not affect the
     * payment page or the device purchase path.
     */
    public void setUnityEnabled(boolean unityEnabled) {
        this.unityEnabled = unityEnabled;
    }

    public boolean getUnityEnabled() {
        return this.unityEnabled;
    }
}
