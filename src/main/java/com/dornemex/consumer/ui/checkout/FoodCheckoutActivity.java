/*
 * Runs the checkout payment screen. Two static factories pack the address, cart calculation,
 * brand, gateway response and other choices into one nested bundle. onCreate unpacks that bundle
 * into a FoodCheckoutPresenter and then starts the Android Pay path, the Unity device path or the
 * regular payment page. As the FoodCheckoutView, the activity is driven back by the presenter,
 * which shows or hides the loading overlay, swaps in a payment fragment, shows error dialogs or
 * ends on the receipt. Activity results go to the presenter and new intents to the current Stripe
 * fragment, while the presenter's subscription follows onResume and onPause.
 */
package com.dornemex.consumer.ui.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.ui.main.MainActivity;
import com.dortedor.core.models.UnityPaymentDevice;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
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
import com.dornemex.consumer.ui.login.LoginSelectorActivity;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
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

public class FoodCheckoutActivity extends BaseActivity implements FoodCheckoutView {

    public static final String EXTRA_CART_ERROR = "EXTRA_CART_ERROR";

    /**
     * Every other key below names an entry inside the single bundle stored under this key, not a
     * top-level intent extra.
     */
    private static final String EXTRA_BUNDLE = "EXTRA_BUNDLE";
    private static final String EXTRA_IS_ANDROID_PAY = "EXTRA_IS_ANDROID_PAY";
    private static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
    private static final String EXTRA_PAYMENT_METHOD = "EXTRA_PAYMENT_METHOD";
    private static final String EXTRA_CART_CALCULATE_RESPONSE = "EXTRA_CART_CALCULATE_RESPONSE";
    private static final String EXTRA_BRAND = "EXTRA_BRAND";
    private static final String EXTRA_CREDIT_CARD_PAYMENT_METHOD = "EXTRA_CREDIT_CARD_PAYMENT_METHOD";
    private static final String EXTRA_PAYMENT_GATEWAY_RESPONSE = "EXTRA_PAYMENT_GATEWAY_RESPONSE";
    private static final String EXTRA_APPLIED_COUPON = "EXTRA_APPLIED_COUPON";
    private static final String EXTRA_UNITY_ENABLED = "EXTRA_UNITY_ENABLED";

    /**
     * Created in onCreate only after the login and bundle checks pass, so it stays null when
     * either early return is taken, which is why onDestroy checks it.
     */
    private FoodCheckoutPresenter presenter;

    /**
     * The overlay shown while a payment processes; showLoadingContainer fills its texts and
     * toggles the two gateway badges bound below.
     */
    @BindView(R.id.payment_loading)
    ViewGroup loadingContainer;
    @BindView(R.id.cybersource)
    View payByCyberSourceContainer;
    @BindView(R.id.stripe)
    View payByStripeContainer;
    @BindView(R.id.payment_title)
    TextView headerText;
    @BindView(R.id.payment_content)
    TextView messageText;

