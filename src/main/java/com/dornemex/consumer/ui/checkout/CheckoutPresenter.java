/*
 * Drives the payment step of a checkout through three listeners that the constructor registers.
 * The payment page fragment reports authorization or timeout, the Google Pay controller returns a
 * wallet token, and PaymentController reports the final outcome, which is forwarded to the view.
 * The address and cart totals reach PaymentController through the setters and again in loadData.
 * Card vault payments may pass through an OTP page before the purchase call. Google Pay first
 * resolves a gateway, then uses a purchase call for Stripe or an authorize call for any other
 * gateway. Every request is held through addSubscription.
 */
package com.dornemex.consumer.ui.checkout;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dortedor.core.helpers.MoneyHelper;
import com.dortedor.core.models.UnityPaymentDevice;
import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.android.gms.wallet.FullWallet;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.AndroidPayController;
import com.dornemex.consumer.controller.CartManager;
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

/**
 * Presenter of the groceries and laundry checkout (CheckoutActivity). The delivery details page
 * hands it the address, cart totals, brand, payment method and gateway; it then shows the payment
 * page of that method, or pays through the Unity card vault or Google Pay, and reports the outcome
 * that PaymentController observes on the cart. The view must be a FragmentActivity, which the
 * Google Pay calls need.
 */
public class CheckoutPresenter extends BasePresenter {

    private static final String TAG = "CheckoutPresenter";

    private final CheckoutView view;
    private final Session session;
    private final NetworkService networkService;
    private final MultipleGatewayService multipleGatewayService;
    private final PaymentController paymentController;
    private final AndroidPayController androidPayController;
    private final PaymentProcessorFactory paymentProcessorFactory;

    /**
     * Checkout state set by the setters and by payByAndroidPay. loadData pushes the address and
     * totals to PaymentController again.
     */
    private Address address;
    private CartCalculateResponse cartCalculateResponse;
    private Brand brand;
    /**
     * Cached by showPayment or its setter. When it is set, payByAndroidPay uses it instead of
     * fetching a gateway.
     */
    private PaymentGatewayResponse paymentGatewayResponse;
    /**
     * Set only by payByAndroidPay and read when the wallet request starts.
     */
    private boolean unityEnabled;

    /**
     * Handed to every payment page fragment that showPayment builds.
     */
    private final BasePaymentFragment.Listener paymentFragmentListener = new BasePaymentFragment.Listener() {
        @Override
        public void onPaymentAuthorized() {
            view.showLoadingView();
            // Authorization does not end the checkout. PaymentController takes over and reports
            // completion or error through paymentListener, which dismisses the loading view shown
            // here.
            paymentController.setPaymentAuthorized();
        }

        @Override
        public void onPaymentTimeout(boolean gatewayTimeout) {
            paymentController.paymentTimeout(gatewayTimeout);
        }

        @Override
        public void onPaymentDeviceInfo(String encryptedCardNumber, String expiryMonthYear) {
            // no-op
        }
    };

    private final AndroidPayController.Listener androidPayListener = new AndroidPayController.Listener() {
        @Override
        public void onAndroidPayComplete(String token, FullWallet wallet, String paymentGatewayName, boolean isUnityEnabled) {
            // The card type comes from the first instrument the wallet returns. It is used only on
            // the non-Stripe branch.
            CardType cardType = CardType.fromValue(wallet.getInstrumentInfos()[0].getInstrumentType());
            BillingAddress billingAddress = toBillingAddress(wallet.getBuyerBillingAddress());

            // The gateway name is compared ignoring case, so "Stripe" and "STRIPE" both take the
            // purchase path. Any other name, including null, goes to the authorize-payment call.
            if ("stripe".equalsIgnoreCase(paymentGatewayName)) {
                authorizeAndroidPayPurchase(token, billingAddress, isUnityEnabled);
            } else {
                authorizeAndroidPayPayment(cardType, token, billingAddress);
            }
        }

        @Override
        public void onAndroidPayError(int errorCode, Throwable error) {
            // The loading view is dismissed before the error is shown, so no spinner stays on
            // screen behind it.
            view.dismissLoadingView();
            view.showAndroidPayError(error, errorCode);
        }
    };

