/*
 * Shows the details of one order fulfillment: a list of sections in a RecyclerView, a small map
 * that follows the driver, a live ETA countdown, and reorder and cancel actions. newInstance packs
 * the ids into the argument bundle. onViewCreated reads them back, picks a presenter by shipping
 * mode and session type, and wires the adapter, list and Play services client. onStart connects
 * the client, registers with EventBus and subscribes the presenter, and onStop undoes each of
 * these. The presenter drives the screen through the OrderFulfillmentDetailsView callbacks, which
 * fill the adapter, prepare the map and start the countdown. etaMinutes, shippingLatLng and
 * merchantLatLng are shared with the inner MapViewHandler.
 */
package com.dornemex.consumer.ui.main.orders;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.ui.main.MainActivity;
import com.firebase.client.Firebase;
import com.firebase.client.annotations.NotNull;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.MapDriverController;
import com.dornemex.consumer.controller.ReorderController;
import com.dornemex.consumer.map.HBMapService;
import com.dornemex.consumer.model.OrderMessageEvent;
import com.dornemex.consumer.model.ReorderData;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.SimpleHtmlDialogBuilder;
import com.dornemex.consumer.ui.SnackbarUtils;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentDetailsAdapter;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Deliverer;
import com.dornemex.core.data.model.ETAInfo;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.service.OrderService;
import com.dornemex.core.service.StoreService;
import com.dornemex.core.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * Serves as the presenter's view and as listener for pull-to-refresh, cart changes and reorder
 * results. Most view callbacks just forward to the adapter, the map helpers or the host listener.
 */
public class OrderFulfillmentDetailsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        CartManager.CartDataChangedListener, ReorderController.Listener, OrderFulfillmentDetailsView {
    /**
     * Bundle keys written by newInstance and read back in readArguments and onViewCreated, so both
     * sides must use the same constants.
     */
    private static final String KEY_ORDER_ID = "KEY_ORDER_ID";
    private static final String KEY_FULFILLMENT_ID = "KEY_FULFILLMENT_ID";
    private static final String KEY_BRAND_ID = "KEY_BRAND_ID";
    private static final String KEY_STORE_ID = "KEY_STORE_ID";
    private static final String KEY_SHOW_BEE_RATING_DIALOG = "KEY_SHOW_BEE_RATING_DIALOG";
    private static final String KEY_SHIPPING_MODE = "KEY_SHIPPING_MODE";
    private String orderId;
    /**
     * A value of zero or below makes onViewCreated stop before creating the presenter, unless the
     * session is Habitat.
     */
    private int fulfillmentId;
    private String brandId;
    private ShippingMode shippingMode;
    /**
     * Stays null when the arguments are missing or invalid; onStart, onResume and onStop check for
     * null and then skip all their work.
     */
    private OrderFulfillmentDetailsPresenter presenter;
    private String storeId;

    private OrderFulfillmentDetailsListener listener;
    private OrderFulfillmentDetailsAdapter adapter;

    private GoogleApiClient apiClient;
    private BitmapDescriptor markerIcon;
    private GoogleMap map;
    /**
     * Set through setShippingAddress and read by setupMap and MapViewHandler to place the pin and
     * fit the camera.
     */
    private LatLng shippingLatLng;
    /**
     * Set through setMerchantLatLng and passed to MapDriverController when the map is first set
     * up.
     */
    private LatLng merchantLatLng;

    private SupportMapFragment mapFragment;
    /**
     * Created once in setupMap after the map is ready; until then driver calls are skipped by
     * their null checks.
     */
    private MapDriverController mapDriverController;
    private MapViewHandler mapViewHandler;
    private FoodETACountdownController etaCountdownController;
    /**
     * Last ETA in minutes, written only by setEtaMinutes and compared against the camera timeout
     * in MapViewHandler.
     */
    private int etaMinutes;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Text of the last order message that caused a refresh; isDuplicateMessage uses it to drop a
     * repeat.
     */
    private String lastMessage;

