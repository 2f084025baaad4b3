/*
 * Loads and shows the detail screen of one order together with a QR code token that it keeps
 * renewing. refresh subscribes to order details, the fulfillment, status updates and a QR token
 * together and combines them with zip. The screen is therefore filled only when all four succeed,
 * and any failure just hides the loading view. onItemsReady sets the rows, shows the QR code and
 * starts a periodic QR refresh when the status precedence calls for it, and it starts the ETA
 * countdown for food orders. The QR chain uses the session's access token or fetches user info
 * first, and stores the token and its expiry in fields that the rows and the next refresh read.
 */
package com.dornemex.consumer.ui.main.orders;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.firebase.client.Firebase;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.map.HBMapService;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentDetailsAdapter;
import com.dornemex.consumer.util.HabitatUtils;
import com.dornemex.consumer.util.OrderFulfillmentUtils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.StatusTimeline;
import com.dornemex.core.data.model.history.OrderDetailConsumer;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.habitat.network.response.QrCodeResponse;
import com.dornemex.core.service.OrderService;
import com.dornemex.core.service.StoreService;
import com.dornemex.core.service.UserService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.dornemex.habitat.service.HabitatService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;

public class HabitatOrderFulfillmentDetailsPresenter extends OrderFulfillmentDetailsPresenter {

    private static final String TAG = HabitatOrderFulfillmentDetailsPresenter.class.getSimpleName();

    private HabitatService habitatService;

    private UserService userService;

    /**
     * Latest QR token, written only by handleQrResponse and read by rows built afterwards and by
     * updateQRCode; it is null until the first successful fetch.
     */
    private String qrCodeToken;
    /**
     * Starts as GROCERIES and is replaced from the fulfillment when data loads; it is the type
     * passed to updateQRCode.
     */
    private ServiceType serviceType = ServiceType.GROCERIES;
    /**
     * Period for the next startQrRefresh: 300 seconds until a response supplies its expiresIn
     * value.
     */
    private long qrRefreshSeconds = TimeUnit.MINUTES.toSeconds(5);

    /**
     * Stays subscribed while a refresh is in flight; refresh checks this to ignore overlapping
     * calls.
     */
    private Subscription refreshSubscription;

    /**
     * At most one periodic QR refresh exists, because startQrRefresh unsubscribes the previous one
     * before storing a new one.
     */
    private Subscription qrRefreshSubscription;

    public HabitatOrderFulfillmentDetailsPresenter(@NonNull OrderFulfillmentDetailsView view,
                                                   @NonNull Session session,
                                                   @NonNull Firebase firebase,
                                                   @NonNull OrderService orderService,
                                                   @NonNull StoreService storeService,
                                                   @NonNull HabitatService habitatService,
                                                   @NonNull HBMapService mapService,
                                                   @NonNull UserService userService,
                                                   @NonNull AnalyticsHandler analyticsHandler,
                                                   @NonNull String orderNumber,
                                                   int fulfillmentId,
                                                   String brandId,
                                                   String storeId) {

        super(view, session, firebase, orderService, storeService, mapService, analyticsHandler, null, orderNumber, fulfillmentId, brandId, storeId);

        this.habitatService = habitatService;
        this.userService = userService;
    }

    @Override
    public void loadData() {
        // Without a fulfillment id nothing is fetched. getItems(null, null, null) yields two rows:
        // a groceries offline tracker with the current QR token, and an order info row with no
        // detail, because items and total need a fulfillment.
        if(isFulfillmentIdMissing()) {
            orderFulfillmentDetailsView.setAdapterItems(null, getItems(null, null, null));
        } else {
            this.refresh();
        }
    }

    private boolean isFulfillmentIdMissing() {
        return fulfillmentId == 0;
    }

