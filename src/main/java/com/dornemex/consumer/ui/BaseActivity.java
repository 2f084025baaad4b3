package com.dornemex.consumer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appboy.models.IInAppMessage;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.appscyclone.util.LoadingDialog;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.app.BaseLinkHandler;
import com.dornemex.consumer.app.DeeplinkHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.service.PushyService;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.address.MapsActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.onboarding.ServiceSelectorActivity;
import com.dornemex.consumer.ui.product.FoodProductDetailsActivity;
import com.dornemex.consumer.ui.product.ProductDetailsActivity;
import com.dornemex.consumer.view.ToolbarView;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.network.HBError;
import com.dornemex.core.service.Callback;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.HashMap;

/**
 * Base of the app's screens. It holds the session, network service and cart manager, finds the
 * screen's toolbar, shows one loading dialog at a time, routes back presses and the toolbar's up
 * button through {@link #onBack()}, hosts the notification bar, lets Appboy in-app messages ask
 * the screen first, and tells the screen about log-ins and log-outs. Its static builders give the
 * intents of the home screen and the product pages.
 */
public abstract class BaseActivity extends AppCompatActivity implements IInAppMessageManagerListener {

    /**
     * Named after the subclass, e.g. "CashOutFlowActivity" for that screen; subclasses log with
     * it.
     */
    public final String TAG = this.getClass().getSimpleName();

    /**
     * Read once per screen at construction, before onCreate runs.
     */
    protected Session session = Session.getInstance();
    protected NetworkService networkService = ApplicationEx.getInstance().getNetworkService();
    protected CartManager cartManager = CartManager.getInstance();

    private ToolbarView toolbarView;
    private LoadingDialog loadingDialog;
    private NotificationBarUtils notificationBarUtils;

    /**
     * Actions sent by BroadcastHandler through the local broadcast manager when the user logs in
     * or out.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The actions must match the ones added to the filter in onCreate; any other action is
            // ignored.
            if ("LOGGED_IN_EVENT".equals(intent.getAction())) {
                onLoggedIn();
            } else if ("LOGGED_OUT_EVENT".equals(intent.getAction())) {
                onLoggedOut();
            }
        }
    };

    //region Home and product intents
    public static Intent getHomeScreenIntent(Context context, int tab) {
        return getHomeScreenIntent(context, null, tab);
    }

    /**
     * The home screen for the session's current address, opened on the given tab
     * (MainActivity.TAB_*). A brand opens that store on the shop tab. The home screen becomes the
     * root of a fresh task.
     */
    public static Intent getHomeScreenIntent(Context context, @Nullable Brand brand, int tab) {
        // The current address is read when the intent is built, not when the screen opens.
        Intent intent = MainActivity.createIntent(context, Session.getInstance().getCurrentAddress(), brand, tab);
        // NEW_TASK also lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The home screen showing the food stores of one tag.
     */
    public static Intent getHomeScreenIntentByTag(Context context, String tagName, int tab) {
        Intent intent = MainActivity.createIntent(context, Session.getInstance().getCurrentAddress(), null, tagName, tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The product page of a linked product: the food page for food stores, the grocery page for
     * the others. The link's query values travel along under DeeplinkHandler.EXTRA_QUERY_DATA.
     */
    public static Intent getProductDetailsIntent(Context context, Brand brand, Product product, String storeService,
                                                 BaseLinkHandler.Source source, @Nullable HashMap<String, String> queryData) {
        TrackingData trackingData = new TrackingData.TrackingDataBuilder()
                .setBrand(brand)
                .setProduct(product)
                .setSource(source)
                .build();
        Intent intent;
        // Compared ignoring case; a null storeService opens the grocery page.
        if (ServiceType.FOOD.getValue().equalsIgnoreCase(storeService)) {
            intent = FoodProductDetailsActivity.createIntent(context, brand, product, null, 0, null, "",
                    null, source, trackingData);
        } else {
            intent = ProductDetailsActivity.createIntent(context, brand, product, 0, null, "", null,
                    null, false, source, false, null, null, trackingData);
        }
        // A null map still puts the key, with a null value.
        intent.putExtra(DeeplinkHandler.EXTRA_QUERY_DATA, queryData);
        return intent;
    }
    //endregion

    //region Lifecycle
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate with extras " + (getIntent() == null || getIntent().getExtras() == null
                ? "null" : getIntent().getExtras().toString()));
        // Registered here and unregistered in onDestroy, so a screen hears log-ins and log-outs
        // while it exists, even in the background.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGGED_IN_EVENT");
        filter.addAction("LOGGED_OUT_EVENT");
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null until setNotificationLayout is called. Bars register only while the screen is in
        // front.
        if (notificationBarUtils != null) {
            notificationBarUtils.register();
        }
        // Registered in onResume and unregistered in onPause, so only the screen in front shows
        // in-app messages. The listener is this screen, so its beforeInAppMessageDisplayed
        // decides.
        AppboyInAppMessageManager.getInstance().registerInAppMessageManager(this);
        AppboyInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(this);
    }

