/*
 * Runs the app's main home screen. A bottom tab bar swaps one fragment at a time into the fragment
 * container, and the fragment is chosen from the current tab, the session's service type and any
 * pending brand, food tag or search request. onCreate reads the intent extras and builds the
 * fragments. It sends the user back to the map screen when an address or every service is missing;
 * otherwise it wires up the presenter, the location controllers, a React Native root view and a
 * loyalty check. Tab changes go through selectTabWithFlag: the presenter can veto the change, then
 * the old fragment is hidden by its tag and the container is replaced with the new one. Back
 * handling, queued tooltips, cart and order indicator dots and analytics events all read and write
 * the shared session and the currentTab field.
 */
package com.dornemex.consumer.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.NoConnectionError;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.appbar.AppBarLayout;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.dortedor.PhoneNumberVerificationInstruction;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.CartViewController;
import com.dornemex.consumer.controller.CheckLocationController;
import com.dornemex.consumer.controller.CheckSharedCartStatusController;
import com.dornemex.consumer.controller.HabitatLocationController;
import com.dornemex.consumer.controller.ServiceSelectionController;
import com.dornemex.consumer.model.CollectionPointEvent;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.reactnative.HBModalActivity;
import com.dornemex.consumer.reactnative.HBReactInstanceManager;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.AppSession;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.LoginActivity;
import com.dornemex.consumer.ui.SnackbarUtils;
import com.dornemex.consumer.ui.WebActivity;
import com.dornemex.consumer.ui.address.MapsActivity;
import com.dornemex.consumer.ui.address.ServiceUnavailableActivity;
import com.dornemex.consumer.ui.login.LoginSelectorActivity;
import com.dornemex.consumer.ui.main.cart.CartTabFragment;
import com.dornemex.consumer.ui.main.cart.CartTabbedFragment;
import com.dornemex.consumer.ui.main.cart.OfflineCartTabFragment;
import com.dornemex.consumer.ui.main.orders.OrderTabbedFragment;
import com.dornemex.consumer.ui.main.profile.ProfileTabFragment;
import com.dornemex.consumer.ui.main.shop.food.FoodShopFragment;
import com.dornemex.consumer.ui.main.shop.food.FoodShopListByTagFragment;
import com.dornemex.consumer.ui.main.shop.food.FoodTabbedFragment;
import com.dornemex.consumer.ui.main.shop.groceries.BrandListFragment;
import com.dornemex.consumer.ui.main.shop.groceries.GroceryShopTabFragment;
import com.dornemex.consumer.ui.main.shop.habitat.HabitatShopFragment;
import com.dornemex.consumer.ui.main.shop.laundry.LaundryShopFragment;
import com.dornemex.consumer.ui.scango.ScanOrShowActivity;
import com.dornemex.consumer.ui.search.FoodSearchFragment;
import com.dornemex.consumer.ui.search.StoreItemClickListener;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.HBTooltipsBuilder;
import com.dornemex.consumer.view.ServiceSelectionView;
import com.dornemex.consumer.view.TabView;
import com.dornemex.consumer.view.ToolbarView;
import com.dornemex.core.data.enums.CartType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CreditAccount;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.Sort;
import com.dornemex.core.data.model.Tag;
import com.dornemex.core.data.model.UserResponse;
import com.dornemex.core.data.model.loyalty.LoyaltyHistory;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.response.AvailableServices;
import com.dornemex.core.network.response.Service;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.dornemex.core.utils.ScreenUtil;
import com.dornemex.core.utils.UIUtils;
import com.dornemex.habitat.model.HabitatLocation;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import unnamed.HomePresenter;
import unnamed.HomeView;
import unnamed.PresenterFactory;