    @BindView(R.id.swipe_refresh_layout)
    AdvanceSwipeRefreshLayout swipeToRefreshLayout;

    /**
     * One shared listener for the multi-store dialog; showMultiStoreDialog stores the pending
     * reorder in it before showing the dialog.
     */
    private final ReorderDialogClickListener dialogClickListener = new ReorderDialogClickListener();

    /**
     * The fragment is passed as listener, so results come back through onHandleReorderResult,
     * onHandleReorderError and onRemoveAllBrandCarts.
     */
    private final ReorderController reorderController = new ReorderController(getSession(),
            ApplicationEx.getInstance().getNetworkService().getOrderService(),
            AnalyticsHandler.getInstance(),
            this);

    /**
     * Handed to the adapter in configureAdapter so that list rows can cancel the order or go
     * shopping.
     */
    private final OrderCancelListener cancelListener = new OrderCancelListener() {
        @Override
        public void cancelOrder(String orderNumber, String fulfillmentId) {
            presenter.cancelOrder(orderNumber, fulfillmentId);
        }

        @Override
        public void browseShop() {
            // Opens the home screen on the shop tab and finishes the current activity, so Back
            // does not return to this order.
            Intent intent = BaseActivity.getHomeScreenIntent(getActivity(), MainActivity.TAB_SHOP);
            startActivity(intent);
            getActivity().finish();
        }
    };

    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            LogUtils.d(TAG, "onConnected");
        }

        @Override
        public void onConnectionSuspended(int i) {
            LogUtils.d(TAG, "onConnectionSuspended");
        }
    };

    /**
     * Forwards any Play services connection failure to resolveConnectionFailure.
     */
    private final GoogleApiClient.OnConnectionFailedListener connectionFailedListener =
            connectionResult -> resolveConnectionFailure(connectionResult);

    private final FoodETACountdownController.CountdownListener countdownListener = new FoodETACountdownController
            .CountdownListener() {
        @Override
        public void onCountdownUpdate(int minutes) {
            // The countdown keeps running and sending minutes to the adapter only while the
            // process status is 2 or 3. Any other value, e.g. 4, cancels it and drops the
            // controller.
            switch (presenter.processStatus) {
                case 2:
                case 3:
                    setEtaMinutes(minutes);
                    break;
                default:
                    stopEtaCountdown();
                    break;
            }
        }

        @Override
        public void onStatusRefreshNeeded() {
            // The countdown controller asks for a full reload, which goes through the same path as
            // a pull-to-refresh.
            onRefresh();
        }
    };

    private int getEtaMinutes() {
        return etaMinutes;
    }

    private void resolveConnectionFailure(@NonNull ConnectionResult connectionResult) {
        LogUtils.d(TAG, "onConnectionFailed");
        try {
            // Asks Play services to show its resolution UI with request code 100. If the intent
            // cannot be sent, the exception is only printed.
            connectionResult.startResolutionForResult(getActivity(), 100);

        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores every input in the arguments bundle so it is kept when the fragment is recreated.
     * shippingMode goes in as a Serializable and is cast back in readArguments.
     */
    public static OrderFulfillmentDetailsFragment newInstance(@NonNull String orderId, int fulfillmentId,
                                                              String brandId, String storeId,
                                                              boolean showBeeRatingDialog, ShippingMode shippingMode) {
        OrderFulfillmentDetailsFragment fragment = new OrderFulfillmentDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_ORDER_ID, orderId);
        arguments.putInt(KEY_FULFILLMENT_ID, fulfillmentId);
        arguments.putString(KEY_BRAND_ID, brandId);
        arguments.putString(KEY_STORE_ID, storeId);
        arguments.putBoolean(KEY_SHOW_BEE_RATING_DIALOG, showBeeRatingDialog);
        arguments.putSerializable(KEY_SHIPPING_MODE, shippingMode);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * True only in a food session when the cart already has items but none for this brandId. An
     * empty cart, or a cart that already holds this brand, lets the reorder go straight through.
     */
    private boolean needsMultiStoreDialog() {
        return Session.getInstance().isFood() &&
                (!cartManager.isEmpty() && cartManager.getBrandCartData(brandId) == null);
    }

    /**
     * Shows the loading dialog first; the result or error callback dismisses it.
     */
    private void reorder(ReorderData data) {
        showLoadingDialog();
        reorderController.startReorder(data, presenter.getFulfillmentServiceType());
    }

    @Override
    public void showErrorDialog() {
        if (!isSafe()) {
            return;
        }

        DialogUtils.showAlertDialog(getActivity(), getString(R.string.something_went_wrong));
    }

    @Override
    public void onRemoveAllBrandCarts(ReorderData data) {
        reorder(data);
    }

    @Override
    public void onHandleReorderResult(String message, String brandName, boolean success) {
        if (!isSafe()) {
            return;
        }

        dismissLoadingDialog();
        // The success text is formatted with the brand name and used only when the server sends no
        // message.
        String defaultMessage = String.format(getString(R.string.reorder_success), brandName);
        requestSinglePermission(!TextUtils.isEmpty(message) ? message : defaultMessage);
    }

    @Override
    public void onHandleReorderError(String message) {
        if (!isSafe()) {
            return;
        }

        dismissLoadingDialog();

        // Falls back to the generic error text when the controller gives an empty message.
        String defaultErrorMessage = getString(R.string.something_went_wrong);
        requestSinglePermission(!TextUtils.isEmpty(message) ? message : defaultErrorMessage);
    }

    @Override
    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public void updateQRCode(ServiceType type, String qrCode) {
        adapter.updateQRCodeSection(type, qrCode);
    }

    @Override
    public void setDriverLocation(@NonNull Deliverer.Location driverLocation) {
        if (mapDriverController == null) {
            return;
        }

        mapDriverController.setDriverLocation(driverLocation);
    }

    @Override
    public void setMerchantLatLng(LatLng merchantLatLng) {
        this.merchantLatLng = merchantLatLng;
    }

    @Override
    public void setShippingAddress(LatLng shippingLatLng) {
        this.shippingLatLng = shippingLatLng;
    }

    @Override
    public void removeMapDriverCallback() {
        if (mapDriverController != null) {
            mapDriverController.removeCallback();
        }
    }

    @Override
    public void addMapDriverCallback() {
        if (mapDriverController != null) {
            mapDriverController.addCallback();
        }
    }

    @Override
    public void onCartDataChanged(CartData data) {
        if (!isSafe()) {
            return;
        }

        // Redraws the whole list, because the adapter was given the cart manager and may show
        // cart-dependent state.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showCancelSuccess() {
        if (isSafe()) {
            // The snackbar confirms the cancellation, and the refresh reloads the new order
            // status.
            SnackbarUtils.make(swipeToRefreshLayout, R.string.cancellation_order_canceled).show();
            onRefresh();
        }
    }

    /**
     * Despite its name, it only shows an HTML message dialog whose single OK button has no click
     * action beyond closing it.
     */
    private void requestSinglePermission(String message) {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(getContext());
        builder.setMessage(message);
        builder.setPositiveColor(ContextCompat.getColor(getContext(), R.color.shamrock_03));
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    private void showMultiStoreDialog(ReorderData data, String brand) {
        if (!isSafe()) {
            return;
        }

        dialogClickListener.setReorderData(data);
        // Names the brand already in the cart so the dialog can compare it with the new one; it
        // uses an empty string when no brand cart exists.
        String reorderBrand =
                cartManager.getFirstBrandCart() != null ? cartManager.getFirstBrandCart().getBrandName() : "";
        DialogUtils.showNoMultipleStoreDialog(getContext(), reorderBrand, brand, dialogClickListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_fulfillment_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        Bundle arguments = getArguments();

        // With no arguments, neither the adapter nor the presenter is created, so lifecycle methods
        // such as onStart skip their presenter work on this fragment.
        if (arguments == null) {
            return;
        }

        // The adapter is created before the ids are checked, so invalid arguments leave an adapter
        // but no presenter.
        adapter = new OrderFulfillmentDetailsAdapter();
        readArguments(arguments);


        // Example: orderId "" with fulfillmentId 5 stops here outside Habitat, but passes in a
        // Habitat session.
        if ((TextUtils.isEmpty(orderId) || fulfillmentId <= 0) && !Session.getInstance().isHabitat()) {
            LogUtils.e(TAG, "Invalid arguments,  orderId=" + orderId + " fulfillmentId=" + fulfillmentId);
            return;
        }


        swipeToRefreshLayout.setOnRefreshListener(this);
        // A bundle without this key is read as false.
        configureAdapter(arguments.getBoolean(KEY_SHOW_BEE_RATING_DIALOG, false));
        // The presenter must exist before trackScreen, which calls it. The adapter must be
        // configured before setupRecyclerView attaches it.
        initPresenter();
        trackScreen();
        setupRecyclerView();
        initApiClient();
    }

    private void configureAdapter(boolean showBeeRatingDialog) {
        adapter.setReorderListener(reorderListener);
        adapter.setOrderCancelListener(cancelListener);
        adapter.setShowBeeRatingDialog(showBeeRatingDialog);
        adapter.setCartManager(cartManager);
    }

    private void readArguments(Bundle args) {
        orderId = args.getString(KEY_ORDER_ID);
        fulfillmentId = args.getInt(KEY_FULFILLMENT_ID);
        brandId = args.getString(KEY_BRAND_ID);
        storeId = args.getString(KEY_STORE_ID);
        shippingMode = (ShippingMode) args.getSerializable(KEY_SHIPPING_MODE);
    }

    private void initPresenter() {
        NetworkService networkService = ApplicationEx.getInstance().getNetworkService();
        Firebase firebase = new Firebase(networkService.getConnectionDetail().getFirebaseEndpoint());
        OrderService orderService = networkService.getOrderService();
        StoreService storeService = networkService.getStoreService();
        HBMapService mapService = new HBMapService(networkService.getMapService());
        Session session = Session.getInstance();

        AnalyticsHandler analyticsHandler = AnalyticsHandler.getInstance();

        // Shipping mode is checked before session type, so SCAN_AND_GO or OFFLINE always gets the
        // Habitat presenter, even in a food or laundry session. Otherwise laundry is checked
        // first, then food, then the general presenter.
        if (shippingMode == ShippingMode.SCAN_AND_GO || shippingMode == ShippingMode.OFFLINE) {
            presenter = new HabitatOrderFulfillmentDetailsPresenter(this, session, firebase, orderService, storeService,
                    networkService.getHabitatService(), mapService, networkService.getUserService(), analyticsHandler,
                    orderId, fulfillmentId, brandId, storeId);
        } else {
            if (Session.getInstance().isLaundry()) {
                // The laundry presenter gets neither fulfillmentId nor cartManager.
                presenter = new LaundryOrderFulfillmentDetailsPresenter(this, session, firebase, orderService,
                        storeService, mapService, analyticsHandler, orderId, brandId, storeId);
            } else if (Session.getInstance().isFood()) {
                presenter = new FoodOrderFulfillmentDetailsPresenter(this, session, firebase, orderService,
                        storeService, mapService, analyticsHandler, cartManager, orderId, fulfillmentId, brandId, storeId);
            } else {
                presenter = new OrderFulfillmentDetailsPresenter(this, session, firebase, orderService, storeService,
                        mapService, analyticsHandler, cartManager, orderId, fulfillmentId, brandId, storeId);
            }
        }
    }

    private void setupRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final int topSpacing = getResources().getDimensionPixelSize(R.dimen.medium);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Positions 0 and 1 get no top gap and every later row gets topSpacing. A view
                // with no adapter position returns -1, which also falls in this branch.
                if (parent.getChildAdapterPosition(view) <= 1) {
                    return;
                }

                outRect.top = topSpacing;
            }
        });
    }

    private void initApiClient() {
        // Only built here; onStart connects it and onStop disconnects it.
        apiClient = new GoogleApiClient.Builder(getContext())
                .addOnConnectionFailedListener(connectionFailedListener)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionCallbacks)
                .build();
    }

    private void trackScreen() {
        presenter.trackScreenOrderDetails(orderId, fulfillmentId);
    }

    @Override
    public void prepareMap() {
        // Does nothing until the Play services client is connected.
        if (apiClient == null || !apiClient.isConnected()) {
            return;
        }
        // The map fragment is reused, so repeat calls put the same instance back into the
        // container. The map arrives later through setupMap.
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.map_fragment_container, mapFragment).commit();
        mapFragment.getMapAsync(googleMap -> setupMap(googleMap));
    }

    private void setupMap(GoogleMap googleMap) {
        // The pin bitmap is loaded once and reused when the map is set up again.
        if (markerIcon == null) {
            markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_address_pin);
        }

        map = googleMap;
        // Zoom is kept between 2 and 18, and all gestures are off below, so the map can't be moved
        // or zoomed by the user.
        map.setMaxZoomPreference(18f);
        map.setMinZoomPreference(2f);

        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setIndoorLevelPickerEnabled(false);
        uiSettings.setAllGesturesEnabled(false);

        // Created before the driver controller, which takes it as its view listener.
        mapViewHandler = new MapViewHandler();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(shippingLatLng, 18f));

        if (shippingLatLng != null) {
            MarkerOptions options = new MarkerOptions().icon(markerIcon).position(shippingLatLng);
            // Centres the icon on the shipping point instead of hanging it from its bottom edge.
            options.anchor(0.5f, 0.5f);
            map.addMarker(options).setPosition(shippingLatLng);
        }

        // Only the first map setup creates the controller, using merchantLatLng as it is at that
        // moment.
        if (mapDriverController == null) {
            mapDriverController = new MapDriverController(this.map, mapViewHandler, merchantLatLng);
            addMapDriverCallback();
        }
    }

    @Override
    public void onFetchDeliveryTime(int minutes) {
        setEtaMinutes(minutes);
        mapViewHandler.updateCamera(mapDriverController.getMapDriver().getMarkerLatLng());
    }

    /**
     * Keeps the field and the adapter in step; the field feeds the camera timeout check.
     */
    private void setEtaMinutes(int minutes) {
        etaMinutes = minutes;
        adapter.setMinutes(minutes);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface; otherwise
        // setToolBarTitle does nothing.
        if (context instanceof OrderFulfillmentDetailsListener) {
            listener = (OrderFulfillmentDetailsListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter == null) {
            return;
        }
        if (apiClient != null) {
            apiClient.connect();
        }

        if (presenter.isFoodDelivererTracking()) {
            addMapDriverCallback();
        }

        // The isRegistered check avoids registering twice when onStart runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        presenter.subscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter == null) {
            return;
        }

        cartManager.addCartDataChangedListeners(this);
        // A second tracking call that passes fulfillmentId as a string together with the brand and
        // store ids.
        presenter.trackScreenOrderDetails(orderId, String.valueOf(fulfillmentId), brandId, storeId);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter == null) {
            return;
        }

        if (apiClient != null) {
            apiClient.disconnect();
        }

        // Clears the driver callback, subscription, cart listener, countdown and EventBus
        // registration that onStart and onResume set up.
        removeMapDriverCallback();
        presenter.unsubscribe();

        cartManager.removeCartDataChangedListeners(this);
        stopEtaCountdown();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showLoadingView() {
        swipeToRefreshLayout.requestRefreshing();
    }

    @Override
    public void dismissLoadingView() {
        swipeToRefreshLayout.stopRefreshing();
    }

    @Override
    public void setAdapterItems(ServiceType type, List<OrderFulfillmentDetailsAdapter.Item> items) {
        // The service type is set before the items so the adapter binds them with the right type.
        adapter.setFulfillmentServiceType(type);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearAdapterItems() {
        adapter.clearItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setToolBarTitle(@NonNull String title, @NonNull String subtitle) {
        if (listener != null) {
            listener.setToolBarTitle(title, subtitle);
        }
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    private void createEtaCountdown(int initMinutes, OrderFulfillmentConsumer order) {
        ETAInfo etaInfo = order.getEtaInfo();
        // Takes the delivery time from the order's ETA info and the expected delivery time from
        // the order itself.
        etaCountdownController = new FoodETACountdownController(initMinutes, order, etaInfo.getDeliveryTime(),
                order.getExpectedDeliveryTime(), countdownListener);
    }

    @Override
    public void startETACountdown(int initMinutes, OrderFulfillmentConsumer order) {
        // Cancels any running countdown first, so only one controller ever counts down; the new
        // one starts from the current time.
        stopEtaCountdown();
        createEtaCountdown(initMinutes, order);
        etaCountdownController.startCountdown(DateTime.now());
    }

    @Override
    public void showLiveChat() {
        listener.showLiveChat();
    }

    @Override
    public void hideLiveChat() {
        listener.hideLiveChat();
    }

    private void stopEtaCountdown() {
        if (etaCountdownController != null) {
            etaCountdownController.cancelCountdown();
            // Set to null so that later stop calls, such as the one in onStop, do nothing.
            etaCountdownController = null;
        }
    }

    /**
     * EventBus calls this on the main thread for each posted OrderMessageEvent while the fragment
     * is registered between onStart and onStop.
     */
    public void onEventMainThread(@NonNull OrderMessageEvent orderMessageEvent) {
        // Ignores events while the order number is still unknown and events for other orders.
        if (TextUtils.isEmpty(presenter.getOrderNumber()) ||
                !presenter.getOrderNumber().equals(orderMessageEvent.getOrderNumber())) {
            return;
        }

        if (isDuplicateMessage(orderMessageEvent.getMessage())) {
            return;
        }

        LogUtils.d(TAG, "orderMessageEvent received");
        onRefresh();
    }

    protected int getFulfillmentStatus() {
        return presenter.getProcessStatus();
    }

    /**
     * Compares only with the previous message. For A, A, B, A the second A is dropped, and the
     * first A, B and the last A each trigger a refresh.
     */
    private boolean isDuplicateMessage(String newMessage) {
        if (newMessage.equals(lastMessage)) {
            return true;
        }

        lastMessage = newMessage;
        return false;
    }

    @Override
    public void updateDeliveryTime(LatLng latLng) {
        if (mapViewHandler != null) {
            mapViewHandler.updateDeliveryTime(latLng);
        }
    }

    @Override
    public void updateCamera(@NotNull LatLng markerLatLng) {
        if (mapViewHandler != null) {
            mapViewHandler.updateCamera(markerLatLng);
        }
    }

    @Override
    public Deliverer.Location getDriverLocation() {
        // Returns null until the map controller and its driver both exist.
        if (mapDriverController != null && mapDriverController.getMapDriver() != null) {
            return mapDriverController.getMapDriver().getMarketLocation();
        }
        return null;
    }

    @Override
    public void showNonGPSPrompt(String eta) {
        // Turns the ETA string into display time text before the adapter shows it.
        adapter.showNonGPSPrompt(DateUtils.getTime(getContext(), eta));
    }

    @Override
    public void hideNonGPSPrompt() {
        adapter.hideNonGPSPrompt();
    }

    @Override
    public void showMinutes() {
        adapter.showMinutes();
    }

    @Override
    public void hideMinutes() {
        adapter.hideMinutes();
    }

    private final OrderFulfillmentDetailsAdapter.ReorderListener reorderListener =
            new OrderFulfillmentDetailsAdapter.ReorderListener() {
                @Override
                public void onItemReorder(@NonNull String brandId, int orderItemId) {
                    // The brandId here is the item's parameter and hides the field of the same
                    // name; the order id comes from the fragment.
                    ReorderData data = new ReorderData(presenter.getOrderNumber(),
                            OrderFulfillmentDetailsFragment.this.orderId, brandId);

                    if (needsMultiStoreDialog()) {
                        showMultiStoreDialog(data, presenter.getBrandName());
                    } else {
                        // The analytics click is tracked only when the reorder starts directly,
                        // not when the multi-store dialog is shown.
                        AnalyticsHandler.getInstance().trackOrderDetailsAddAllToCartClick();
                        reorder(data);
                    }
                }

                @Override
                public void onReorder(@NonNull String orderId, @NonNull String orderNumber) {
                    // Reorders the whole order, so no brand is passed.
                    ReorderData data = new ReorderData(orderNumber, orderId);

                    if (needsMultiStoreDialog()) {
                        showMultiStoreDialog(data, presenter.getBrandName());
                    } else {
                        reorder(data);
                    }
                }
            };

    public interface OrderCancelListener {
        void cancelOrder(String id, String href);

        void browseShop();
    }

    /**
     * Reads the fragment's map, presenter, shippingLatLng and etaMinutes. Its dimension fields
     * read the context when it is built, so it has to be created while the fragment is attached,
     * as setupMap does.
     */
    class MapViewHandler implements MapDriverController.MapViewListener {
        /**
         * TimeUnit.MINUTES.toMinutes(3) is simply 3.
         */
        private final int cameraTimeoutMinutes = (int) TimeUnit.MINUTES.toMinutes(3);
        private final int mapPaddingPx = UIUtils.getDimenPixelHeight(getContext(), R.dimen.google_map_padding);
        private final int trackingMapHeightPx = UIUtils.getDimenPixelHeight(getContext(), R.dimen.tracking_map_height);
        private final int screenWidthPx = getResources().getDisplayMetrics().widthPixels;

        @Override
        public void updateDeliveryTime(LatLng driverLatLng) {
            if (presenter == null) {
                return;
            }
            presenter.fetchDeliveryTime(driverLatLng, shippingLatLng);
        }

        @Override
        public void updateCamera(@NotNull LatLng updatedDriverPosition) {
            // With an ETA of 3 minutes or less the camera stays put; for example, an ETA of 5 fits
            // driver and address, while 3 skips it.
            if (getEtaMinutes() <= cameraTimeoutMinutes) {
                return;
            }
            setCameraLatLngBounds(updatedDriverPosition, shippingLatLng);
        }

        @Override
        public void setCameraLatLngBounds(LatLng markerLatLng, LatLng shippingLatLng) {

            LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
            latLngBounds.include(markerLatLng).include(shippingLatLng);

            // Fits both points into a box as wide as the screen and as high as the tracking map,
            // with padding, and then animates the camera there.
            CameraUpdate cameraUpdate = CameraUpdateFactory
                    .newLatLngBounds(latLngBounds.build(), screenWidthPx, trackingMapHeightPx, mapPaddingPx);
            map.animateCamera(cameraUpdate);
        }
    }

    /**
     * Clicking the dialog button makes the presenter remove all brand carts, using the data stored
     * last by setReorderData.
     */
    class ReorderDialogClickListener implements DialogInterface.OnClickListener {
        private ReorderData dialogReorderData;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            presenter.removeAllBrandCarts(dialogReorderData);
        }

        private void setReorderData(ReorderData data) {
            dialogReorderData = data;
        }
    }

    /**
     * Implemented by the host context, picked up in onAttach and cleared in onDetach.
     */
    public interface OrderFulfillmentDetailsListener {
        void setToolBarTitle(@NonNull String title, @NonNull String subtitle);

        void showLiveChat();

        void hideLiveChat();
    }
}