    @Override
    public void refresh() {
        // A second call while one is still active, or with no fulfillment id, only hides the
        // loading view, so requests do not stack.
        if((refreshSubscription != null && !refreshSubscription.isUnsubscribed()) || isFulfillmentIdMissing()) {
            orderFulfillmentDetailsView.dismissLoadingView();
            return;
        }

        orderFulfillmentDetailsView.showLoadingView();
        // Rows are cleared before loading, so the list stays empty if the combined request fails.
        orderFulfillmentDetailsView.clearAdapterItems();

        // zip waits for one value from each of the four sources. An error in any of them,
        // including an empty QR token, ends in onRefreshError and no rows are set.
        refreshSubscription = Observable.zip(getOrderDetails(),
                getOrderFulfillmentConsumer(),
                getOrderStatusUpdate(),
                fetchQrCodeObservable(),
                (orderDetailConsumer, orderFulfillmentConsumer, statusTimelines, qrToken) -> this.onOrderDataLoaded(orderDetailConsumer, orderFulfillmentConsumer, statusTimelines, qrToken))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onItemsReady, this::onRefreshError);

        addSubscription(refreshSubscription);
    }

    /**
     * Throws when the fulfillment is missing, which turns into the zip's error path. Otherwise it
     * stores the order, fulfillment, service type, processStatus and brand name, sets the toolbar
     * title and builds rows from statusTimelineList. The QR token has already been stored by
     * handleQrResponse.
     */
    private List onOrderDataLoaded(OrderDetailConsumer orderDetailConsumer,
                                   OrderFulfillmentConsumer orderFulfillmentConsumer,
                                   List<StatusTimeline> statusTimelines,
                                   String token) {
        if(orderFulfillmentConsumer == null) {
            // Exceptions.propagate throws the IllegalArgumentException unchanged because it is
            // already unchecked, and zip reports it as an error.
            Exceptions.propagate(new IllegalArgumentException("Fulfillment details not found for id=" + fulfillmentId));
        }

        this.orderDetailConsumer = orderDetailConsumer;
        this.orderFulfillmentConsumer = orderFulfillmentConsumer;

        this.serviceType = ServiceType.fromValue(orderFulfillmentConsumer.getServiceType());

        // processStatus uses the session's current service type, while isQrRequired computes its
        // own precedence with ServiceType.HABITAT.
        processStatus = OrderFulfillmentUtils.getFulfillmentStatusPrecedence(orderFulfillmentConsumer.getFulfillmentStatusType(),
                session.getCurrentServiceType(),
                orderFulfillmentConsumer.getShippingMode() == ShippingMode.OFFLINE);
        brandName = orderFulfillmentConsumer.getBrandName();

        orderFulfillmentDetailsView.setToolBarTitle(orderDetailConsumer.getOrderNumber(), brandName);

        return createAdapterItems(orderDetailConsumer, orderFulfillmentConsumer, statusTimelineList);
    }

    private void onItemsReady(List adapterItems) {
        LogUtils.d(TAG, "refresh, setting adapter items of size " + adapterItems.size());
        orderFulfillmentDetailsView.dismissLoadingView();
        orderFulfillmentDetailsView.setAdapterItems(ServiceType.fromValue(orderFulfillmentConsumer.getServiceType()), adapterItems);

        // The periodic refresh starts only for orders that need a QR code, using qrRefreshSeconds
        // as set by the latest response. Example: expiresIn 120 schedules a new fetch after 120
        // seconds and every 120 seconds after that.
        if (isQrRequired(orderFulfillmentConsumer)) {
            orderFulfillmentDetailsView.updateQRCode(serviceType, qrCodeToken);
            startQrRefresh(serviceType, qrRefreshSeconds);
        }

        // Only food orders reach the countdown; the check compares the fulfillment's service type
        // string with the FOOD value.
        if (ServiceType.FOOD.getValue().equals(orderFulfillmentConsumer.getServiceType())) {
            prepareETACountdown();
        }
    }

    /**
     * Only hides the loading view; a failed QR fetch has already shown the error dialog through
     * onFetchError.
     */
    private void onRefreshError(Throwable throwable) {
        orderFulfillmentDetailsView.dismissLoadingView();
    }

    /**
     * The first fetch comes one full delay after the start, since the screen loaded a token
     * already. The period is fixed when this runs, so later expiresIn values apply only on the
     * next call. Because ticks pass through flatMap, a single failed fetch ends the whole periodic
     * refresh.
     */
    private void startQrRefresh(ServiceType serviceType, long delay) {
        if (qrRefreshSubscription != null) {
            qrRefreshSubscription.unsubscribe();
        }
        qrRefreshSubscription = Observable.interval(delay, delay, TimeUnit.SECONDS)
                .flatMap(tick -> fetchQrObservable(tick))
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(qrCodeToken -> onQrCodeInvalidated(serviceType, qrCodeToken), this::onQrRefreshError);
        addSubscription(qrRefreshSubscription);
    }

    private Observable<String> fetchQrObservable(Long ignore) {
        return fetchQrCodeObservable();
    }

    private void onQrCodeInvalidated(ServiceType serviceType, String qrToken) {
        LogUtils.d(TAG, "QR code is invalidated.");
        orderFulfillmentDetailsView.updateQRCode(serviceType, qrToken);
    }

    private void onQrRefreshError(Throwable throwable) {
        orderFulfillmentDetailsView.showErrorDialog();
        LogUtils.e(TAG, throwable);
    }

    /**
     * Any error along the chain shows the error dialog through doOnError and still reaches the
     * subscriber, whether that is refresh or the periodic QR refresh.
     */
    private Observable<String> fetchQrCodeObservable() {
        return Observable
                .just(session.getHabitatAccessToken())
                .flatMap(this::fetchUserInfoIfNeeded)
                .flatMap(this::fetchQrCodeToken)
                .compose(RxUtils.applyIoMainSchedulers())
                .flatMap(this::handleQrResponse)
                .doOnError(this::onFetchError);
    }

    /**
     * A non-null token is passed on as is; otherwise HabitatUtils fetches the user info using the
     * user and habitat services and the session.
     */
    private Observable<String> fetchUserInfoIfNeeded(String habitatAccessToken) {
        if (habitatAccessToken != null) {
            return Observable.just(habitatAccessToken);
        }
        return HabitatUtils.fetchHabitatUserInfoObs(userService, habitatService, session);
    }

    /**
     * The request reads the user id and access token from the session, not from its argument.
     */
    private Observable<QrCodeResponse> fetchQrCodeToken(String habitatAccessToken) {
        return habitatService.fetchQRCodeToken(session.getHabitatUserId(), session.getHabitatAccessToken());
    }

    /**
     * A null response or an empty token becomes an error. Otherwise the expiry and the token are
     * both stored before the token is emitted, so later rows and the next startQrRefresh see them.
     */
    private Observable<String> handleQrResponse(QrCodeResponse qrCodeResponse) {
        if(qrCodeResponse == null || TextUtils.isEmpty(qrCodeResponse.getQrCodeToken())) {
            return Observable.error(new RuntimeException("QRCode token is empty!"));
        } else {
            qrRefreshSeconds = qrCodeResponse.getExpiresIn();
            qrCodeToken = qrCodeResponse.getQrCodeToken();
            return Observable.just(qrCodeResponse.getQrCodeToken());
        }
    }

    private void onFetchError(Throwable throwable) {
        orderFulfillmentDetailsView.showErrorDialog();
    }

    /**
     * True only when the status precedence computed under ServiceType.HABITAT, with the offline
     * flag, equals exactly 6.
     */
    private boolean isQrRequired(OrderFulfillmentConsumer order) {
        return OrderFulfillmentUtils.getFulfillmentStatusPrecedence(order.getFulfillmentStatusType(),
                ServiceType.HABITAT,
                order.getShippingMode() == ShippingMode.OFFLINE)
                == 6;
    }

    @Override
    protected List<OrderFulfillmentDetailsAdapter.Item> getItems(OrderDetailConsumer orderDetailConsumer, OrderFulfillmentConsumer orderFulfillmentConsumer, List<StatusTimeline> statusTimelines) {
        ArrayList<OrderFulfillmentDetailsAdapter.Item> itemList = new ArrayList<>();

        // Rows come in this order: an optional tracker, the offline order info, items and total. A
        // missing fulfillment or OFFLINE mode gets the offline tracker, SCAN_AND_GO gets the
        // scan-and-go tracker, and any other mode gets no tracker.
        if(orderFulfillmentConsumer == null
                || orderFulfillmentConsumer.getShippingMode() == ShippingMode.OFFLINE) {
            addOfflineStatusTracker(itemList, orderDetailConsumer, orderFulfillmentConsumer);
        } else if (orderFulfillmentConsumer.getShippingMode() == ShippingMode.SCAN_AND_GO) {
            addScanAndGoTracker(itemList, orderDetailConsumer, orderFulfillmentConsumer);
        }

        addOfflineOrderInfo(itemList, orderDetailConsumer);
        addItems(itemList, orderDetailConsumer, orderFulfillmentConsumer);
        addTotal(itemList, orderDetailConsumer, orderFulfillmentConsumer);

        return itemList;
    }

    private void addOfflineStatusTracker(List<OrderFulfillmentDetailsAdapter.Item> itemList, @Nullable OrderDetailConsumer orderDetail, @Nullable OrderFulfillmentConsumer orderFulfillment) {
        // Without a fulfillment the tracker is built as groceries, and a type other than groceries
        // or food only logs an error and adds no row. The tracker receives the QR token held at
        // build time.
        ServiceType serviceType = (orderFulfillment == null)
                ? ServiceType.GROCERIES
                : ServiceType.fromValue(orderFulfillment.getServiceType());

        if (serviceType == ServiceType.GROCERIES) {
            itemList.add(new OrderFulfillmentDetailsAdapter.Item.GroceriesOfflineStatusTracker(orderDetail, orderFulfillment, qrCodeToken));
        } else if (serviceType == ServiceType.FOOD){
            itemList.add(new OrderFulfillmentDetailsAdapter.Item.FoodOfflineStatusTracker(orderDetail, orderFulfillment, qrCodeToken));
        } else {
            LogUtils.e(TAG, "Unexpected serviceType - " + serviceType);
        }
    }

    private void addScanAndGoTracker(List<OrderFulfillmentDetailsAdapter.Item> itemList, OrderDetailConsumer orderDetail, OrderFulfillmentConsumer orderFulfillment) {
        itemList.add(new OrderFulfillmentDetailsAdapter.Item.GroceriesScanAndGoStatusTracker(orderDetail, orderFulfillment));
    }

    private void addOfflineOrderInfo(List<OrderFulfillmentDetailsAdapter.Item> itemList, OrderDetailConsumer orderDetail) {
        OrderFulfillmentDetailsAdapter.Item.OfflineOrderInfo orderInfo = new OrderFulfillmentDetailsAdapter.Item.OfflineOrderInfo(orderDetail);
        itemList.add(orderInfo);
    }

    /**
     * Items and total are skipped without a fulfillment, as in loadData when the fulfillment id is
     * missing.
     */
    private void addItems(List<OrderFulfillmentDetailsAdapter.Item> itemList, OrderDetailConsumer orderDetail, OrderFulfillmentConsumer orderFulfillment) {
        if (orderFulfillment != null) {
            itemList.add(new OrderFulfillmentDetailsAdapter.Item.Items(orderDetail, orderFulfillment));
        }
    }

    private void addTotal(List<OrderFulfillmentDetailsAdapter.Item> itemList, OrderDetailConsumer orderDetail, OrderFulfillmentConsumer orderFulfillment) {
        if (orderFulfillment != null) {
            OrderFulfillmentDetailsAdapter.Item.Total total = new OrderFulfillmentDetailsAdapter.Item.Total(orderDetail, orderFulfillment, brandId, storeId);
            // The total shows the delivery fee and hides the concierge fee.
            total.setShowDeliveryFee(true);
            total.setShowConciergeFee(false);
            itemList.add(total);
        }
    }

    @Override
    protected void prepareETACountdown() {
        // Reached from onItemsReady only for food orders; the view starts the countdown with the
        // status and fulfillment already loaded.
        if (shouldPrepareEtaCountdown()) {
            orderFulfillmentDetailsView.startETACountdown(processStatus, orderFulfillmentConsumer);
        }
    }

    /**
     * Indicate whether the ETA count down should be started after the criteria were satisfied or not.
     *
     * @return true if the ETA count down should be started, false should not
     */
    @VisibleForTesting
    boolean shouldPrepareEtaCountdown() {
        ShippingMode shippingMode = orderFulfillmentConsumer.getShippingMode();
        // A missing shipping mode or ETA info returns false; only offline mode at status 2
        // returns true.
        if (shippingMode == null
                || orderFulfillmentConsumer.getEtaInfo() == null) {
            return false;
        }
        if (ShippingMode.OFFLINE.equals(shippingMode)) {
            return 2 == processStatus;
        }
        return false;
    }
}