public class MainActivity extends BaseActivity implements HomeView,
        DefaultHardwareBackBtnHandler, CartViewController.Listener, CheckLocationController.Listener,
        HabitatLocationController.RefreshListener, NavigationBarControl, ProfileTabFragment.OnLoginListener,
        HabitatShopFragment.Listener, StoreItemClickListener, ToolbarView.ToolBarBeepassListener {

    /**
     * Read in showTabFragment only when a grocery brand is pending; both values are forwarded to
     * the new GroceryShopTabFragment as deep-link category and department arguments.
     */
    public static final String EXTRA_GROCERY_SELECTED_CATEGORY_ID = "EXTRA_GROCERY_SELECTED_CATEGORY_ID";
    public static final String EXTRA_GROCERY_SELECTED_DEPARTMENT_ID = "EXTRA_GROCERY_SELECTED_DEPARTMENT_ID";
    /**
     * Checked once in onCreate; when true, a payment processing timeout alert is shown on top of
     * the home screen.
     */
    public static final String EXTRA_SHOW_PAYMENT_TIMEOUT_DIALOG = "EXTRA_SHOW_PAYMENT_TIMEOUT_DIALOG";

    /**
     * Tab ids. createTabView uses them as the view ids of the tab views, so onTabClick and
     * findTabView map clicked views back to tabs by these numbers. TAB_ORIGINAL means no tab is
     * chosen yet: onCreate replaces it with the intent's EXTRA_TAB, and showTabFragment finds no
     * fragment for it.
     */
    public static final int TAB_ORIGINAL = -1;
    public static final int TAB_SHOP = 0;
    public static final int TAB_ORDER = 1;
    public static final int TAB_YOU = 2;
    public static final int TAB_CART = 3;
    public static final int TAB_OFFLINE_CART = 5;
    public static final int TAB_HABITAT_SHOP = 6;

    public static final String EXTRA_TAB = "EXTRA_TAB";
    /**
     * Request code handled in onActivityResult: RESULT_OK opens the cart tab, and any other result
     * opens the habitat shop tab.
     */
    public static final int REQUEST_CART = 2;

    /**
     * Source-retained marker annotations with no members; they only label int parameters and carry
     * no list of allowed values.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface Tabs {
    }

    @Retention(value = RetentionPolicy.SOURCE)
    public @interface Tips {
    }

    /**
     * Delivery address from the launch intent. It is null when the intent carries none, and
     * onCreate then leaves for the map screen unless the service is groceries.
     */
    private Address address;
    /**
     * Pending brand page. For food and habitat it makes the shop tab show a FoodShopFragment. For
     * groceries it is passed once to the grocery fragment's arguments and then cleared.
     */
    private Brand brand;
    private Tag foodTag;
    /**
     * Set by switchToFoodSearch and cleared by consumePageLeave. When it is true and neither a
     * brand nor a food tag is pending, the food shop tab shows the search fragment.
     */
    private boolean searchRequested = false;
    private TrackingData trackingData;

    private HomePresenter mainPresenter;

    /**
     * Supplied through setSavedStateOfGroceryShopTabFragment. showTabFragment creates a new
     * GroceryShopTabFragment each time the grocery shop tab is shown, and this state lets the new
     * instance restore the previous one's UI.
     */
    private Fragment.SavedState groceryShopTabSavedState;
    /**
     * Registered in onResume for the session's current cart type and removed in onDestroy. Each
     * cart change refreshes the cart tab dot and lets the shared-cart controller release its lock
     * for the new data.
     */
    private CartManager.ObserverCartDataChangedListener cartDataChangedListener = new CartManager.ObserverCartDataChangedListener() {

        @Override
        public CartType getCartType() {
            return session.getCurrentCartType();
        }

        @Override
        public void onCartDataChanged(CartData newCartData) {
            // Callbacks can still arrive while the activity is closing, so the indicator and
            // controller updates are skipped once finish has been requested.
            if (isFinishing()){
                return;
            }
            updateCartIndicator(newCartData);
            checkSharedCartStatusController.removeLock(newCartData);
        }
    };

    private ServiceSelectionController serviceSelectionController
            = new ServiceSelectionController(session, Repository.getInstance());

    private CheckSharedCartStatusController checkSharedCartStatusController;

    /**
     * FIFO queue of tooltip kinds: 0 is the beepass tooltip, 1 the address tooltip and 2 the
     * retail banner tooltip. Only the head is displayed. It is removed when that tooltip hides,
     * and the next kind is shown after it.
     */
    private List<Integer> tooltipQueue = new ArrayList<>();
    private HBTooltipsBuilder.TooltipsView beepassTooltips;
    private HBTooltipsBuilder.TooltipsView addressTooltips;
    private HBTooltipsBuilder.TooltipsView retailTooltips;

    /**
     * Created during construction on the main thread, so runnables posted here (the delayed
     * habitat switch and tooltip retries) run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Changed only through showLoadingView and dismissLoadingView; showNextTooltip postpones
     * tooltips while it is true.
     */
    private boolean loadingShown = false;

//region Tabs
    @NonNull
    private List<TabView> tabViews = new ArrayList<>();
    /**
     * Tab on screen. It starts as TAB_ORIGINAL so onCreate can tell that the intent's tab still
     * has to be read. Fragment tags, tooltip gating, beepass categories and navigation analytics
     * all depend on it.
     */
    private int currentTab = TAB_ORIGINAL;

    @BindDimen(R.dimen.bottombar_height)
    int bottomBarHeight;
//endregion

//region Home Fragments
    private LaundryShopFragment laundryShopFragment;
    private FoodShopFragment foodShopFragment;
    private FoodTabbedFragment foodTabbedFragment;
    private FoodShopListByTagFragment foodShopListByTagFragment;
    private FoodSearchFragment foodSearchFragment;
    private HabitatShopFragment habitatShopFragment;
    private CheckLocationController checkLocationController;
    private HabitatLocationController habitatLocationController;
//endregion

//region Other Fragments
    private OrderTabbedFragment orderTabbedFragment;
    private CartTabbedFragment cartTabbedFragment;
    private ProfileTabFragment profileTabFragment;
    private OfflineCartTabFragment offlineCartTabFragment;
//endregion

    private TrackManager trackManager = new TrackManager();
    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;

    /**
     * Builds the launch intent. CLEAR_TOP together with CLEAR_TASK starts a fresh task with this
     * activity as its root, which drops any screens beneath it. The address and brand go under the
     * keys that readIntentExtras reads back.
     */
    public static Intent createIntent(Context context, Address address, Brand brand, @Tabs int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        Utils.putParcelableExtra(intent, "EXTRA_ADDRESS", address, Address.class);
        Utils.putParcelableExtra(intent, "EXTRA_BRAND", brand, Brand.class);
        intent.putExtra(EXTRA_TAB, tab);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Same as the other factory, but also carries a raw food tag string. readIntentExtras turns it
     * into a Tag only when the session is on food and the string is non-empty.
     */
    public static Intent createIntent(Context context, Address address, Brand brand, String foodTag, @Tabs int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        Utils.putParcelableExtra(intent, "EXTRA_ADDRESS", address, Address.class);
        Utils.putParcelableExtra(intent, "EXTRA_BRAND", brand, Brand.class);
        intent.putExtra(EXTRA_TAB, tab);
        intent.putExtra("EXTRA_FOOD_TAG", foodTag);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Opening the main screen marks the app as launched before, whatever happens later in
        // onCreate.
        AppSession.INSTANCE.setFirstTimeLaunch(false);
        // initServiceTypes must run before initFragments and the checks below, because all of them
        // read the session's service types.
        initServiceTypes();
        readIntentExtras();
        initFragments();

        ServiceType serviceType = session.getCurrentServiceType();
        // Guard: a service other than groceries needs an address, and the session must have at
        // least one available service. Otherwise the user goes to the map screen and onCreate
        // stops before ButterKnife binding, so no bound view is touched on this path.
        if ((serviceType != ServiceType.GROCERIES && address == null)
                || !session.getAvailableServices().hasService()) {
            startActivity(MapsActivity.createIntent(this, false));
            finish();
            return;
        }

        session.setIsChangingAddress(false);
        // Binding must happen before setupServiceSelection, the banner listener and the
        // notification layout, because each of them uses the bound view fields.
        ButterKnife.bind(this);
        setupServiceSelection();
        setRetailBannerClickListener();
        setNotificationLayout(rootView);

        // The presenter is chosen by service type; its HomeView callbacks come back into this
        // activity.
        mainPresenter = PresenterFactory.getInstance().createPresenter(this, serviceType);

        // Keeps a tab that was already chosen; otherwise it takes EXTRA_TAB and falls back to
        // TAB_SHOP. For example, an intent from createIntent with TAB_CART sets currentTab to 3.
        currentTab = currentTab == TAB_ORIGINAL ? getIntent().getExtras()
                .getInt(EXTRA_TAB, TAB_SHOP) : currentTab;

        // Runs asynchronously; its result can still show an error or leave this screen after
        // onCreate has finished.
        fetchAvailableServices();

        // Only builds the tab views here. The fragment for currentTab appears when showSelectedTab
        // or another selectTab call runs.
        initTabs();

        if(getIntent().getBooleanExtra(EXTRA_SHOW_PAYMENT_TIMEOUT_DIALOG, false)) {
            DialogUtils.showAlertDialog(
                    this,
                    R.string.payment_processing_timeout_title,
                    R.string.payment_processing_timeout_message
            );
        }

        maybeShowLaundryIntro();

        // Receives this activity as both its context and its listener; checking starts in each
        // onResume.
        checkLocationController = new CheckLocationController(
                this,
                address,
                session,
                LocationServices.getFusedLocationProviderClient( this),
                this
        );

        habitatLocationController = new HabitatLocationController(
                this,
                networkService.getUserService(),
                networkService.getHabitatService(),
                Repository.getInstance(),
                session,
                new HabitatLocationController.Listener() {

                    @Override
                    public void onFetchHabitatLocation(@NonNull HabitatLocation.Location location,
                                                       boolean selectHabitatPage) {

                        showRetailBanner(location);

                        // The habitat page is opened only when the controller asks for it and the
                        // intent has no deep-link page-switch flag. The 500 ms delay posts the
                        // switch to the main thread.
                        if(selectHabitatPage &&
                                !getIntent().hasExtra("has_deeplink_switch_page_intent")) {

                            // Switch to the habitat page after a short delay
                            handler.postDelayed(this::switchToHabitatPage, 500L);
                        }

                        // The flag is removed after the first fetch. Every onResume fetches again,
                        // so later fetches may switch pages.
                        if(getIntent() != null) {
                           getIntent().removeExtra("has_deeplink_switch_page_intent");
                        }
                    }

                    @Override
                    public void onFetchHabitatLocationFailed() {
                        // A failed fetch is handled like having no location: the banner is hidden
                        // and offline and habitat carts are removed.
                        showRetailBanner(null);
                    }

                    private void switchToHabitatPage() {
                        // The delayed runnable can fire after the activity has begun closing;
                        // switching tabs then is skipped.
                        if(isFinishing()) {
                            return;
                        }

                        if(session.isLoggedIn()) {
                            selectTab(TAB_HABITAT_SHOP);
                        } else {
                            startLoginActivity(TAB_HABITAT_SHOP);
                        }
                    }
                }
        );

        // Created before the first onResume, so cartDataChangedListener and the
        // checkSharedCartStatus callback find it ready.
        checkSharedCartStatusController =
                new CheckSharedCartStatusController(this, cartManager, session);

        // The React root view is started with the access token, a fixed build type and the device
        // locale. onResume, onPause and onDestroy pass lifecycle events to the shared React
        // instance.
        initReactView();
        checkLoyaltyWelcome();
        // Subscribed last, after the controllers and views it calls back into through HomeView
        // have been set up.
        mainPresenter.subscribe();
    }


    @Override
    public void showRetailBanner(HabitatLocation.Location location) {
        // The location is stored in the session, where the TAB_HABITAT_SHOP branch of
        // showTabFragment reads it. A null location hides the banner and first removes carts that
        // cannot be served without it.
        session.setCurrentLocation(location);
        if(location!= null) {
            retailBannerContainer.setVisibility(View.VISIBLE);
            retailBannerDescriptionTextView.setText(R.string.habitat_banner_title);
        } else {
            removeUnavailableCarts();
            retailBannerContainer.setVisibility(View.GONE);
        }
    }

    private void initServiceTypes() {
        // The home service type is reset to the current type on every creation. The cart and order
        // types are filled in only when still null, so values set earlier are kept.
        session.setHomeServiceType(session.getCurrentServiceType());
        if (session.getCartServiceType() == null) {
            // Init cart service type if not set yet
            session.setCartServiceType(session.getCurrentServiceType());
        }
        if (session.getOrderServiceType() == null) {
            // Init order service type if not set yet
            session.setOrderServiceType(session.getCurrentServiceType());
        }
    }

    /**
     * Its signature matches DialogInterface.OnClickListener so it can be passed as a method
     * reference; any dialog button closes the activity.
     */
    private void finishActivity(DialogInterface dialogInterface, int which) {
        finish();
    }

    @Override
    public void showNetworkError(Throwable error) {
        // Any network error reported by the presenter leaves this screen once the user answers the
        // dialog.
        DialogUtils.showNetworkErrorDialog(this, error,
                this::finishActivity);
    }

    @Override
    public void showLoadingView() {
        // Recorded so that showNextTooltip does not open a tooltip over the loading dialog.
        loadingShown = true;
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        loadingShown = false;
        dismissLoadingDialog();
    }

    @Override
    public void startLoginActivity(@Tabs int tabId) {
        // LoginSelectorActivity gets no source tab and the tab to open after login.
        startActivity(LoginSelectorActivity.createIntent(this, TAB_ORIGINAL, tabId));
    }

    @Override
    public void showYouTab() {
        selectTab(TAB_YOU);
    }

    public void showTabShop() {
        selectTab(TAB_SHOP);
    }

    @Override
    public void showSelectedTab() {
        // Re-selects the stored tab. When it is unchanged, hideTabFragment does nothing, and
        // showTabFragment commits only if that tab's fragment is not already visible.
        this.selectTab(currentTab);
    }

    private void initReactView(){
        // The React instance manager comes from a shared singleton; only the root view belongs to
        // this activity.
        reactInstanceManager = HBReactInstanceManager
                .getInstance()
                .getReactInstanceManager();

        Bundle args = new Bundle();
        args.putString("accessToken", session.getAccessToken());
        args.putString("buildType", "production");
        args.putString("locale", Utils.toLanguageTag(Locale.getDefault()));
        reactRootView = new ReactRootView(this);
        reactRootView.startReactApplication(reactInstanceManager, "MainEntryView", args);
    }

    private void initFragments() {
        LogUtils.d(TAG, "[initFragments] start");
        // Only LAUNDRY and FOOD build fragments here. Grocery shop fragments are made on demand in
        // showTabFragment, and for any other type the shop fields stay null.
        switch (session.getCurrentServiceType()) {
            case LAUNDRY:
                laundryShopFragment = LaundryShopFragment.newInstance();
                break;
            case FOOD:
                foodTabbedFragment = FoodTabbedFragment.newInstance();
                // The food tabbed fragment gets this activity as its navigation bar control, so it
                // can show, hide, lock or reset the bars.
                foodTabbedFragment.setNavigationBarControl(this);
                foodShopListByTagFragment = FoodShopListByTagFragment.newInstance();
                foodSearchFragment = FoodSearchFragment.newInstance();
                break;
        }

        habitatShopFragment = HabitatShopFragment.newInstance();
        orderTabbedFragment = OrderTabbedFragment.newInstance();
        cartTabbedFragment = CartTabbedFragment.newInstance();
        profileTabFragment = ProfileTabFragment.newInstance();
        offlineCartTabFragment = OfflineCartTabFragment.newInstance();
        LogUtils.d(TAG, "[initFragments] end");
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without an intent, address, brand and foodTag stay null.
        if (intent == null) return;
        address = Utils.getParcelableExtra(intent, "EXTRA_ADDRESS");
        brand = Utils.getParcelableExtra(intent, "EXTRA_BRAND");
        if (session.isFood()) {
            String tag = intent.getStringExtra("EXTRA_FOOD_TAG");
            if (!TextUtils.isEmpty(tag)) {
                // The same string is used as both arguments of the Tag.
                foodTag = new Tag(tag, tag);
            }
        }
    }

    private void fetchAvailableServices() {
        fetchAvailableServicesObs()
                .compose(RxUtils.applyComputationMainSchedulers())
                .subscribe(new Subscriber<AvailableServices>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        String countryCode = session.getCurrentCountryCode();
                        LogUtils.e(TAG, "Error while fetching available services for address=" + address +
                                " countryCode=" + countryCode, e);

                        // A dialog appears only for an HBError whose Volley cause is not
                        // NoConnectionError. Offline failures and other exception types are only
                        // logged.
                        if(e instanceof HBError && !(((HBError) e).getVolleyError() instanceof NoConnectionError)) {
                            DialogUtils.showNetworkErrorDialog(MainActivity.this, e);
                        }
                    }

                    @Override
                    public void onNext(AvailableServices availableServices) {
                        // The boolean result is ignored here; handleAvailableServices itself
                        // navigates away when needed.
                        handleAvailableServices(availableServices);
                    }
                });
    }

    private Observable<AvailableServices> fetchAvailableServicesObs() {
        String countryCode = session.getCurrentCountryCode();
        // Uses the session's current address, not the address field read from the intent.
        Address currentAddress = session.getCurrentAddress();
        return Repository.getInstance().getAvailableServiceObs(countryCode, currentAddress,
                false);
    }

    /**
     * @return true if current service is not available. Otherwise, false.
     */
    private boolean handleAvailableServices(AvailableServices availableServices) {
        // The value is stored and then read back from the session, so the checks below use
        // whatever the session returns.
        session.setAvailableServices(availableServices);
        availableServices = session.getAvailableServices();
        boolean finishOrShowErrorDialog = true;

        // No service at all: an alert is shown, the map screen is opened and this activity
        // finishes straight away.
        if (!availableServices.hasService()) {
            // If no service is available, go back to the map
            DialogUtils.showAlertDialog(this,
                    R.string.error_no_service_available);
            startActivity(MapsActivity.createIntent(this, false));
            finish();
        } else if (!isServiceSupported(availableServices)) {
            // Current service is not available, go back to the home screen
            DialogUtils.showAlertDialog(
                    this,
                    R.string.error_current_service_is_not_available,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Use service with none
                            session.setCurrentServiceType(ServiceType.NONE);
                            Intent homeScreenIntent = BaseActivity.getHomeScreenIntent(MainActivity.this, TAB_SHOP);
                            startActivity(homeScreenIntent);
                            finish();
                        }
                    }
            );
        } else {
            // All seems ok.
            finishOrShowErrorDialog = false;
        }

        return finishOrShowErrorDialog;
    }

    private boolean isServiceSupported(@NonNull AvailableServices availableServices) {
        // Habitat counts as supported even when it is missing from the available-services list.
        return session.isHabitat() || availableServices.isServiceAvailable(session.getCurrentServiceType());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The location controller is created in onCreate, and the null check covers a resume
        // before it exists.
        if (this.checkLocationController != null) {
            checkLocationController.startChecking();
        }

        // Refreshes the habitat location on every resume, either from an intent-supplied location
        // id or by fetching.
        refreshHabitatLocation();

        if (reactInstanceManager != null){
            reactInstanceManager.onHostResume(this, this);
        }

        // Registering twice with EventBus throws, so registration is checked first. onPause
        // unregisters, and onEventMainThread is called only between resume and pause.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Registered for the cart type current at resume time. A service switch made on this
        // screen rebuilds it through displayHomeScreen or a restart.
        cartManager.registerCartDataChangedListeners(cartDataChangedListener, session.getCurrentCartType());
    }

    @Override
    public  void refreshHabitatLocation(){
        if (habitatLocationController != null) {
            // -1 means no location id. For example, an extra of 42 calls
            // updateHabitatUserLocation(42, true) and is then removed, so the next resume fetches
            // the location instead.
            int locationId = -1;
            if (getIntent() != null) {
                locationId = getIntent().getIntExtra("extra_location_id", -1);
            }
            if (locationId != -1) {
                habitatLocationController.updateHabitatUserLocation(locationId, true);
                getIntent().removeExtra("extra_location_id");
            } else {
                //true is try to selectHabitatPage
                habitatLocationController.fetchHabitatLocation(true, false);
            }
        }
    }

    @Override
    public void onPause() {
        if (reactInstanceManager != null){
            reactInstanceManager.onHostPause();
        }

        // Paired with the registration in onResume.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {

        // Unsubscribes only once; onCreate may have returned before the presenter was created.
        if (mainPresenter != null
                && !mainPresenter.isUnsubscribe()) {
            mainPresenter.unsubscribe();
        }

        if (reactInstanceManager != null){
            reactInstanceManager.onHostDestroy(this);
        }

        if (reactRootView != null){
            // Releases the React host first and then unmounts this activity's root view.
            reactRootView.unmountReactApplication();
        }

        if (habitatLocationController != null){
            habitatLocationController.unsubscribe();
        }

        // Removes the cart listener added in onResume so the cart manager no longer calls into a
        // destroyed activity.
        cartManager.unregisterCartDataChangedListeners(cartDataChangedListener);

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CART:
                if (resultCode == RESULT_OK) {
                    displayHomeScreen(TAB_CART);
                } else {
                    displayHomeScreen(TAB_HABITAT_SHOP);
                }
                break;
            // Only for RESULT_OK on a service that is not habitat. The coupon is tracked with the
            // tab active before the switch, and then the cart tab opens even when no data came
            // back.
            case 7001:
                if (resultCode == RESULT_OK && !session.isHabitat()) {
                    if (data != null) {
                        applyCoupon(currentTab,
                                data.getStringExtra("apply_reward_page"),
                                data.getParcelableExtra("coupon"));
                    }
                    this.selectTab(TAB_CART);
                }
                break;
            // Request code used by startPhoneNumberVerificationInstructionActivity. On success the
            // presenter reloads its data and the shop tab is shown.
            case 1:
                if (resultCode == RESULT_OK) {
                    if (mainPresenter != null) {
                        mainPresenter.loadData();
                    }
                    this.selectTab(TAB_SHOP);
                }
                break;
            // Request code used by onBeepassClick when the user is not yet verified. A successful
            // verification runs the beepass flow again.
            case 334:
                if (resultCode == RESULT_OK) {
                    onBeepassClick();
                }
                break;
            // The cart fragment does not get this result on its own, so it is forwarded directly.
            case CartTabFragment.REQUEST_CHECKOUT_TERMS:
                cartTabbedFragment.onActivityResult(requestCode, resultCode, data);
                break;
            // Request code used by startScanOrShowActivity. Home is shown again on the current tab
            // whatever the result.
            case 3:
                displayHomeScreen(currentTab);
                break;
        }
    }

    @Override
    public void onLoginSuccess() {
        //Show Home view after login success
        displayHomeScreen();
    }

    @Override
    public void onTagClick(Tag tag) {
        // Sets the food tag, so the shop tab shows stores for that tag; the bottom tabs are shown
        // again.
        switchToStoresByTag(tag);
        displayTabsLayout(true);
    }

    @Override
    public void onBrandClick(Brand brand, TrackingData data) {
        // Stored before the switch so applyTrackingData can attach it to the brand page fragment.
        setTrackingData(data);
        switchToStore(brand);
        displayTabsLayout(true);
    }

    @Override
    public View getFabContainerView() {
        return fabContainerView;
    }

    public void onSwitchServiceClick(Service service) {
        ServiceType serviceType = service.getServiceType();
        // Tracked before the checks, so tapping the current service or an unavailable one also
        // sends an event.
        trackServiceSwitch(serviceType, session.getCurrentServiceType());
        if (session.getCurrentServiceType() == serviceType) {
            return;
        }

        // An unavailable service opens an explanation screen and leaves the session's service type
        // unchanged.
        if (!service.isAvailable()) {
            startActivity(ServiceUnavailableActivity.createIntent(this, serviceType));
            return;
        }

        session.setCurrentServiceType(serviceType);
        displayHomeScreen();
    }

    private void selectTab(@MainActivity.Tabs int tabId) {
        // Commits without waiting; callers that need the fragment at once use selectTabWithFlag
        // with true.
        selectTabWithFlag(tabId, false);
    }

    private void selectTabWithFlag(@MainActivity.Tabs int tabId, boolean isNeedAmending) {

        // The presenter can take over a tab selection. It then returns true, and currentTab, the
        // tab states and the fragments all stay as they were.
        if (mainPresenter.onTabSelected(tabId)) {
            return;
        }

        hideTabFragment(tabId, currentTab);
        currentTab = tabId;
        updateTabStates(currentTab);

        // Returning to the shop tab asks the cart and order screens to reset their LNB position
        // next time.
        if(currentTab == TAB_SHOP) {
            session.setNeedResetCartLNBPosition(true);
            session.setNeedResetOrderLNBPosition(true);
        }

        // The keyboard is hidden only when a new fragment was committed.
        if (!showTabFragment(currentTab, isNeedAmending)) {
            return;
        }

        UIUtils.hideKeyboard(this);
    }

    private void hideTabFragment(int currentTabId, int fromTabId) {
        // Parameters are the target tab first and the tab being left second. Nothing happens when
        // they are equal or the old fragment cannot be found by its tag.
        if (currentTabId == fromTabId) return;
        String fromTag = getFragmentTag(fromTabId);
        FragmentManager manager = getSupportFragmentManager();
        Fragment fromFragment = manager.findFragmentByTag(fromTag);
        if (fromFragment == null) return;
        manager
                .beginTransaction()
                .hide(fromFragment)
                .commitAllowingStateLoss();
        // Runs the hide at once instead of queuing it, so it completes before showTabFragment pops
        // and replaces the container.
        getSupportFragmentManager().executePendingTransactions();
    }

    private boolean showTabFragment(int currentTab, boolean immediate) {
        String fragmentTag = getFragmentTag(currentTab);
        FragmentManager manager = getSupportFragmentManager();
        Fragment existingFragment = manager.findFragmentByTag(fragmentTag);
        // A visible fragment with the same tag means the request is already on screen; false tells
        // the caller that nothing was committed.
        if (existingFragment != null && existingFragment.isVisible()) {
            return false;
        }

        LogUtils.d(TAG, "switchFragmentBasedOnPosition: position=" + currentTab);
        try {
            // Each shown tab adds one back stack entry, and popping it here keeps the stack from
            // growing with every switch. popBackStack throws IllegalStateException after state has
            // been saved, so that case is logged instead.
            manager.popBackStack();
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, "Error while popping back stack", e);
        }

        // Defaults: most targets lock the navigation bar and use a yellow status bar. The shop tab
        // starts unlocked, and every service branch except groceries sets the lock again.
        boolean lockBehavior = true;
        boolean yellowStatusBar = true;

        FragmentTransaction transaction = manager.beginTransaction();
        BaseFragment targetFragment = null;
        switch (currentTab) {
            case TAB_CART:
                targetFragment = cartTabbedFragment;
                break;
            case TAB_ORDER:
                targetFragment = orderTabbedFragment;
                break;
            case TAB_YOU:
                targetFragment = profileTabFragment;
                break;
            case TAB_SHOP:
                lockBehavior = false;
                if (session.isGroceries()) {
                    // A new grocery fragment is built for each display, restored from the saved
                    // state when there is one.
                    targetFragment = GroceryShopTabFragment.newInstance(groceryShopTabSavedState);
                    yellowStatusBar = false;
                    if (brand != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("arg_deep_link_brand", brand);
                        bundle.putString("arg_deep_link_selected_category",
                                getIntent() != null?getIntent().getStringExtra(EXTRA_GROCERY_SELECTED_CATEGORY_ID) : null);
                        bundle.putString("arg_deep_link_selected_department",
                                getIntent() != null?getIntent().getStringExtra(EXTRA_GROCERY_SELECTED_DEPARTMENT_ID) : null);
                        targetFragment.setArguments(bundle);
                        // The brand is cleared after being passed on, so only the next display
                        // opens the deep-linked brand.
                        brand = null;
                    }
                } else if (session.isFood()) {
                    // Food priority order: brand page, then stores by tag, then search, then the
                    // tabbed home.
                    if (brand != null) {
                        foodShopFragment = FoodShopFragment.newInstance(brand);
                        lockBehavior = true;
                        yellowStatusBar = false;
                        applyTrackingData(foodShopFragment);
                        targetFragment = foodShopFragment;
                    } else if (foodTag != null) {
                        foodShopListByTagFragment.setTag(foodTag);
                        lockBehavior = true;
                        applyTrackingData(foodShopListByTagFragment);
                        targetFragment = foodShopListByTagFragment;
                    } else if (searchRequested) {
                        foodSearchFragment.setInitQuery(foodTabbedFragment.getTags());
                        lockBehavior = true;
                        targetFragment = foodSearchFragment;
                    } else {
                        lockBehavior = true;
                        targetFragment = foodTabbedFragment;
                    }
                } else if (session.isLaundry()) {
                    lockBehavior = true;
                    targetFragment = laundryShopFragment;
                } else if(session.isHabitat()) {
                    lockBehavior = true;
                    targetFragment = habitatShopFragment;
                }
                break;
            case TAB_HABITAT_SHOP:
                // The habitat fragment gets the location that showRetailBanner last stored in the
                // session.
                habitatShopFragment.setLocation(session.getCurrentLocation());
                lockBehavior = true;
                targetFragment = habitatShopFragment;
                break;
            case TAB_OFFLINE_CART:
                lockBehavior = true;
                targetFragment = offlineCartTabFragment;
                break;
            case TAB_ORIGINAL:
            default:
                targetFragment = null;
                break;
        }
        // With no target (TAB_ORIGINAL, or the shop tab for a service none of the branches match)
        // nothing is committed and false is returned, although the back stack has already been
        // popped.
        if (targetFragment == null) return false;
        if(targetFragment.hasFabContainerView()) {
            fabContainerView.setVisibility(View.VISIBLE);
        } else {
            fabContainerView.setVisibility(View.GONE);
        }
        targetFragment.setToolbarView(getToolbarView());
        // Navigation bar setup runs only for locked targets, so the grocery shop tab keeps
        // whatever bar state came before.
        if(lockBehavior) {
            navigationBarFlow(targetFragment);
        }
        // The tag from getFragmentTag lets later calls find this fragment again. Adding it to the
        // back stack gives the next showTabFragment one entry to pop.
        transaction.replace(R.id.fragment_container, targetFragment, fragmentTag)
                .addToBackStack(null)
                .commitAllowingStateLoss();

        // Immediate execution lets callers such as switchToStore get the new grocery fragment from
        // the container right away.
        if (immediate) {
            manager.executePendingTransactions();
        }
        if (yellowStatusBar) {
            UIUtils.setStatusBarColorResource(this, R.color.hb_yellow);
        }
        return true;
    }

    public void navigationBarFlow(BaseFragment targetFragment) {
        // Vertical home fragments get a service bar that scrolls away and no extra bottom margin.
        // Other fragments get a fixed, hidden bar, a bottom margin equal to the bar height, and
        // every tooltip closed with the queue cleared.
        if(targetFragment.isVerticalHomeFragment()) {
            unlockNavigationBarBehavior();
            showLocalNavigationBar();
            setContentBottomMargin(false);
            toolbarAnchor.setVisibility(View.VISIBLE);
        } else {
            lockNavigationBarBehavior();
            hideLocalNavigationBar();
            tooltipQueue.clear();
            hideBeepassTooltips();
            hideAddressTooltips();
            hideRetailTooltips();
            setContentBottomMargin(true);
            toolbarAnchor.setVisibility(View.GONE);
        }
        resetPosition();
    }

    private void setContentBottomMargin(boolean isHide) {
        // For example, true sets the container's bottom margin to bottomBarHeight and false sets
        // it to 0. The layout params are written only when the value changes, which saves a layout
        // pass.
        int bottomMargin = isHide ? bottomBarHeight : 0;
        if (frameContainerLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) frameContainerLayout.getLayoutParams();
            if(params.bottomMargin != bottomMargin){
                params.bottomMargin = bottomMargin;
                frameContainerLayout.setLayoutParams(params);
            }
        }
    }

    private void removeUnavailableCarts() {
        CartData cartData = cartManager.getCartData();
        // No cart data means nothing to remove.
        if(cartData == null) {
            return;
        }

        Collection<BrandCartData> allBrandCarts = cartData.getBrandCarts().values();
        for (BrandCartData brandCartData : allBrandCarts) {
            // Each brand cart in offline shipping mode is removed on its own on the IO scheduler.
            // Success is ignored and failures are only logged.
            if (ShippingMode.isOfflineMode(brandCartData.getShippingMode())) {
                cartManager.removeBrandCartData(brandCartData.getBrandId())
                        .compose(RxUtils.applyIOSchedulers())
                        .subscribe(result -> onBrandCartRemoved(), this::logRemoveBrandCartError);
            }
        }

        // Then every local brand cart of the habitat service type is removed.
        cartManager.removeAllLocalBrandCartDataByServiceType(ServiceType.HABITAT)
                .compose(RxUtils.applyIOSchedulers())
                .subscribe(result -> onLocalBrandCartsRemoved(), this::logRemoveAllCartError);
    }

    private void logRemoveBrandCartError(Throwable e) {
        LogUtils.e(TAG, e);
    }

    private void onBrandCartRemoved() {
        // ignored
    }

    private void logRemoveAllCartError(Throwable e) {
        LogUtils.e(TAG, e);
    }

    private void onLocalBrandCartsRemoved() {
        // ignored
    }

    private boolean hasBackStackEntries() {
        FragmentManager manager = getSupportFragmentManager();
        return manager.getBackStackEntryCount() > 0;
    }

    private String getFragmentTag(int position) {
        // Builds a tag that identifies the fragment shown for a tab. Non-shop tabs, and the shop
        // tab for laundry and groceries, use the tab number plus either the fragment class name
        // (cart and order) or the service type string. For example, TAB_CART gives
        // "3CartTabbedFragment" and TAB_HABITAT_SHOP gives "6" plus the service type.
        String tag = session.getCurrentServiceType().toString();
        if (position != TAB_SHOP || session.isLaundry() || session.isGroceries()) {
            if (position == TAB_CART) {
                tag = String.valueOf(position).intern() + cartTabbedFragment.getClass().getSimpleName();
            } else if(position == TAB_ORDER){
                tag = String.valueOf(position).intern() + orderTabbedFragment.getClass().getSimpleName();
            } else {
                tag = String.valueOf(position).intern() + tag;
            }
        } else if (brand != null) {
            tag = "EXTRA_CURATED_STORE" + tag;
        } else if (foodTag != null) {
            tag = "EXTRA_SHOP_LIST_BY_TAG" + tag;
        } else if (searchRequested) {
             tag = "EXTRA_SEARCH" + tag;
        } else {
            tag = String.valueOf(position).intern() + tag;
        }
        return tag;
    }

    private void initTabs() {
        // Clearing first keeps repeated calls from adding duplicate tabs. Tab order follows the
        // configuration's iterator.
        tabsLayout.removeAllViews();
        tabViews.clear();
        TabViewConfigFactory.TabViewConfig tabViewConfig = TabViewConfigFactory.getInstance().getTabViewConfig();
        Iterator<Map.Entry<Integer, TabViewConfigFactory.TabConfig>> configIterator = tabViewConfig.getConfigIterator();
        while (configIterator.hasNext()) {
            Map.Entry<Integer, TabViewConfigFactory.TabConfig> entry = configIterator.next();
            TabViewConfigFactory.TabConfig config = entry.getValue();
            TabView tabView = createTabView(config.getTabId(), config.getIcon(), config.getLabel());
            tabsLayout.addView(tabView);
            tabViews.add(tabView);
        }
    }

    private TabView createTabView(int id, @DrawableRes int icon, @StringRes int label) {
        // Zero width with weight 1 gives every tab an equal share of the bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        TabView tabView = new TabView(this);
        tabView.setLayoutParams(params);
        tabView.setIcon(icon);
        tabView.setLabel(label);
        // The tab id becomes the view id, which onTabClick, findTabView and updateTabStates rely
        // on.
        tabView.setId(id);
        tabView.setOnClickListener(tabClickListener);
        return tabView;
    }

    private void updateTabStates(int currentTabId) {
        // Nothing to update before initTabs has run.
        if (tabViews.isEmpty()) return;
        TabViewConfigFactory.TabViewConfig tabViewConfig = TabViewConfigFactory.getInstance().getTabViewConfig();
        for (TabView tabView : tabViews) {
            TabViewConfigFactory.TabConfig tabConfig = tabViewConfig
                    .getTabConfig(tabView.getId());
            // Only the tab matching the current id gets the active text state and icon; every
            // other tab is reset to inactive.
            if (tabConfig.getTabId() == currentTabId) {
                tabView.setTextActiveState(true);
                tabView.setIcon(tabConfig.getActiveIcon());
            } else {
                tabView.setTextActiveState(false);
                tabView.setIcon(tabConfig.getIcon());
            }
        }
    }

    @Override
    public void hideBeepassTooltips() {
        // The reference is set to null after closing so that showNextTooltip can open this tooltip
        // kind again.
        if (beepassTooltips != null) {
            beepassTooltips.close();
            beepassTooltips = null;
        }
    }

    public void hideAddressTooltips() {
        if (addressTooltips != null) {
            addressTooltips.close();
            addressTooltips = null;
        }
    }

    public void hideRetailTooltips() {
        if (retailTooltips != null) {
            retailTooltips.close();
            retailTooltips = null;
        }
    }

    private void onTabClick(View view) {
        int tabId = view.getId();
        // Choosing a different tab while browsing a service other than the home service first
        // switches back to the home service. The cart is restarted for that service's cart type
        // behind a loading dialog, and the tab is selected when the restart finishes.
        if (tabId != currentTab && session.getCurrentServiceType() != session.getHomeServiceType()) {
            session.setCurrentServiceType(session.getHomeServiceType());
            showLoadingDialog();
            cartManager.restart(session.getCurrentServiceType().getCartType())
                    .compose(RxUtils.applyIoMainSchedulers())
                    .subscribe(result -> onCartRestarted(tabId, result),
                            this::handleCartRestartError);
        } else {
            // The source tab is saved before selectTab changes currentTab, so analytics can report
            // where the user came from.
            int sourceTab = currentTab;
            selectTab(tabId);
            trackGlobalNavSwitch(currentTab, sourceTab);
        }
    }

    private void onCartRestarted(int tabId, Boolean aBoolean) {
        // Clears loadingShown as well as the dialog, so any postponed tooltips can now be shown.
        dismissLoadingView();
        int sourceTab = currentTab;
        selectTab(tabId);
        trackGlobalNavSwitch(currentTab, sourceTab);
    }

    private void handleCartRestartError(Throwable throwable) {
        // On failure the service type is already switched back, but the tab stays as it was.
        dismissLoadingView();
        LogUtils.e(TAG, throwable);
    }

    /**
     * Field initializers run before onCreate, so this listener is set by the time initTabs gives
     * it to each tab view.
     */
    private final View.OnClickListener tabClickListener = view -> MainActivity.this.onTabClick(view);

    @Override
    public void checkSharedCartStatus(CartData cartData){
        // The work is done by the controller created in onCreate.
        checkSharedCartStatusController.checkSharedCartStatus(cartData);
    }

    @Override
    public void subscribePushyTopicIfNeed(){
        super.subscribePushyTopicIfNeed();
    }

    @Override
    public void startPhoneNumberVerificationInstructionActivity() {
        // Request code 1; onActivityResult reloads the presenter data and shows the shop tab on
        // success.
        startActivityForResult(new Intent(this, PhoneNumberVerificationInstruction.class), 1);
    }

    @Override
    public void showTNBAddressTips() {
        // Shown only on the shop tab. Unlike the beepass and retail tooltips there is no once-only
        // flag, so every call adds an entry to the queue.
        if (currentTab != TAB_SHOP) {
            return;
        }

        tooltipQueue.add(1);
        showNextTooltip();
    }

    @Override
    public void showBeepassTooltips() {
        // Shown at most once per stored flag. The flag is set as soon as the tooltip is queued,
        // even if it has not been displayed yet.
        if (currentTab != TAB_SHOP || AppSession.INSTANCE.getHasBeepassTooltipsDisplayed()) {
            return;
        }

        tooltipQueue.add(0);
        showNextTooltip();
        AppSession.INSTANCE.setHasBeepassTooltipsDisplayed(true);
    }

    public void showRetailTooltips() {
        // Same once-only rule as the beepass tooltip, with its own flag; consumePageLeave queues
        // it after leaving the habitat page.
        if (currentTab != TAB_SHOP || AppSession.INSTANCE.getHasRetailBannerTooltipsDisplayed()) {
            return;
        }

        tooltipQueue.add(2);
        showNextTooltip();
        AppSession.INSTANCE.setHasRetailBannerTooltipsDisplayed(true);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        LogUtils.d(TAG, "invokeDefaultOnBackPressed");
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the React developer options dialog instead of the normal key
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null) {
            reactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void showBeepassTooltip() {
        int pad = ScreenUtil.resToPixel(this, R.dimen.xlarge);
        // Anchored below the toolbar's beepass view. A click hides it, and hiding calls
        // onTooltipDismissed with kind 0 to move the queue along.
        beepassTooltips = HBTooltipsBuilder.on(this, getToolbarView().getBeepassView())
                .align(HBTooltipsBuilder.ALIGN.CENTER)
                .clickToHide(true)
                .onHide(this::onBeepassTooltipHidden)
                .position(HBTooltipsBuilder.POSITION.BOTTOM)
                .text(R.string.beepass_tooltips)
                .textGravity(Gravity.CENTER_VERTICAL)
                .textColor(Color.WHITE)
                .color(Color.BLACK)
                .corner(ScreenUtil.resToPixel(this, R.dimen.beepass_tooltips_round))
                .padding(pad)
                .distanceWithView(ScreenUtil.resToPixel(this, R.dimen.beepass_tooltips_margin))
                .animation(new HBTooltipsBuilder.ScaleTooltipsAnimation(200))
                .show();
    }

    private void onBeepassTooltipHidden(View view){
        onTooltipDismissed(0);
    }

    private void showAddressTooltip() {
        int pad = ScreenUtil.resToPixel(this, R.dimen.xlarge);
        // Same style as the beepass tooltip, anchored under the toolbar's address selector with
        // its own margin; hiding reports kind 1.
        addressTooltips = HBTooltipsBuilder.on(this, getToolbarView().getToolbarAddressSelectView())
                .align(HBTooltipsBuilder.ALIGN.CENTER)
                .clickToHide(true)
                .onHide(this::onAddressTooltipHidden)
                .position(HBTooltipsBuilder.POSITION.BOTTOM)
                .text(R.string.gps_detection_tip)
                .textGravity(Gravity.CENTER_VERTICAL)
                .textColor(Color.WHITE)
                .color(Color.BLACK)
                .corner(ScreenUtil.resToPixel(this, R.dimen.beepass_tooltips_round))
                .padding(pad)
                .distanceWithView(ScreenUtil.resToPixel(this, R.dimen.address_tooltips_margin))
                .animation(new HBTooltipsBuilder.ScaleTooltipsAnimation(200))
                .show();
    }

    private void onAddressTooltipHidden(View view){
        onTooltipDismissed(1);
    }

    private void showRetailTooltip() {
        int pad = ScreenUtil.resToPixel(this, R.dimen.xlarge);
        // Anchored under the retail banner; hiding reports kind 2.
        retailTooltips = HBTooltipsBuilder.on(this, retailBannerContainer)
                .align(HBTooltipsBuilder.ALIGN.CENTER)
                .clickToHide(true)
                .onHide(this::onRetailTooltipHidden)
                .position(HBTooltipsBuilder.POSITION.BOTTOM)
                .text(R.string.habitat_tap_to_go_back_to_habitat)
                .textGravity(Gravity.CENTER_VERTICAL)
                .textColor(Color.WHITE)
                .color(Color.BLACK)
                .corner(ScreenUtil.resToPixel(this, R.dimen.beepass_tooltips_round))
                .padding(pad)
                .distanceWithView(ScreenUtil.resToPixel(this, R.dimen.beepass_tooltips_margin))
                .animation(new HBTooltipsBuilder.ScaleTooltipsAnimation(200))
                .show();
    }

    private void onRetailTooltipHidden(View view){
        onTooltipDismissed(2);
    }


    private void onTooltipDismissed(int tooltipType){
        // Only the reference for the hidden kind is cleared, so the other open tooltips stay
        // tracked.
        if(tooltipType == 0){
            beepassTooltips = null;
        }else if(tooltipType == 1){
            addressTooltips = null;
        }else if(tooltipType == 2){
            retailTooltips = null;
        }

        // The queue can already be empty here, for example after navigationBarFlow cleared it, so
        // the head is removed only when present.
        if(!tooltipQueue.isEmpty()){
            tooltipQueue.remove(0);
        }
        showNextTooltip();
    }

    private void showNextTooltip(){
        // The head is only read here; it is removed in onTooltipDismissed when that tooltip hides.
        if(isFinishing() || tooltipQueue.isEmpty()){
            return;
        }

        if (!loadingShown) {
            // A kind is shown only when its reference is null, so a tooltip that is already open
            // is never duplicated. For example, with the queue [0, 1] the beepass tooltip shows
            // first, and the address tooltip follows once it hides.
            if(tooltipQueue.get(0) == 0 && beepassTooltips == null){
                showBeepassTooltip();
            } else if(tooltipQueue.get(0) == 1 && addressTooltips == null){
                showAddressTooltip();
            } else if(tooltipQueue.get(0) == 2 && retailTooltips == null){
                showRetailTooltip();
            }
        } else {
            // schedule next tooltip..
            handler.postDelayed(this::showNextTooltip, 200);
        }

    }

    @Override
    public boolean onBack() {
        // Screen-level back handling gets the first chance; the base class handles the press only
        // when consumePageLeave returns false.
        return consumePageLeave() || super.onBack();
    }

    public boolean consumePageLeave() {
        // While the habitat page is visible, the press is always consumed. If the fragment does
        // not handle it, the shop tab opens and the retail tooltip is queued.
        if(habitatShopFragment.isVisible()) {
            if (!habitatShopFragment.onBack()) {
                selectTab(MainActivity.TAB_SHOP);
                showRetailTooltips();
            }
            return true;
        }
        // Apart from habitat, only the shop tab with at least one back stack entry handles back
        // here.
        if (currentTab != TAB_SHOP || !hasBackStackEntries()) {
            return false;
        }
        switch (session.getCurrentServiceType()) {
            case GROCERIES:
                GroceryShopTabFragment fragmentGroceryShopTabFragment = getGroceryShopTabFragment();
                // Groceries consume the press only when the visible grocery fragment handles it
                // itself.
                if (fragmentGroceryShopTabFragment != null && fragmentGroceryShopTabFragment.isVisible()
                        && fragmentGroceryShopTabFragment.onBack()) {
                    return true;
                }
                break;
            case FOOD:
                // Clearing a pending mode makes getFragmentTag return a different tag, so
                // showTabShop shows the next fragment in priority order. The tag and search modes
                // also clear their fragment caches.
                if (brand != null && foodShopFragment != null) {
                    if (!foodShopFragment.onBack()) {
                        setBrand(null);
                        showTabShop();
                    }
                    return true;
                }
                if (foodTag != null && foodShopListByTagFragment != null) {
                    foodTag = null;
                    foodShopListByTagFragment.clearCache();
                    showTabShop();
                    return true;
                }
                if (searchRequested && foodSearchFragment != null) {
                    searchRequested = false;
                    foodSearchFragment.clearCache();
                    displayTabsLayout(true);
                    showTabShop();
                    return true;
                }
                // On the tabbed food home, the fragment's own answer decides whether the press is
                // consumed.
                if (foodTabbedFragment != null) {
                    return foodTabbedFragment.onBack();
                }
                break;
            case HABITAT:
                // Habitat handles back only for a brand page opened through setBrand.
                if (brand != null && foodShopFragment != null) {
                    if (!foodShopFragment.onBack()) {
                        setBrand(null);
                        showTabShop();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private GroceryShopTabFragment getGroceryShopTabFragment() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.fragment_container);
        // Returns the fragment currently in the container, or null when it is not a grocery shop
        // fragment.
        return !(fragment instanceof GroceryShopTabFragment) ? null
                : (GroceryShopTabFragment) fragment;
    }

    @Override
    public void onLoggedOut() {
        super.onLoggedOut();
        session.setUsername(null);
        session.setPassword(null);

        // foodTabbedFragment exists only when the service type was food at creation time, which
        // this check reflects.
        if (session.isFood()) {
            foodTabbedFragment.clearCache();
        }
        // An empty list hides the order tab dot and clears the order fragment's indicators if it
        // is visible.
        setActiveOrderLnbTabs(new ArrayList<>());
        dismissLoadingDialog();
    }

    @Override
    public void onLoggedIn() {
        super.onLoggedIn();
    }

    private void updateCartIndicator(CartData cartData) {
        if (cartData == null) return;
        TabView tabView = findTabView(TAB_CART);
        if (tabView == null) return;
        // Emptiness comes from the cart manager for the current cart type, not from the passed
        // data; the data only has to be non-null.
        if (cartManager.isCartEmpty(session.getCurrentCartType())) {
            tabView.hideIndicate();
        } else {
            tabView.showIndicate();
        }
    }

    private void updateOrderIndicator(boolean activeOrderFlag) {
        TabView tabView = findTabView(TAB_ORDER);
        if (tabView == null) return;
        if (activeOrderFlag) {
            tabView.showIndicate();
        } else {
            tabView.hideIndicate();
        }
    }

    private List<String> activeOrderLnbTabs;

    public void setActiveOrderLnbTabs(List<String> activeOrderTypes) {
        this.activeOrderLnbTabs = activeOrderTypes;
        // The order fragment is updated only while it is visible. The stored list is kept either
        // way for getActiveOrderLnbTabs and analytics.
        if (orderTabbedFragment.isVisible()) {
            orderTabbedFragment.showOrderIndicate(activeOrderTypes);
            orderTabbedFragment.displayOrderHistoryLiveChat();
        }
        updateOrderIndicator(!activeOrderTypes.isEmpty());
    }

    public List<String> getActiveOrderLnbTabs() {
        // Returns an empty list, never null, before any value has been set.
        if (activeOrderLnbTabs == null) {
            activeOrderLnbTabs = new ArrayList<>();
        }
        return activeOrderLnbTabs;
    }

    private TabView findTabView(int tabId) {
        for (TabView tabView : tabViews) {
            if (tabView.getId() == tabId) {
                return tabView;
            }
        }
        return null;
    }

    private void loadDeepLinkBrand() {
        // Needs both a brand and an address. The brand is looked up by id, or by slug when the id
        // is empty.
        if (brand == null || address == null) return;
        getToolbarView().refreshToolbarNotification();
        ApplicationEx.getInstance().getNetworkService().getBrandService().getBrand(
                TextUtils.isEmpty(brand.getId()) ? brand.getSlug() : brand.getId(),
                address,
                session.getCurrentServiceType(),
                new NetworkResponseListener<Brand>() {
                    @Override
                    public void handleResponse(HashMap<String, String> clientTraceId, Brand response, Bundle extraData) {
                        if (isFinishing()) return;
                        // Replaces the brand with the fetched one; setBrand ignores it for
                        // groceries.
                        setBrand(response);
                    }

                    @Override
                    public void onError(HBError error) {
                        if (isFinishing()) return;
                        // The error snackbar is anchored on the first tab view.
                        SnackbarUtils.makeError(tabViews.get(0), error).show();
                    }
                });
    }

    public void setBrand(Brand brand) {
        // Groceries ignore it, because grocery brands are passed through fragment arguments or
        // openCuratedShopFragment. For other services the session is kept in step with this field.
        if (session.isGroceries()) return;
        this.brand = brand;
        session.setCurrentBrand(brand);
    }

    public void setTrackingData(TrackingData trackingData) {
        this.trackingData = trackingData;
    }

    private void applyTrackingData(BaseFragment fragment) {
        // Only tracking data that came from search is attached, and the flag is cleared afterwards
        // so it is attached only once.
        if (trackingData != null && trackingData.isFromSearch()) {
            TrackingUtils.putTrackingDataToBundle(fragment, trackingData);
            trackingData.setFromSearch(false);
        }
    }

    public void switchToStore(@NonNull Brand brand) {
        if (brand == null) return;
        LogUtils.d(TAG, "switchToStore");
        if (session.isGroceries()) {
            // Groceries: if another tab is showing, the shop tab is selected with immediate
            // execution so the grocery fragment exists. The brand then replaces its stack back to
            // home; from the shop tab it is stacked on top instead.
            boolean backToShopHome = currentTab != TAB_SHOP;
            if (backToShopHome) {
                selectTabWithFlag(TAB_SHOP, true);
            }
            GroceryShopTabFragment fragment = getGroceryShopTabFragment();
            if (fragment != null) {
                fragment.openCuratedShopFragment(address, brand, backToShopHome ? GroceryShopTabFragment.StackReplacementMode.POP_TO_HOME : GroceryShopTabFragment.StackReplacementMode.STACK_ON_TOP);
            }
        } else {
            // Other services show the brand page through the brand field and the shop tab.
            setBrand(brand);
            this.selectTab(TAB_SHOP);
        }
    }

    public void switchToDepartment(@NonNull Brand brand, Department department, Sort sort) {
        // Does nothing without a department or outside groceries; otherwise it follows the same
        // tab switching as switchToStore.
        if (department == null) return;
        if (!session.isGroceries()) return;
        LogUtils.d(TAG, "switchToDepartment=" + department.getId());
        boolean backToShopHome = currentTab != TAB_SHOP;
        if (backToShopHome) {
            selectTabWithFlag(TAB_SHOP, true);
        }
        GroceryShopTabFragment fragment = getGroceryShopTabFragment();
        if (fragment != null) {
            fragment.openShopFragment(address, brand, department, null, sort, 2);
        }
    }

    public void switchToAllStoresWithTrait(Brand.BrandTraits brandTrait) {
        LogUtils.d(TAG, "switchToAllStoresWithTrait");

        // Works only when a grocery shop fragment is in the container; otherwise nothing opens and
        // no event is sent.
        GroceryShopTabFragment groceryShopTabFragment = getGroceryShopTabFragment();
        if (groceryShopTabFragment == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("key_trait", brandTrait);

        BrandListFragment brandListFragment = BrandListFragment.newInstance();
        brandListFragment.setArguments(bundle);

        groceryShopTabFragment.replaceFragment(brandListFragment, 0);

        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Curated Homepage");
        propertyData.putLabel(brandTrait.getSlug());
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "See All", propertyData);
    }

    public void switchToStoresByTag(Tag tag) {
        LogUtils.d(TAG, "switchToStoresByTag");
        // The tag takes effect in the food shop tab unless a brand is pending, which takes
        // priority.
        foodTag = tag;
        showTabShop();
    }

    public void switchToFoodSearch() {
        LogUtils.d(TAG, "switchToFoodSearch");
        searchRequested = true;
        showTabShop();
    }

    public void displayTabsLayout(boolean visible) {
        // Posted to the view's message queue, so the visibility change runs on the UI thread after
        // the current call returns.
        tabsLayout.post(() -> setTabsVisible(visible));
    }

    private void setTabsVisible(boolean visible) {
        tabsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        tabsTopBorder.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hiding the tabs also removes the bottom margin so content can use that space.
        if(!visible) {
            setContentBottomMargin(false);
        }
    }

//region Laundry Intro
    private void maybeShowLaundryIntro() {
        if (!session.isLaundry()) return;
        showLaundryIntro();
    }

    private void showLaundryIntro() {
        // Shown only once for laundry; the flag is set before the screen opens, so a second call
        // does nothing even if it is closed early.
        if (AppSession.INSTANCE.hasHowItWorksDisplayed(ServiceType.LAUNDRY)) return;
        AppSession.INSTANCE.setHowItWorksDisplayed(ServiceType.LAUNDRY, true);
        AnalyticsHandler.getInstance().trackScreenHowItWorks(ServiceType.LAUNDRY, session.getCurrentCountryCode());
        startActivity(WebActivity.createIntent(this,
                getString(R.string.laundry),
                "/mobile-how-it-works-laundry",
                session.getCurrentCountryCode(),
                true,
                getString(R.string.get_started),
                1));
    }
//endregion

    private void checkLoyaltyWelcome() {
        // Checks whether loyalty is enabled, loads the history list and takes the first entry. A
        // disabled service becomes an HBError, and first() fails on an empty list; both go to
        // onLoyaltyError and are only logged.
        Repository.getInstance()
                .getLoyaltyServiceEnable(session.getCurrentCountryCode(), false)
                .flatMap(this::fetchLoyaltyIfEnabled)
                .flatMapIterable(list -> list)
                .first()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showWelcomeBack, MainActivity::onLoyaltyError);
    }

    private Observable<List<LoyaltyHistory>> fetchLoyaltyIfEnabled(Boolean isEnabled) {
        if (isEnabled) {
            return fetchLoyaltyHistories();
        }
        return Observable.error(new HBError("Loyalty is disable"));
    }

    private void showWelcomeBack(LoyaltyHistory item) {
        // Only an earn entry with no stored welcome id opens the dialog. Storing that entry's id
        // stops later launches from showing it again.
        if ("earn".equals(item.getType())
                && session.getCurrentLoyaltyWelcomeId().isEmpty()) {
            session.setCurrentLoyaltyWelcomeId(item.getId());
            WelcomeBackDialog.showWelcomeDialog(getSupportFragmentManager(),
                    session.getUser().getGivenName(), item.getCoins());
        }
    }

    private static void onLoyaltyError(Throwable e) { LogUtils.e("Throwable", e.getMessage()); }

    private void applyCoupon(int currentTabMapsResult,
                             String currentPageMapsResult,
                             CreditAccount selectedCoupon) {
        // The loyalty flag is fetched only to choose the analytics category for the applied
        // coupon.
        Repository.getInstance().getLoyaltyServiceEnable(session.getCurrentCountryCode(), false).compose(RxUtils.applyIoMainSchedulers()).subscribe(isLoyaltyEnabled -> trackAppliedCoupon(currentTabMapsResult, currentPageMapsResult, selectedCoupon, isLoyaltyEnabled), MainActivity::onCouponError);
    }

    private void trackAppliedCoupon(int currentTabMapsResult, String currentPageMapsResult, CreditAccount selectedCoupon, Boolean isLoyaltyEnabled) {
        // The cart tab gives the cart category; otherwise the loyalty flag chooses between the
        // loyalty and YOU categories, and a non-empty page string overrides both. For example, the
        // YOU tab with loyalty enabled and an empty page gives "Your Rewards- Loyalty".
        String category = currentTabMapsResult == TAB_CART ? "Your Rewards- Cart" : isLoyaltyEnabled ? "Your Rewards- Loyalty" : "Your Rewards - YOU";
        if (!TextUtils.isEmpty(currentPageMapsResult)) category = currentPageMapsResult;

        PropertyData propertyData = new PropertyData();
        propertyData.putCategory(category);
        propertyData.putCouponId(String.valueOf(selectedCoupon.getCoupon().getId()));
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Applied Coupon", propertyData);
    }

    private static void onCouponError(Throwable e) { LogUtils.e("Throwable", e.getMessage()); }

    private Observable<List<LoyaltyHistory>> fetchLoyaltyHistories() {
        // Without a stored loyalty user id, user data is fetched first. The history request then
        // reads the id from the session again, not from the response.
        if (TextUtils.isEmpty(session.getLoyaltyUserId())) {
            return networkService.getUserService().getUserDataObs(session.getAccessToken())
                    .flatMap(this::fetchLoyaltyHistoriesForUser);
        } else {
            return networkService.getLoyaltyUserService()
                    .fetchLoyaltyHistories(
                            session.getLoyaltyUserId(),
                            session.getCurrentCountryCode());
        }
    }

    private Observable<List<LoyaltyHistory>> fetchLoyaltyHistoriesForUser(UserResponse response) {
        return networkService.getLoyaltyUserService()
                .fetchLoyaltyHistories(
                        session.getLoyaltyUserId(),
                        session.getCurrentCountryCode());
    }

    public void onEventMainThread(@NonNull CollectionPointEvent event) {
        LogUtils.d(TAG, "collectionPointEvent received collectionStatus: " + event.getCollectionStatus());

        // Events without a collection status, or events that arrive while the activity is closing,
        // are ignored.
        if(isFinishing() || TextUtils.isEmpty(event.getCollectionStatus())){
            return;
        }

        startActivity(HBModalActivity.createIntent(
                MainActivity.this,
                event.getCollectionStatus(),
                event.getOrderNumbers()));
    }

    private void setRetailBannerClickListener() {
        retailBannerContainer.setOnClickListener(this::onRetailBannerClick);
    }

    private void onRetailBannerClick(View v) {
        // Logged-in users go straight to the habitat tab; others log in first, with the habitat
        // tab as the target.
        if (session.isLoggedIn()) {
            selectTab(TAB_HABITAT_SHOP);
        } else {
            startLoginActivity(TAB_HABITAT_SHOP);
        }
    }

    private void setupServiceSelection() {
        // The lambdas return null because the listener types expect a return value. Service lists
        // update the selection view, and taps go to onSwitchServiceClick.
        serviceSelectionController.setAvailableServicesUpdateListener(
                (List<? extends Service> services) -> {
                    serviceSelectionView.setServices(services);
                    return null;
                });

        // Fetches with the cache allowed, so a cached list may fill the view before any network
        // answer.
        serviceSelectionController.fetchAvailableServicesWithCache();

        serviceSelectionView.setServiceSelectionClickListener(
                service -> {
                    onSwitchServiceClick(service);
                    return null;
                });
        // Starts with a service bar that scrolls away; navigationBarFlow later locks or unlocks it
        // per fragment.
        serviceSelectionView.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS |
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
    }

    @Override
    public void showLocalNavigationBar() {
        ((CoordinatorLayout.LayoutParams) frameContainerLayout
                .getLayoutParams())
                .setBehavior(new AppBarLayout.ScrollingViewBehavior());
        frameContainerLayout.requestLayout();
        appbarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLocalNavigationBar() {
        ((CoordinatorLayout.LayoutParams) frameContainerLayout
                .getLayoutParams())
                .setBehavior(null);
        frameContainerLayout.requestLayout();
        appbarLayout.setVisibility(View.GONE);
    }

    @Override
    public void lockNavigationBarBehavior() {
        // With no flags, the service bar no longer scrolls away.
        serviceSelectionView.setScrollFlags();
    }

    @Override
    public void unlockNavigationBarBehavior() {
        serviceSelectionView.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS |
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
    }

    @Override
    public void resetPosition() {
        resetAppBarPosition();
        resetBottomBarPosition();
    }

    @Override
    public void onBeepassClick() {
        String category = "";
        // The category comes from the tab and the service type, such as the service value followed
        // by " Homepage" on the shop tab. Other tabs send an empty category.
        switch (currentTab){
            case MainActivity.TAB_SHOP:
                category = String.format("%s Homepage", session.getCurrentServiceType().getValue());
                break;
            case MainActivity.TAB_ORDER:
                category = String.format("%s Orders", session.getCurrentServiceType().getValue());
                break;
            case MainActivity.TAB_YOU:
                category = "Me";
                break;
            case MainActivity.TAB_CART:
                category = String.format("%s Cart Page", session.getCurrentServiceType().getValue());
                break;
        }

        getToolbarView().trackClickEventBeePass(category);

        // Unverified users are sent to verification, and the flow retries through request code
        // 334. Verified users get the LNB position resets and the scan screen. Users who are not
        // logged in, or have no stored user, open the login screen.
        if(session.isLoggedIn() && session.getUser() != null) {
            if(!session.getUser().isVerified()) {
                startActivityForResult(new Intent(this, PhoneNumberVerificationInstruction.class), 334);
            } else {
                session.setNeedResetCartLNBPosition(true);
                session.setNeedResetOrderLNBPosition(true);
                startScanOrShowActivity();
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 333);
        }
    }

    private void resetBottomBarPosition() {
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams)bottombarLayout.getLayoutParams();

        // The bottom bar's behavior is expected to be a BottomBarBehavior; without one, nothing is
        // reset.
        BottomBarBehavior behavior = (BottomBarBehavior)layoutParams.getBehavior();
        if(behavior == null) {
            return;
        }
        behavior.resetPosition();
    }

    private void resetAppBarPosition() {
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams)appbarLayout.getLayoutParams();

        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)layoutParams.getBehavior();
        if(behavior == null) {
            return;
        }
        int[] consumed = new int[2];
        // Sends the app bar behavior a nested pre-scroll of -10 px, which pulls the bar back
        // toward its shown position.
        behavior.onNestedPreScroll(rootView, appbarLayout, null, 0, -10,
                consumed,0);
    }


    /**
     * Views bound by ButterKnife in onCreate. They are null on the early map-redirect path, which
     * returns before binding.
     */
    @BindView(R.id.activity_layout)
    CoordinatorLayout rootView;

    @BindView(R.id.fragment_container)
    FrameLayout frameContainerLayout;

    @BindView(R.id.bottom_tabs)
    ViewGroup tabsLayout;

    @BindView(R.id.tabs_top_border)
    View tabsTopBorder;

    @BindView(R.id.appbar_layout)
    AppBarLayout appbarLayout;

    @BindView(R.id.toolbar_anchor)
    View toolbarAnchor;

    @BindView(R.id.retail_banner_container)
    ViewGroup retailBannerContainer;

    @BindView(R.id.description_textView)
    TextView retailBannerDescriptionTextView;

    @BindView(R.id.view_fab_container)
    RelativeLayout fabContainerView;

    @BindView(R.id.view_service_selection)
    ServiceSelectionView serviceSelectionView;

    @BindView(R.id.bottombar_layout)
    LinearLayout bottombarLayout;

    public void startScanOrShowActivity() {
        // Request code 3; onActivityResult shows home again on the current tab whatever the
        // result.
        startActivityForResult(
                ScanOrShowActivity.createIntent(this, session.getCurrentServiceType()),
                3);
    }

    @Override
    public void onStartShopping() {
        showTabShop();
    }

    @Override
    public void onBrandClick(BrandCartData brandCartData) {
        if (brandCartData == null) return;
        // Opens the store from the cart's brand data first, then fetches the full brand and
        // replaces it through setBrand.
        switchToStore(new Brand(brandCartData));
        loadDeepLinkBrand();
    }

    private void trackServiceSwitch(ServiceType serviceType, ServiceType current) {
        PropertyData propertyData = new PropertyData();

        propertyData.putCategory("Local Navigation Bar");
        // The label names the service being left. An event is sent only when the new service is
        // groceries, food or laundry.
        propertyData.putLabel(String.format("%s Homepage", current.getAnalyticName()));

        String tag = null;
        if (serviceType == ServiceType.GROCERIES) {
            tag = "Groceries Home";
        } else if (serviceType == ServiceType.FOOD) {
            tag = "Food Home";
        } else if (serviceType == ServiceType.LAUNDRY) {
            tag = "Laundry Home";
        }

        if (!TextUtils.isEmpty(tag)) {
            trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, tag, propertyData);
        }
    }

    private void trackGlobalNavSwitch(int tab, int sourceTab) {
        PropertyData propertyData = new PropertyData();

        propertyData.putCategory("Global Navigation Bar");

        String label = getTabAnalyticName(sourceTab);
        String tag = getTabAnalyticName(tab);

        if(tab == TAB_CART) {
            // The value is 1 when the cart is not empty (1 ^ 0) and 0 when it is empty (1 ^ 1);
            // the order tab uses the active order list the same way.
            propertyData.put("value",
                            1 ^ (cartManager.isCartEmpty(session.getCurrentCartType()) ? 1 : 0));
        } else if(tab ==  TAB_ORDER) {
            propertyData.put("value",
                    1 ^ (getActiveOrderLnbTabs().isEmpty() ? 1 : 0));
        }

        propertyData.putLabel(label);
        // Tabs without an analytic name, such as the offline cart or habitat shop, send no event.
        if (!TextUtils.isEmpty(tag)) {
            trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, tag, propertyData);
        }
    }

    /**
     * Only the shop, cart, order and YOU tabs have names; every other id gives null.
     */
    private String getTabAnalyticName(int tab) {
        String result = null;
        if (tab == TAB_SHOP) {
            result = "Home";
        } else if (tab == TAB_CART) {
            result = "Cart";
        } else if (tab == TAB_ORDER) {
            result = "Orders";
        } else if (tab == TAB_YOU) {
            result = "Me";
        }
        return result;
    }

    public void setSavedStateOfGroceryShopTabFragment(Fragment.SavedState savedState) {
        // Read by showTabFragment the next time a grocery shop fragment is created.
        groceryShopTabSavedState = savedState;
    }
}
