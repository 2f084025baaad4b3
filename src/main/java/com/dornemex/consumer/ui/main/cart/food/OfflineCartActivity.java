/*
 * Starts the offline cart checkout from intent extras, then reacts to callbacks from the fragment
 * and from the payment confirmation sheet. createIntent stores two flags and the original service
 * type, and onCreate passes the flags to OfflineCartFragment.create together with the title,
 * button text and shipping mode a caller may add. On recreation the existing fragment is looked up
 * instead of rebuilt. After payment, okay resets the session's service type and restarts the cart
 * manager before the shop tab shows. View order opens the fulfilment detail, fetching the
 * fulfilment first when its id is 0; the intent is read again for the service type and the
 * shipping mode.
 */
package com.dornemex.consumer.ui.main.cart.food;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.orders.OrderFulfillmentDetailsActivity;
import com.dornemex.consumer.ui.scango.PaymentConfirmedDialogFragment;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.List;

/**
 * Hosts OfflineCartFragment, the checkout of a habitat (offline) or Scan &amp; Go cart. Callers may
 * add OfflineCartFragment.EXTRA_TOOLBAR_TITLE, EXTRA_CHECKOUT_BTN_TEXT and EXTRA_SHIPPING_MODE to
 * the intent. After the payment the confirmation sheet is shown; leaving the screen returns to the
 * service the user came from.
 */
