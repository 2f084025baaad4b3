/*
 * Runs checkout. A delivery details fragment collects the address, cart totals, brand and payment
 * choice, and its listener hands them to the presenter. Signed-out users are sent to login, and
 * the screen closes before any presenter exists. Payment then takes one of three paths: Android
 * Pay, a Unity OTP screen whose result returns to onActivityResult under request code 100, or a
 * payment fragment that the presenter supplies through showPaymentPage. The presenter subscribes
 * on resume, unsubscribes on pause and disconnects payments on destroy. It reports back through
 * the CheckoutView methods, and the flow ends at the receipt or the orders tab.
 */
package com.dornemex.consumer.ui.checkout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.ui.main.MainActivity;
import com.dortedor.core.models.UnityPaymentDevice;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.controller.AndroidPayController;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.PaymentController;
import com.dornemex.consumer.payment.BasePaymentFragment;
import com.dornemex.consumer.payment.PaymentProcessorFactory;
import com.dornemex.consumer.payment.PaymentUtils;
import com.dornemex.consumer.payment.stripe.StripePaymentFragment;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.checkout.DeliveryDetails.DeliveryDetailsFragment;
import com.dornemex.consumer.ui.login.LoginSelectorActivity;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.PaymentMethods;
import com.dornemex.core.network.response.CartCalculateResponse;
import com.dornemex.core.network.response.PaymentGatewayResponse;
import com.dornemex.core.service.MultipleGatewayService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.UIUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class CheckoutActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, CheckoutView {

    public static final String EXTRA_CART_ERROR = "EXTRA_CART_ERROR";
    @BindView(R.id.payment_loading)
    ViewGroup loadingContainer;
    @BindView(R.id.payment_title)
    TextView headerText;
    @BindView(R.id.payment_content)
    TextView messageText;
    @BindView(R.id.stripe)
    View payByStripeContainer;
    @BindView(R.id.cybersource)
    View payByCyberSourceContainer;

    /**
     * Stays null when onCreate leaves early for a signed-out user, which is why onDestroy checks
     * it.
     */
    private CheckoutPresenter presenter;
    /**
     * Created on first use in showDeliveryDetails and reused after that.
     */
    private DeliveryDetailsFragment deliveryDetailsFragment;
    private TrackManager trackManager = new TrackManager();

    /**
     * onPay stores the gateway response, address and totals before calling proceedToPayment, but
     * stores brand and payment method name only afterwards. Anything proceedToPayment does
     * synchronously therefore sees the earlier brand and method values.
     */
    private DeliveryDetailsFragment.Listener deliveryDetailsListener = new DeliveryDetailsFragment.Listener() {
        @Override
        public void onPay(Address address, String currentPaymentMethod, CartCalculateResponse cartCalculateResponse, Brand brand, PaymentMethods.PaymentMethod paymentMethod, PaymentGatewayResponse paymentGatewayResponse, Coupon coupon, boolean useUnity) {
            presenter.setPaymentGatewayResponse(paymentGatewayResponse);
            presenter.setAddress(address);
            presenter.setCartCalculateResponse(cartCalculateResponse);
            proceedToPayment(currentPaymentMethod, paymentMethod, paymentGatewayResponse, coupon, useUnity);
            presenter.setBrand(brand);
            presenter.setCurrentPaymentMethod(currentPaymentMethod);
        }

        @Override
        public void onPayUsingAndroidPay(Address address, CartCalculateResponse cartCalculateResponse, Brand brand, PaymentGatewayResponse paymentGatewayResponse, boolean useUnity) {
            // The overlay is shown before the presenter holds the new gateway response, so the
            // response is passed in directly for choosing the badge.
            showLoadingState("", getString(R.string.processing_payment), paymentGatewayResponse);
            presenter.setPaymentGatewayResponse(paymentGatewayResponse);
            presenter.payByAndroidPay(brand, address, cartCalculateResponse, useUnity);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
        setContentView(R.layout.activity_checkout);
        ButterKnife.bind(this);

        // Calling finish() inside onCreate skips onResume and onPause, so only onDestroy runs
        // while presenter is null.
        if (!Session.getInstance().isLoggedIn()) {
            startActivity(LoginSelectorActivity.createIntent(this, MainActivity.TAB_CART));
            finish();
            return;
        }
        MultipleGatewayService multipleGatewayService = networkService.getMultipleGatewayService();
        AndroidPayController androidPayController = new AndroidPayController();
        PaymentController paymentController = new PaymentController(session, CartManager.getInstance());
        presenter = new CheckoutPresenter(this, session, networkService, multipleGatewayService, paymentController, androidPayController, PaymentProcessorFactory.getInstance());

        getToolbarView().showUpButton();

        // The back stack listener is registered, but onBackStackChanged does nothing.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        showDeliveryDetails();

        trackCheckoutPage();

    }

    /**
     * Nothing is tracked when the cart manager has no cart data. The session's service cart token
     * is sent as both label and cart id.
     */
    private void trackCheckoutPage() {
        CartData cartData = cartManager.getCartData();
        if (cartData == null) {
            return;
        }
        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Checkout Page");
        propertyData.putLabel(Session.getInstance().getServiceCartToken());
        propertyData.putCartId(Session.getInstance().getServiceCartToken());
        propertyData.putCurrentView("Checkout Page");
        propertyData.putPreviousView("Cart Page");
        propertyData.putPageTitle("Checkout");
        propertyData.putCartData(cartData, true);
        trackManager.submitTrack(AnalyticsHandler.TrackType.SCREEN, "%s Checkout Page", propertyData);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
        UIUtils.hideKeyboard(this);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.disconnectPayments();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a StripePaymentFragment currently in the container receives the new intent; with no
        // fragment or any other fragment, the intent is ignored.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f == null) {
            return;
        }
        if (f instanceof StripePaymentFragment) {
            ((StripePaymentFragment) f).onNewIntent(intent);
        }
    }

    @Override
    public void onBackStackChanged() {

    }


    /**
     * Replaces the container's content without adding to the back stack, so delivery details is
     * the bottom of the flow. commitAllowingStateLoss lets this run after state has been saved,
     * but the change can be lost if that state is restored.
     */
    private void showDeliveryDetails() {
        if (isFinishing()) {
            return;
        }
        UIUtils.hideKeyboard(this);
        if (deliveryDetailsFragment == null)
            deliveryDetailsFragment = new DeliveryDetailsFragment();
        deliveryDetailsFragment.setListener(deliveryDetailsListener);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, deliveryDetailsFragment);
        ft.commitAllowingStateLoss();
        getToolbarView().setToolbarTitle(R.string.checkout, true);
        AnalyticsHandler.getInstance().trackScreenCheckoutDeliveryDetails(Session.getInstance().getCurrentServiceType(), Session.getInstance().getCurrentCountryCode());
    }

    /**
     * Unity is used only when it was requested and the method name is a supported Unity method;
     * otherwise the presenter sets up the regular payment page. Payment screen tracking fires on
     * both paths.
     */
    private void proceedToPayment(String currentPaymentMethod, PaymentMethods.PaymentMethod paymentMethod, PaymentGatewayResponse paymentGatewayResponse, Coupon coupon, boolean useUnity) {
        if (isFinishing()) {
            return;
        }
        UIUtils.hideKeyboard(this);
        if (useUnity && PaymentUtils.isSupportedUnityMethod(currentPaymentMethod)) {
            presenter.payWithUnity();
        } else {
            presenter.showPayment(currentPaymentMethod, paymentMethod, paymentGatewayResponse, coupon);
        }
        AnalyticsHandler.getInstance().trackScreenCheckoutPayment(Session.getInstance().getCurrentServiceType(), Session.getInstance().getCurrentCountryCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the request code passed in startUnityOtpScreen. When data is present,
        // RESULT_OK carries the chosen device and any other result carries an error string. A null
        // data counts as a cancel whatever resultCode is. Every other request code goes to the
        // presenter's payment handling.
        if (requestCode == 100) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    UnityPaymentDevice unityPaymentDevice = data.getParcelableExtra("unity_payment_device");
                    presenter.payWithUnityDevice(unityPaymentDevice);
                } else {
                    String unityError = data.getStringExtra("unity_error");
                    presenter.showUnityOtpFailure(unityError);
                }
            } else {
                presenter.onUnityOtpCancel();
            }
        } else {
            presenter.handlePaymentsRequests(requestCode, resultCode, data);
        }
    }

    /**
     * Copies the per-brand carts in the key-set order of the map. It also takes the coupon's id
     * and name when a coupon exists, so an id of 42 becomes "42" and a null id becomes "". Without
     * cart data both lists and strings stay empty. Checkout finishes, so back does not return to
     * it.
     */
    private void navigateToReceipt() {
        LogUtils.d(TAG, "authorized success");
        CartData cartData = presenter.getCartData();
        ArrayList<BrandCartData> brandCarts = new ArrayList<>();
        String couponId = "";
        String couponCode = "";
        if (cartData != null) {
            Map<String, BrandCartData> map = cartData.getBrandCarts();
            Set<String> keys = map.keySet();
            for (String key : keys) {
                BrandCartData anotherCartData = map.get(key);
                brandCarts.add(anotherCartData);
            }
            if (cartData.getCoupon() != null) {
                couponId = cartData.getCoupon().getId() != null ? String.valueOf(cartData.getCoupon().getId()) : "";
                couponCode = cartData.getCoupon().getName();
            }
        }
        startActivity(DisplayReceiptActivity.newInstance(this, presenter.getAddress(), cartData, brandCarts, presenter.getCartCalculateResponse(), presenter.getBrand(), couponId, couponCode));
        finish();
    }

    /**
     * Shows the overlay and picks a gateway badge by name, ignoring case. "Stripe" or "stripe"
     * shows the Stripe view and "cybersource" shows the CyberSource view. Anything else, including
     * a null response, null gateway or empty name, hides both.
     */
    private void showLoadingState(String header, String message, PaymentGatewayResponse paymentGatewayResponse) {
        loadingContainer.setVisibility(View.VISIBLE);
        headerText.setText(header);
        messageText.setText(message);
        String paymentGateway = null;
        if (paymentGatewayResponse != null && paymentGatewayResponse.getPaymentGateway() != null && !TextUtils.isEmpty(paymentGatewayResponse.getPaymentGateway().getName())) {
            paymentGateway = paymentGatewayResponse.getPaymentGateway().getName();
        }
        if ("stripe".equalsIgnoreCase(paymentGateway)) {
            payByStripeContainer.setVisibility(View.VISIBLE);
            payByCyberSourceContainer.setVisibility(View.GONE);
        } else if ("cybersource".equalsIgnoreCase(paymentGateway)) {
            payByStripeContainer.setVisibility(View.GONE);
            payByCyberSourceContainer.setVisibility(View.VISIBLE);
        } else {
            payByStripeContainer.setVisibility(View.GONE);
            payByCyberSourceContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingView() {
        // Reads the gateway response already stored on the presenter; onPay stores it before
        // proceedToPayment runs.
        showLoadingState("", getString(R.string.processing_payment), presenter.getPaymentGatewayResponse());
    }

    @Override
    public void dismissLoadingView() {
        loadingContainer.setVisibility(View.GONE);
    }

    @Override
    public void startUnityOtpScreen(String otpDevice, DortedorWrapper dortedorWrapper) {
        // Its result comes back to onActivityResult under request code 100.
        dortedorWrapper.startUnityOtpScreen(this, otpDevice, 100);
    }

    @Override
    public void showAndroidPayError(Throwable throwable, int errorCode) {
        DialogUtils.showErrorFromServerDialog(this, throwable);
        presenter.trackCheckoutFailed(cartManager, throwable, errorCode);
    }

    @Override
    public void onPaymentCompleted(boolean showUpdatedView) {
        // When true, opens the orders tab with a flag asking it to show the payment timeout
        // dialog, then closes checkout. When false, shows the receipt.
        if (showUpdatedView) {
            Intent intent = getHomeScreenIntent(this, Session.getInstance().getCurrentBrand(), MainActivity.TAB_ORDER);
            intent.putExtra("EXTRA_SHOW_PAYMENT_TIMEOUT_DIALOG", true);
            startActivity(intent);
            finish();
        } else {
            navigateToReceipt();
        }
    }

    @Override
    public void showPaymentAlert(Throwable throwable) {
        DialogUtils.showAlertDialog(this, R.string.something_went_wrong);
        presenter.trackCheckoutFailed(cartManager, throwable, 0);
    }

    @Override
    public void showPaymentPage(BasePaymentFragment fragment) {
        // Each payment page goes on the back stack above delivery details, so back pops it with
        // the reverse slide animations.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.container, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void showUnityOtpError(String message) {
        DialogUtils.showErrorDialog(this, message, null);
    }

    @Override
    public void showNetworkError(Throwable throwable) {
        // Of the error dialogs here, only this one passes a dismiss callback, and that callback
        // closes checkout.
        DialogUtils.showErrorFromServerDialog(this, throwable, this::onErrorDialogDismissed);
    }

    /**
     * Both dialog arguments are unused; any dismissal ends the activity.
     */
    private void onErrorDialogDismissed(DialogInterface dialogInterface, int which) {
        finish();
    }

    @Override
    public void showFriendlyError(Throwable throwable) {
        DialogUtils.showFriendlyNetworkErrorDialog(this, throwable, null);
    }

}