    /**
     * Builds the intent for a selected method with EXTRA_IS_ANDROID_PAY false and every argument
     * stored, so a null paymentMethod, card method, gateway response or coupon reaches the
     * presenter as null.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull Address address,
                                   @Nullable String paymentMethod,
                                   @NonNull CartCalculateResponse cartCalculateResponse,
                                   @NonNull Brand brand,
                                   @Nullable PaymentMethods.PaymentMethod creditCardPaymentMethod,
                                   @Nullable PaymentGatewayResponse paymentGatewayResponse,
                                   @Nullable Coupon appliedCoupon,
                                   boolean unityEnabled) {
        Intent intent = new Intent(context, FoodCheckoutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_ANDROID_PAY, false);
        bundle.putParcelable(EXTRA_ADDRESS, address);
        bundle.putString(EXTRA_PAYMENT_METHOD, paymentMethod);
        bundle.putParcelable(EXTRA_CART_CALCULATE_RESPONSE, cartCalculateResponse);
        bundle.putParcelable(EXTRA_BRAND, brand);
        bundle.putParcelable(EXTRA_CREDIT_CARD_PAYMENT_METHOD, creditCardPaymentMethod);
        bundle.putParcelable(EXTRA_PAYMENT_GATEWAY_RESPONSE, paymentGatewayResponse);
        bundle.putParcelable(EXTRA_APPLIED_COUPON, appliedCoupon);
        bundle.putBoolean(EXTRA_UNITY_ENABLED, unityEnabled);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        return intent;
    }

    /**
     * Builds the Android Pay intent with EXTRA_IS_ANDROID_PAY true; it stores no payment method,
     * card method or coupon, so onCreate hands the presenter null for those three.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull Address address,
                                   @NonNull CartCalculateResponse cartCalculateResponse,
                                   @NonNull Brand brand,
                                   @Nullable PaymentGatewayResponse paymentGatewayResponse,
                                   boolean unityEnabled) {
        Intent intent = new Intent(context, FoodCheckoutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_ANDROID_PAY, true);
        bundle.putParcelable(EXTRA_ADDRESS, address);
        bundle.putParcelable(EXTRA_CART_CALCULATE_RESPONSE, cartCalculateResponse);
        bundle.putParcelable(EXTRA_BRAND, brand);
        bundle.putParcelable(EXTRA_PAYMENT_GATEWAY_RESPONSE, paymentGatewayResponse);
        bundle.putBoolean(EXTRA_UNITY_ENABLED, unityEnabled);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the enter animation so the screen slides in from the right while the previous one
        // holds.
        overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
        setContentView(R.layout.activity_checkout);

        // Must follow setContentView, because each bound view is required and is looked up in the
        // layout just set.
        ButterKnife.bind(this);

        // A guest is sent to login aimed at the cart tab, and this screen finishes before any
        // presenter exists.
        if (!Session.getInstance().isLoggedIn()) {
            startActivity(LoginSelectorActivity.createIntent(this, MainActivity.TAB_CART));
            finish();
            return;
        }

        // Both factories always set this bundle; a launch without it logs the intent and goes to
        // the home screen instead.
        if (getIntent().getBundleExtra(EXTRA_BUNDLE) == null) {
            LogUtils.d(TAG, "Missing essential bundle, " + getIntent());
            displayHomeScreen();
            return;
        }

        // Each checkout screen gets new controllers, while the cart manager and the payment
        // processor factory come from shared instances.
        AndroidPayController androidPayController = new AndroidPayController();
        PaymentController paymentController = new PaymentController(session, CartManager.getInstance());
        MultipleGatewayService multipleGatewayService = networkService.getMultipleGatewayService();
        presenter = new FoodCheckoutPresenter(this, session, networkService, multipleGatewayService, paymentController,
                androidPayController, PaymentProcessorFactory.getInstance());

        getToolbarView().showUpButton();

        Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
        // All values are handed to the presenter before a flow is chosen below; a missing boolean
        // reads as false, both here and for the Unity flag.
        presenter.setAndroidPay(bundle.getBoolean(EXTRA_IS_ANDROID_PAY, false));
        presenter.setAddress((Address) bundle.getParcelable(EXTRA_ADDRESS));
        presenter.setPaymentMethod(bundle.getString(EXTRA_PAYMENT_METHOD));
        presenter.setCartCalculateResponse((CartCalculateResponse) bundle.getParcelable(EXTRA_CART_CALCULATE_RESPONSE));
        presenter.setBrand((Brand) bundle.getParcelable(EXTRA_BRAND));
        presenter.setCreditCardPaymentMethod((PaymentMethods.PaymentMethod) bundle.getParcelable(EXTRA_CREDIT_CARD_PAYMENT_METHOD));
        presenter.setPaymentGatewayResponse((PaymentGatewayResponse) bundle.getParcelable(EXTRA_PAYMENT_GATEWAY_RESPONSE));
        presenter.setAppliedCoupon((Coupon) bundle.getParcelable(EXTRA_APPLIED_COUPON));
        presenter.setUnityEnabled(bundle.getBoolean(EXTRA_UNITY_ENABLED));

        // The Android Pay path skips the keyboard hiding and the screen tracking done for the
        // other methods.
        if (presenter.isAndroidPay()) {
            presenter.payByAndroidPay();
        } else {
            // Stops here if the activity is already on its way out.
            if (isFinishing()) {
                return;
            }

            UIUtils.hideKeyboard(this);

            // The Unity device path is taken only when Unity is enabled and PaymentUtils accepts
            // the chosen method; otherwise the regular payment page is shown.
            if (presenter.getUnityEnabled() && PaymentUtils.isSupportedUnityMethod(presenter.getPaymentMethod())) {
                presenter.proceedWithSelectedDevice();
            } else {
                presenter.showPayment();
            }

            AnalyticsHandler.getInstance().trackScreenCheckoutPayment(Session.getInstance().getCurrentServiceType(),
                    Session.getInstance().getCurrentCountryCode());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing on each resume pairs with unsubscribing on each pause, so the presenter is
        // attached only while the screen is in the foreground.
        presenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden before leaving so it does not stay open over the next screen.
        UIUtils.hideKeyboard(this);
        presenter.unsubscribe();
    }

    @Override
    public void onDestroy() {
        // presenter is null after an early return for a guest or a missing bundle, so payments are
        // disconnected only when it was created.
        if (presenter != null) {
            presenter.disconnectPayments();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a StripePaymentFragment in the container receives the new intent; an empty
        // container or any other fragment ignores it.
        Fragment fragment = getSupportFragmentManager().findFragmentById(com.dortedor.core.R.id.container);
        if (fragment == null) return;
        if (fragment instanceof StripePaymentFragment) {
            ((StripePaymentFragment) fragment).onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 is the one startUnityOtpScreen passes. With data, RESULT_OK buys with the
        // returned device and any other result shows the returned error, while no data dismisses
        // the OTP flow. Every other request code goes to the presenter's payment handling.
        if (requestCode == 100) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    UnityPaymentDevice unityPaymentDevice = data.getParcelableExtra("unity_payment_device");
                    presenter.purchaseWithDevice(unityPaymentDevice);
                } else {
                    String unityError = data.getStringExtra("unity_error");
                    presenter.showUnityOtpFailure(unityError);
                }
            } else {
                presenter.dismissUnityOtp();
            }
        } else {
            presenter.handlePaymentsRequests(requestCode, resultCode, data);
        }
    }

    private void clearSessionDeliveryTiming() {
        session.clearDeliveryTiming();
    }

    private void openReceipt() {
        LogUtils.d(TAG, "authorized success");
        CartData cartData = presenter.getCartData();
        // Gathers each brand cart value in the map's key-set order; the raw Map and ArrayList
        // types let values go in unchecked.
        ArrayList brandCartDataList = new ArrayList<>();
        // Stay empty strings when there is no cart data or no coupon.
        String couponId = "";
        String couponName = "";
        if (cartData != null) {
            Map brandCarts = cartData.getBrandCarts();
            for(String key: (Set<String>) brandCarts.keySet()) {
                Object cartDataValue = brandCarts.get(key);
                brandCartDataList.add(cartDataValue);
            }
            if (cartData.getCoupon() != null) {
                // A coupon with a null id gives an empty id string, while the name is passed as it
                // is.
                couponId = cartData.getCoupon().getId() != null ? String.valueOf(cartData.getCoupon().getId()) : "";
                couponName = cartData.getCoupon().getName();
            }
        }

        // go to the receipt screen
        startActivity(DisplayReceiptActivity.newInstance(
                this,
                presenter.getAddress(),
                cartData,
                brandCartDataList,
                presenter.getCartCalculateResponse(),
                presenter.getBrand(),
                couponId, couponName
        ));

        // getCallingActivity is non-null only when launched for a result, so only then is
        // RESULT_OK returned; finishing removes checkout from the back stack.
        if (getCallingActivity() != null) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    private void showLoadingContainer(String header, String message, PaymentGatewayResponse paymentGatewayResponse) {
        loadingContainer.setVisibility(View.VISIBLE);
        headerText.setText(header);
        messageText.setText(message);

        // The name is kept only when the response, its gateway and a non-empty name all exist,
        // else it stays null.
        String paymentGatewayName = null;
        if ((paymentGatewayResponse != null) && (paymentGatewayResponse.getPaymentGateway() != null) &&
                !TextUtils.isEmpty(paymentGatewayResponse.getPaymentGateway().getName())) {
            paymentGatewayName = paymentGatewayResponse.getPaymentGateway().getName();
        }

        // The match ignores case, so "Stripe" shows only the Stripe badge and "CYBERSOURCE" only
        // the CyberSource one; a null or any other name hides both.
        if ("stripe".equalsIgnoreCase(paymentGatewayName)) {
            payByStripeContainer.setVisibility(View.VISIBLE);
            payByCyberSourceContainer.setVisibility(View.GONE);
        } else if ("cybersource".equalsIgnoreCase(paymentGatewayName)) {
            payByStripeContainer.setVisibility(View.GONE);
            payByCyberSourceContainer.setVisibility(View.VISIBLE);
        } else {
            payByStripeContainer.setVisibility(View.GONE);
            payByCyberSourceContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingView() {
        // An empty header with the processing message; the presenter's gateway response picks the
        // badge.
        this.showLoadingContainer("", getString(R.string.processing_payment), presenter.getPaymentGatewayResponse());
    }

    @Override
    public void dismissLoadingView() {
        loadingContainer.setVisibility(View.GONE);
    }

    @Override
    public void startUnityOtpScreen(String orderId, DortedorWrapper dortedorWrapper) {
        // Launches the OTP screen with request code 100, which onActivityResult matches to route
        // its result back to the presenter.
        dortedorWrapper.startUnityOtpScreen(this, orderId, 100);
    }

    @Override
    public void showAndroidPayError(Throwable error) {
        DialogUtils.showErrorFromServerDialog(this, error, (dialog, which) -> finish());
    }

    @Override
    public void onPaymentCompleted(boolean cancel) {
        // cancel true opens the home screen's order tab with the payment timeout dialog flag;
        // false clears the session delivery timing and then opens the receipt.
        if (cancel) {
            Intent intent = getHomeScreenIntent(this,
                    Session.getInstance().getCurrentBrand(),
                    MainActivity.TAB_ORDER);
            intent.putExtra("EXTRA_SHOW_PAYMENT_TIMEOUT_DIALOG", true);
            startActivity(intent);
            finish();
        } else {
            clearSessionDeliveryTiming();
            openReceipt();
        }
    }

    @Override
    public void showPaymentAlert(Throwable error) {
        // The error is not shown; the user sees a generic message, and unlike the other error
        // dialogs here the activity stays open.
        DialogUtils.showAlertDialog(this, R.string.something_went_wrong);
    }

    @Override
    public void showUnityOtpError(String message) {
        DialogUtils.showErrorDialog(this, message, (dialog, which) -> finish());
    }

    @Override
    public void dismissUnityOtpScreen() {
        finish();
    }

    @Override
    public void showPaymentPage(BasePaymentFragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The first two animations play on replace, and the last two apply when the change is
        // popped.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        fragmentTransaction.replace(com.dortedor.core.R.id.container, fragment);
        // commitAllowingStateLoss lets the swap happen even after state was saved, such as a
        // presenter callback after onPause, at the cost of losing it if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void showNetworkError(Throwable error) {
        // Closing the dialog finishes checkout, since no payment can go on after this error.
        DialogUtils.showErrorFromServerDialog(this, error, (dialog, which) -> finish());
    }
}