public class OfflineCartActivity extends BaseActivity implements OfflineCartFragment.Listener,
        PaymentConfirmedDialogFragment.Listener {

    /**
     * Intent keys private to this activity; the three OfflineCartFragment.EXTRA_* keys read in
     * onCreate are put on the intent by callers themselves.
     */
    private static final String EXTRA_SHOW_PAYMENT_CONFIRMED_DIALOG = "EXTRA_SHOW_PAYMENT_CONFIRMED_DIALOG";
    private static final String EXTRA_SHOW_ADDRESS_SECTION = "EXTRA_SHOW_ADDRESS_SECTION";
    private static final String EXTRA_ORIGINAL_SERVICE_TYPE = "EXTRA_ORIGINAL_SERVICE_TYPE";
    private static final String PAYMENT_CONFIRMED_TAG = "PaymentConfirmedDialogFragment";

    /**
     * Kept so onBack can ask the fragment first; after recreation findFragmentById may return
     * null, which onBack tolerates.
     */
    private OfflineCartFragment fragment;

    /**
     * originalServiceType is stored as a Serializable extra; passing null here makes
     * getOriginalServiceType fall back to GROCERIES.
     */
    public static Intent createIntent(Context context, boolean showPaymentConfirmedDialog, boolean showAddressSection,
                                      ServiceType originalServiceType) {
        Intent intent = new Intent(context, OfflineCartActivity.class);
        intent.putExtra(EXTRA_SHOW_PAYMENT_CONFIRMED_DIALOG, showPaymentConfirmedDialog);
        intent.putExtra(EXTRA_SHOW_ADDRESS_SECTION, showAddressSection);
        intent.putExtra(EXTRA_ORIGINAL_SERVICE_TYPE, originalServiceType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_empty_frame);
        setNotificationLayout((ViewGroup) findViewById(R.id.coordinator));

        // Only a fresh start builds the fragment, because after recreation the fragment manager
        // has already restored it into the container and building it again would replace the
        // restored one and lose its state.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // Missing boolean extras read as false and missing strings as null, and
            // OfflineCartFragment.create receives them as they are.
            fragment = OfflineCartFragment.create(
                    intent.getBooleanExtra(EXTRA_SHOW_PAYMENT_CONFIRMED_DIALOG, false),
                    intent.getBooleanExtra(EXTRA_SHOW_ADDRESS_SECTION, false),
                    intent.getStringExtra(OfflineCartFragment.EXTRA_TOOLBAR_TITLE),
                    intent.getStringExtra(OfflineCartFragment.EXTRA_CHECKOUT_BTN_TEXT),
                    intent.getStringExtra(OfflineCartFragment.EXTRA_SHIPPING_MODE));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            // commitAllowingStateLoss lets the transaction run even after the state has been
            // saved, at the cost of losing it if the activity is then restored.
            transaction.commitAllowingStateLoss();
        } else {
            fragment = (OfflineCartFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    public boolean onBack() {
        // The fragment may consume back itself; only when it returns false, or is absent, does the
        // activity's own back handling run.
        if (fragment != null && fragment.onBack()) {
            return true;
        }
        return super.onBack();
    }

    /**
     * The order is paid: the confirmation sheet offers to close or to open the order.
     */
    @Override
    public void showPaymentConfirmedDialog(int orderId, int cartItemsCount) {
        PaymentConfirmedDialogFragment dialog = new PaymentConfirmedDialogFragment();
        Bundle args = new Bundle();
        args.putInt(PaymentConfirmedDialogFragment.ARG_ORDER_ID, orderId);
        dialog.setArguments(args);
        // Not cancelable, so back press or an outside tap cannot close the sheet and the user
        // leaves through its Listener callbacks.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), PAYMENT_CONFIRMED_TAG);
    }

    /**
     * Goes back to the service the cart was opened from, on its home screen.
     */
    @Override
    public void switchToOriginalServiceType() {
        // The session changes before the restart is subscribed, so the restart runs with the
        // original service type already set.
        session.setCurrentServiceType(getOriginalServiceType());
        // The restart runs on the io scheduler and its result arrives on the main thread; success
        // and failure both end on the shop tab.
        cartManager.restart().compose(RxUtils.applyIoMainSchedulers())
                .subscribe(restarted -> displayHomeScreen(MainActivity.TAB_SHOP), this::onRestartError);
    }

    /**
     * A failed restart is only logged, and the user still lands on the shop tab.
     */
    private void onRestartError(Throwable throwable) {
        LogUtils.e(TAG, throwable);
        displayHomeScreen(MainActivity.TAB_SHOP);
    }

    private ServiceType getOriginalServiceType() {
        ServiceType serviceType = (ServiceType) getIntent().getSerializableExtra(EXTRA_ORIGINAL_SERVICE_TYPE);
        // Example: an intent built by createIntent(ctx, true, false, null) yields GROCERIES here.
        return serviceType == null ? ServiceType.GROCERIES : serviceType;
    }

    @Override
    public void onClickOkayBtn() {
        // Okay on the confirmation sheet behaves exactly like switchToOriginalServiceType.
        switchToOriginalServiceType();
    }

    /**
     * The sheet knows the order only; its fulfilment is looked up before the detail opens.
     */
    @Override
    public void onClickViewOrderDetailBtn(int orderId, int orderFulfillmentId) {
        // Order ids travel as strings to the order service and to the detail screen.
        String order = String.valueOf(orderId);
        // A fulfilment id of 0 means the sheet did not know it; any other value skips the lookup,
        // so (42, 7) opens fulfilment 7 of order "42" with null brand and store ids.
        if (orderFulfillmentId != 0) {
            openOrderFulfillment(order, orderFulfillmentId, null, null);
            return;
        }
        // The loading dialog stays up until onFulfillmentsLoaded or onFulfillmentsError dismisses
        // it.
        showLoadingDialog();
        networkService.getOrderService().getOrderFulfillmentDetails(order)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(fulfillments -> onFulfillmentsLoaded(order, fulfillments), this::onFulfillmentsError);
    }

    private void onFulfillmentsLoaded(String orderId, List<OrderFulfillmentConsumer> fulfillments) {
        dismissLoadingDialog();
        // A null or empty list, or a first entry without an id, shows a generic alert and keeps
        // the user on this screen.
        if (fulfillments == null || fulfillments.isEmpty() || fulfillments.get(0).getId() == null) {
            DialogUtils.showAlertDialog(this, R.string.something_wrong_title, R.string.something_wrong_text);
            return;
        }
        // Only the first fulfilment is opened; any further entries in the list are not used.
        OrderFulfillmentConsumer fulfillment = fulfillments.get(0);
        // A missing brand gives a null brand id instead of a NullPointerException.
        String brandId = fulfillment.getBrand() == null ? null : fulfillment.getBrand().getId();
        openOrderFulfillment(orderId, fulfillment.getId(), brandId, fulfillment.getStoreId());
    }

    private void onFulfillmentsError(Throwable throwable) {
        dismissLoadingDialog();
        DialogUtils.showNetworkErrorDialog(this, throwable);
    }

    private void openOrderFulfillment(String orderId, int fulfillmentId, String brandId, String storeId) {
        // The shipping mode comes from the same extra the fragment received; without it the detail
        // opens as OFFLINE, otherwise ShippingMode.fromTitle maps the string.
        String mode = getIntent().getStringExtra(OfflineCartFragment.EXTRA_SHIPPING_MODE);
        ShippingMode shippingMode = mode == null ? ShippingMode.OFFLINE : ShippingMode.fromTitle(mode);
        startActivity(OrderFulfillmentDetailsActivity.newIntent(this, orderId, fulfillmentId, brandId, storeId, shippingMode));
        // finish drops the cart from the back stack, so back from the detail does not return to
        // the paid cart.
        finish();
    }
}