    private final PaymentController.Listener paymentListener = new PaymentController.Listener() {
        @Override
        public void onPaymentCompleted(boolean showUpdatedView) {
            view.dismissLoadingView();
            view.onPaymentCompleted(showUpdatedView);
        }

        @Override
        public void onPaymentError(Throwable error) {
            view.dismissLoadingView();
            view.showPaymentAlert(error);
        }
    };

    public CheckoutPresenter(CheckoutView view,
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

        androidPayController.setListener(androidPayListener);
        paymentController.setListener(paymentListener);
    }

    @Override
    public void subscribe() {
        // PaymentController's own subscriptions follow this presenter's subscribe and unsubscribe.
        super.subscribe();
        paymentController.subscribe();
    }

    @Override
    protected void loadData() {
        // Pushes the stored address and totals into PaymentController again. Both may still be
        // null if neither a setter nor payByAndroidPay has run.
        paymentController.setShippingAddress(address);
        paymentController.setCartCalculateResponse(cartCalculateResponse);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        paymentController.unsubscribe();
    }

    public void disconnectPayments() {
        androidPayController.disconnect();
    }

    /**
     * Results of the Google Pay (wallet) screens.
     */
    public void handlePaymentsRequests(int requestCode, int resultCode, Intent data) {
        // The cast throws ClassCastException for any CheckoutView that is not a FragmentActivity.
        androidPayController.handleWalletRequest((FragmentActivity) view, requestCode, resultCode, data);
    }

    /**
     * Payment page of the chosen method (web page for cash and corporate credit, wallet, Stripe or
     * CyberSource card payment). OTP is on when the credit card method asks for it.
     */
    public void showPayment(String currentPaymentMethod, PaymentMethods.PaymentMethod paymentMethod,
                            PaymentGatewayResponse paymentGatewayResponse, Coupon coupon) {
        // Cached so that a later payByAndroidPay reuses this gateway instead of fetching one.
        this.paymentGatewayResponse = paymentGatewayResponse;
        // A null payment method means no OTP.
        boolean otpEnable = paymentMethod != null && paymentMethod.isOtpEnable();

        // The fragment arrives asynchronously. On success it goes to the view; on failure the
        // error is logged and shown as a network error. The total is read from PaymentController
        // at call time, so the cart totals must already be set.
        addSubscription(paymentProcessorFactory
                .newPaymentFragment(currentPaymentMethod,
                        paymentFragmentListener,
                        paymentGatewayResponse,
                        paymentController.getTotal(),
                        otpEnable,
                        session.getCurrentCurrencyCode(),
                        coupon)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(view::showPaymentPage, this::onPaymentPageError));
    }

    private void onPaymentPageError(Throwable error) {
        LogUtils.e(TAG, error);
        view.showNetworkError(error);
    }

    /**
     * Unity card vault: a credit card payment first asks whether the card needs an OTP; the OTP
     * page reports back through payWithUnityDevice, showUnityOtpFailure or onUnityOtpCancel.
     */
    public void payWithUnity() {
        // Every failure path and an OTP cancel dismiss this view again. On success it stays until
        // PaymentController reports the outcome.
        view.showLoadingView();

        // With no selected device the code is null, and it is passed on as it is.
        String deviceCode = session.getSelectedPaymentDevice() != null ? session.getSelectedPaymentDevice().getCode() : null;
        if (PaymentUtils.isCreditCard(session.getCurrentPaymentMethod())) {
            // Only credit card methods ask whether an OTP is needed; any other method purchases
            // straight away.
            addSubscription(multipleGatewayService.unityOtpRequest(
                    MoneyHelper.amountInCents(paymentController.getTotal(), session.getCurrentCurrencyCode()),
                    session.getCurrentCurrencyCode(), session.getCurrentCountryCode(), deviceCode)
                    .compose(RxUtils.applyIoMainSchedulers())
                    .subscribe(response -> onUnityOtpResponse(deviceCode, response), this::onUnityOtpRequestError));
        } else {
            purchaseWithUnity(deviceCode);
        }
    }