    @Override
    protected void onPause() {
        // Undone in the reverse order of onResume, before super.onPause.
        AppboyInAppMessageManager.getInstance().unregisterInAppMessageManager(this);
        if (notificationBarUtils != null) {
            notificationBarUtils.unregister();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        // A dialog left open would leak the window of the finished screen.
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * Reads the screen's intent extras. Screens with extras override it and call it from
     * onCreate; this one only logs what the intent carries.
     */
    public void getBundleData() {
        LogUtils.d(TAG, "getBundleData " + (getIntent().getExtras() == null ? "null" : getIntent().getExtras().toString()));
    }

    /**
     * The request code is also put into the intent under BaseFragment.REQUEST_CODE, so the
     * started screen knows it was opened for a result (see isForResult).
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The caller's intent itself gets the extra.
        intent.putExtra(BaseFragment.REQUEST_CODE, requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * True when this screen was started for a result by a screen or fragment of the app.
     */
    public boolean isForResult() {
        // Any intent carrying the key counts, however it got there.
        return getIntent().hasExtra(BaseFragment.REQUEST_CODE);
    }
    //endregion

    //region Toolbar
    /**
     * The ToolbarView of the screen's layout (id toolbar); a fake toolbar, which ignores every
     * call, while the layout has none.
     */
    public ToolbarView getToolbarView() {
        // A real toolbar is cached. A fake one is looked up again on each call, so a toolbar the
        // layout gains later is found.
        if (toolbarView == null || toolbarView.isFake()) {
            toolbarView = findViewById(R.id.toolbar);
        }
        if (toolbarView == null) {
            toolbarView = ToolbarView.getFakeInstance(this);
        }
        return toolbarView;
    }

    /**
     * The up button of the toolbar acts like the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the system the up press was handled.
        onBack();
        return true;
    }
    //endregion

    //region Back handling
    /**
     * Back key presses go to onBack. Screens hosting React Native hand them to JavaScript there,
     * which may call back into onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the platform's own back handling does not run as
        // well; back reaches onBackPressed only through onBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles a back press and returns true once it is handled. Screens override it to close
     * their own panels first and call super for the default: popping the fragment back stack, or
     * finishing the screen when it is empty.
     */
    public boolean onBack() {
        // Always reports the press as handled.
        onBackPressed();
        return true;
    }
    //endregion

    //region Loading dialog
    public void showLoadingDialog() {
        // A second call while one is showing does nothing.
        if (isFinishing() || loadingDialog != null) {
            // Also skipped while the screen is finishing, since its window is going away.
            return;
        }
        loadingDialog = new LoadingDialog(this, getString(R.string.please_wait));
        loadingDialog.setCancelable(true);
        loadingDialog.showDialog();
    }

    public void dismissLoadingDialog() {
        // Does nothing when no dialog is showing, so every result and error path can call it.
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
            loadingDialog = null;
        }
    }
    //endregion

    //region Notification bar
    /**
     * The layout that shows the notification bars posted through NotificationBarUtils while this
     * screen is in front. Screens that set none show no bars.
     */
    public void setNotificationLayout(ViewGroup layout) {
        // The helper is created once; later calls only change the layout it shows bars in.
        if (notificationBarUtils == null) {
            notificationBarUtils = new NotificationBarUtils(this);
        }
        notificationBarUtils.setDisplayLayout(layout);
    }
    //endregion

    //region Login state
    /**
     * Called when the user has logged in while this screen exists. The news feed belongs to the
     * user, so its badge is refreshed.
     */
    public void onLoggedIn() {
        LogUtils.d(TAG, "onLoggedIn");
        getToolbarView().refreshToolbarNotification();
    }

    /**
     * Called when the user has logged out while this screen exists.
     */
    public void onLoggedOut() {
        LogUtils.d(TAG, "onLoggedOut");
        getToolbarView().refreshToolbarNotification();
    }
    //endregion

    //region Navigation
    public void displayHomeScreen() {
        displayHomeScreen(MainActivity.TAB_SHOP);
    }

    /**
     * Opens the home screen on the given tab and closes this screen.
     */
    public void displayHomeScreen(int tab) {
        // This screen finishes after the home screen is started, so the home screen comes up over
        // it.
        startActivity(getHomeScreenIntent(this, tab));
        finish();
    }

    /**
     * Opens the map to pick a new delivery address.
     */
    public void changeAddress(boolean flag) {
        startActivity(MapsActivity.createIntent(this, flag));
    }

    public void startMapPage(boolean isFromLogin) {
        startActivity(MapsActivity.createIntent(this, isFromLogin));
    }

    /**
     * Opens the service selector; with clearTask it becomes the only screen of the task, so
     * screens built for an earlier address or service are dropped.
     */
    public void startServiceSelectionPage(boolean clearTask) {
        Intent intent = ServiceSelectorActivity.createIntent(this);
        if (clearTask) {
            // CLEAR_TASK only takes effect together with NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
    }

    /**
     * A new address empties the cart. With items in it the user confirms first; the callback
     * hears once the cart is empty, or of the error that kept it from being emptied. Cancelling
     * the dialog calls neither.
     */
    public void showClearCartDialog(@NonNull Address address, @NonNull Callback<Void> callback) {
        // With an empty cart the callback runs at once, with no dialog and no request.
        if (cartManager.isEmpty()) {
            callback.onSuccess(null);
            return;
        }
        DialogUtils.showClearCartDialog(this, address.getAddress1(),
                (dialog, which) -> clearCart(dialog, callback));
    }

    private void clearCart(DialogInterface dialog, Callback<Void> callback) {
        // Dismissed before the request, so the dialog does not stay open during the network call.
        dialog.dismiss();
        // Errors reach the callback as HBError; any other throwable is wrapped in one.
        cartManager.removeAllBrandCarts()
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(result -> callback.onSuccess(null),
                        error -> callback.onError(error instanceof HBError ? (HBError) error : new HBError(error)));
    }
    //endregion

    //region Permissions
    public void requestPermission(String permission) {
        // Request code 1 is fixed, so the permission result carries 1 for every permission asked
        // here.
        ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
    }
    //endregion

    //region Push topics
    /**
     * Subscribes the device to the Pushy topic of the logged-in habitat user, which carries the
     * store-entry (gantry) pushes. Nothing happens before the habitat user is known.
     */
    public void subscribePushyTopicIfNeed() {
        int habitatUserId = session.getHabitatUserId();
        // An id of 0 or below means no habitat user is known.
        if (habitatUserId <= 0) {
            return;
        }
        // The topic is the id itself, e.g. user 42 subscribes to topic "42".
        PushyService.subscribePushyTopicObs(getApplicationContext(), String.valueOf(habitatUserId))
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(subscribed -> LogUtils.d(TAG, "subscribed to pushy topic " + habitatUserId),
                        error -> LogUtils.e(TAG, error));
    }
    //endregion

    //region In-app messages
    /**
     * In-app messages show at once unless the screen decides otherwise.
     */
    @Override
    public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage) {
        return InAppMessageOperation.DISPLAY_NOW;
    }
    //endregion
}