    private void onUnityOtpResponse(String deviceCode, UnityOtpResponse response) {
        if (response.isOtpRequired()) {
            // The device code known here is not used on this branch. The purchase waits for
            // payWithUnityDevice and uses the code of the device passed to it.
            view.startUnityOtpScreen(response.getRedirectUrl(), networkService.getDortedorWrapper());
        } else {
            purchaseWithUnity(deviceCode);
        }
    }

    private void onUnityOtpRequestError(Throwable error) {
        LogUtils.e(TAG, error);
        view.dismissLoadingView();
        view.showNetworkError(error);
    }

    public void payWithUnityDevice(UnityPaymentDevice unityPaymentDevice) {
        // A null device gives a null device code.
        purchaseWithUnity(unityPaymentDevice != null ? unityPaymentDevice.getCode() : null);
    }

    public void showUnityOtpFailure(String message) {
        view.dismissLoadingView();
        view.showUnityOtpError(message);
    }

    public void onUnityOtpCancel() {
        view.dismissLoadingView();
    }

    /**
     * The cart token, country and payment method are read from the session when this runs, not
     * when payWithUnity started.
     */
    private void purchaseWithUnity(String deviceCode) {
        addSubscription(multipleGatewayService
                .unityPurchaseAsync(session.getServiceCartToken(), session.getCurrentCountryCode(),
                        session.getCurrentPaymentMethod(), deviceCode)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onPurchased, this::onPurchaseError));
    }

    /**
     * The response is not read. Success alone marks the payment authorized, and PaymentController
     * then reports the outcome.
     */
    private void onPurchased(Object response) {
        paymentController.setPaymentAuthorized();
    }

    private void onPurchaseError(Throwable error) {
        LogUtils.e(TAG, error);
        view.dismissLoadingView();
        view.showNetworkError(error);
    }

    /**
     * Google Pay: the wallet is asked for a payment token through the gateway that takes it. The
     * gateway of the delivery details page is used, else the one fetched for "android_pay"; without
     * either, the CyberSource gateway without keys is used, as in the food checkout.
     */
    public void payByAndroidPay(Brand brand, Address address, CartCalculateResponse cartCalculateResponse, boolean useUnity) {
        // The setters push the address and totals into PaymentController before the wallet is
        // asked, and startAndroidPay then reads the cart data from PaymentController.
        setBrand(brand);
        setAddress(address);
        setCartCalculateResponse(cartCalculateResponse);
        this.unityEnabled = useUnity;

        // defer puts off the choice between the cached gateway and a fetch until subscription. A
        // failed fetch becomes null, so startAndroidPay still runs with the default gateway.
        // Errors raised after onErrorReturn, such as from startAndroidPay, are only logged, and
        // nothing is shown to the user.
        addSubscription(Observable.defer(this::fetchPaymentGateway)
                .onErrorReturn(CheckoutPresenter::noGateway)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::startAndroidPay, CheckoutPresenter::logError));
    }

    private Observable<PaymentGatewayResponse> fetchPaymentGateway() {
        if (paymentGatewayResponse != null) {
            return Observable.just(paymentGatewayResponse);
        }
        return multipleGatewayService.fetchPaymentGateway(PaymentType.ANDROID_PAY.getValue());
    }

    private static PaymentGatewayResponse noGateway(Throwable error) {
        LogUtils.e(TAG, error);
        // Returning null turns the failure into an ordinary value, which startAndroidPay treats as
        // having no gateway.
        return null;
    }

    private static void logError(Throwable error) {
        LogUtils.e(TAG, error);
    }

    private void startAndroidPay(PaymentGatewayResponse response) {
        String gatewayName = "cybersource";
        String publishableKey = "";
        String androidPayKey = "";
        PaymentGateway gateway = response != null ? response.getPaymentGateway() : null;
        if (gateway != null) {
            // A response that has a gateway replaces all three defaults, with whatever values the
            // gateway holds, including null ones.
            gatewayName = gateway.getName();
            publishableKey = gateway.getPublishableKey();
            androidPayKey = gateway.getAndroidPayKey();
        }
        androidPayController.getPaymentData((FragmentActivity) view, paymentController.getCartData(),
                gatewayName, publishableKey, androidPayKey, unityEnabled);
    }

    /**
     * Maps the wallet's buyer billing address field by field into the app's BillingAddress.
     */
    private static BillingAddress toBillingAddress(UserAddress address) {
        BillingAddress billingAddress = new BillingAddress();
        billingAddress.setAddress1(address.getAddress1());
        billingAddress.setAddress2(address.getAddress2());
        // A blank administrative area is replaced by the country code, for both state and city.
        String area = address.getAdministrativeArea();
        // For example, an area of only spaces with country code "AE" fails the trimmed-length
        // check, so state and city both become "AE".
        if (TextUtils.isEmpty(area) || TextUtils.getTrimmedLength(area) == 0) {
            area = address.getCountryCode();
        }
        billingAddress.setState(area);
        // City takes the same value as state, and no locality from the wallet address is used.
        billingAddress.setCity(area);
        billingAddress.setCountry(address.getCountryCode());
        billingAddress.setZip(address.getPostalCode());
        return billingAddress;
    }

    private void authorizeAndroidPayPurchase(String token, BillingAddress billingAddress, boolean isUnityEnabled) {
        Observable<Response> purchase;
        // With the vault enabled the token goes to the vault purchase. Otherwise it goes to the
        // plain purchase with gateway "stripe" and empty strings for two other arguments.
        if (isUnityEnabled) {
            purchase = multipleGatewayService.unityForAndroidPayPurchaseAsync(session.getServiceCartToken(),
                    session.getCurrentCountryCode(), PaymentType.ANDROID_PAY.getValue(), token, billingAddress);
        } else {
            purchase = multipleGatewayService.purchaseAsync(session.getServiceCartToken(), "", "stripe",
                    token, PaymentType.ANDROID_PAY.getValue(), "", billingAddress, null);
        }
        addSubscription(purchase
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onPurchased, this::onPurchaseError));
    }

    private void authorizeAndroidPayPayment(CardType cardType, String token, BillingAddress billingAddress) {
        // Any non-Stripe gateway sends the wallet card type, the billing address and the token,
        // together with the cart token, to the authorize call. A failure shares onPurchaseError
        // with the purchase paths.
        addSubscription(networkService.authorizePaymentObs(PaymentType.ANDROID_PAY, cardType, billingAddress,
                token, session.getServiceCartToken())
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onAndroidPayAuthorized, this::onPurchaseError));
    }

    private void onAndroidPayAuthorized(AuthorizePaymentResponse response) {
        // As in onPurchased, only success matters and the response is not read.
        paymentController.setPaymentAuthorized();
    }

    /**
     * Nothing is tracked without a cart.
     */
    public void trackCheckoutFailed(CartManager cartManager, Throwable error, int errorCode) {
        CartData cartData = cartManager.getCartData();
        if (cartData == null) {
            return;
        }
        AnalyticsHandler.getInstance().trackCheckoutFailed(cartData, session, error, errorCode);
    }

    public CartData getCartData() {
        return paymentController.getCartData();
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Each setter keeps PaymentController in step, so a new value reaches it without waiting for
     * loadData.
     */
    public void setAddress(Address address) {
        this.address = address;
        paymentController.setShippingAddress(address);
    }

    public CartCalculateResponse getCartCalculateResponse() {
        return cartCalculateResponse;
    }

    public void setCartCalculateResponse(CartCalculateResponse cartCalculateResponse) {
        this.cartCalculateResponse = cartCalculateResponse;
        paymentController.setCartCalculateResponse(cartCalculateResponse);
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        // Only stored here; within this class, nothing but getBrand reads it back.
        this.brand = brand;
    }

    public void setCurrentPaymentMethod(String currentPaymentMethod) {
        // the payment page takes the method in showPayment; nothing reads it later
    }

    public PaymentGatewayResponse getPaymentGatewayResponse() {
        return paymentGatewayResponse;
    }

    public void setPaymentGatewayResponse(PaymentGatewayResponse paymentGatewayResponse) {
        // Unlike showPayment, this only caches the gateway and builds no page.
        this.paymentGatewayResponse = paymentGatewayResponse;
    }
}
