/*
 * Loads one fulfillment of an order and drives its details screen. refresh zips three requests
 * (order detail with payment info, the matching fulfillment and the status timeline), stores the
 * results in fields, builds the adapter rows, fetches the store address when food tracking
 * applies, then shows the rows. In the food tracking case, a 15-second service poll and two
 * Firebase nodes are combined, and the newest location is shown. A location that every source
 * reports as missing triggers a status re-check, and a changed status triggers a new refresh. Most
 * other methods read the fields that processOrderData fills, so they assume a refresh has emitted
 * first.
 */
package com.dornemex.consumer.ui.main.orders;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.dortedor.core.models.responses.AutoDebitOrderInfo;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.model.DistanceMatrix;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.map.HBMapService;
import com.dornemex.consumer.model.OrderFulfillmentReloadEvent;
import com.dornemex.consumer.model.ReorderData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentDetailsAdapter;
import com.dornemex.consumer.util.DistanceMatrixUtils;
import com.dornemex.consumer.util.OrderFulfillmentUtils;
import com.dornemex.core.data.enums.FulfillmentStatus;
import com.dornemex.core.data.enums.OrderStatus;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Deliverer;
import com.dornemex.core.data.model.StatusTimeline;
import com.dornemex.core.data.model.Store;
import com.dornemex.core.data.model.history.OrderDetailConsumer;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.log.BugsnagLogger;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.service.OrderService;
import com.dornemex.core.service.StoreService;
import com.dornemex.core.utils.FirebaseUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.dornemex.core.utils.json.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Subclasses can replace the three fetch methods, createAdapterItems, getItems and
 * prepareETACountdown; refresh calls them in that order, with prepareETACountdown running only
 * after the rows are on screen.
 */
public class OrderFulfillmentDetailsPresenter extends BasePresenter {

    private static final String TAG = "OrderFulfillmentDetailsPresenter";
    protected Session session;
    protected OrderService orderService;
    protected HBMapService hbMapService;

    protected StoreService storeService;
    protected AnalyticsHandler analyticsHandler;
    /**
     * Set by processOrderData on each successful refresh and read without null checks by several
     * later methods, so they hold data only once a refresh has emitted.
     */
    protected OrderDetailConsumer orderDetailConsumer;
    protected OrderFulfillmentConsumer orderFulfillmentConsumer;
    protected String delivererId;
    protected List<StatusTimeline> statusTimelineList;
    /**
     * Fulfillment status precedence from the last refresh; it stays at the int default 0 until
     * then, is compared with 3 in isFoodDelivererTracking and with a freshly fetched value in
     * onFulfillmentConsumerFetched.
     */
    protected int processStatus;
    protected @NonNull String orderId;
    protected int fulfillmentId;
    protected String brandId;
    protected String storeId;
    protected String brandName;
    /**
     * Root reference; the fulfillment node is taken from it in the constructor and the deliverer
     * node on the first refresh that reveals a deliverer id.
     */
    protected Firebase firebase;
    protected Firebase firebaseFulfillmentLocation;
    /**
     * Created at most once; later refreshes keep this node even if a different deliverer id
     * arrives.
     */
    private Firebase delivererFirebase;
    protected @NonNull OrderFulfillmentDetailsView orderFulfillmentDetailsView;
    /**
     * Kept so refresh can tell whether an earlier load is still running.
     */
    private Subscription refreshSubscription;
    /**
     * Removed and replaced on every subscribeDriverLocations call.
     */
    private Subscription driverLocationSubscription;
    private CartManager cartManager;

    /**
     * Emits the deliverer's current location read from the fulfillment's Firebase node,
     * or null when it is missing or the read is cancelled.
     */
    private Observable<Deliverer.Location> createFulfillmentLocationObs() {
        // Each subscription attaches its own listener, so two subscribers mean two Firebase
        // listeners on the same node.
        return Observable.create(new Observable.OnSubscribe<Deliverer.Location>() {
            @Override
            public void call(Subscriber<? super Deliverer.Location> subscriber) {
                subscribeFulfillmentLocation(subscriber);
            }
        });
    }
    private void subscribeFulfillmentLocation(final Subscriber<? super Deliverer.Location> subscriber){

        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The snapshot value is round-tripped through JSON to map it onto Deliverer; when
                // parsing gives null, null is forwarded as a value rather than as an error.
                String jsonString = JsonUtils.getInstance().toJson(dataSnapshot.getValue());
                Deliverer.Location currentLocation = null;
                Deliverer deliverer = JsonUtils.getInstance().fromJson(jsonString, Deliverer.class);
                if(deliverer == null) {
                    subscriber.onNext(null);
                }else{
                    // The deliverer may exist without a current location, in which case null is
                    // emitted too.
                    currentLocation = deliverer.getCurrentLocation();
                    subscriber.onNext(currentLocation);
                }
                LogUtils.d(TAG,"fulfillment deliverer location:"+deliverer);
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                // Cancellation becomes a null emission, so the combined stream keeps running and
                // counts this source as having no location.
                subscriber.onNext(null);
                LogUtils.e(TAG,"getFirebaseDriverLocationObs exception:"+firebaseError.toException());
            }
        };

        firebaseFulfillmentLocation.addValueEventListener(valueEventListener);
        // Unsubscribing removes the listener; without this it would stay attached to the node
        // after the stream ends.
        subscriber.add(Subscriptions.create(() -> firebaseFulfillmentLocation.removeEventListener(valueEventListener)));
    }

    /**
     * Emits the location read from the deliverer's Firebase node, or null when the read is cancelled.
     */
    private Observable<Deliverer.Location> createDelivererLocationObs() {

        return Observable.create(new Observable.OnSubscribe<Deliverer.Location>() {
            @Override
            public void call(final Subscriber<? super Deliverer.Location> subscriber) {

                ValueEventListener valueEventListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        String jsonString = JsonUtils.getInstance().toJson(dataSnapshot.getValue());
                        // This node holds the Location itself, while the fulfillment node holds a
                        // whole Deliverer.
                        Deliverer.Location deliverer = JsonUtils.getInstance().fromJson(jsonString, Deliverer.Location.class);
                        subscriber.onNext(deliverer);
                        LogUtils.d(TAG,"deliverer location:"+deliverer);
                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {
                        subscriber.onNext(null);
                        LogUtils.e(TAG,"getFirebaseDriverLocationObs exception:"+firebaseError.toException());
                    }
                };

                // Without a deliverer node no listener is attached and this observable emits
                // nothing, which also holds back combineLatest in subscribeDriverLocations.
                if(delivererFirebase != null) {
                    delivererFirebase.addValueEventListener(valueEventListener);
                    subscriber.add(Subscriptions.create(() -> delivererFirebase.removeEventListener(valueEventListener)));
                }
            }
        });
    }

    /**
     * Polls the driver location from the order service every 15 seconds.
     */
    private Observable<Deliverer.Location> createDriverLocationObs(){
        return Observable.create(new Observable.OnSubscribe<Deliverer.Location>() {
            @Override
            public void call(final Subscriber<? super Deliverer.Location> subscriber) {
                subscribeDriverLocationPolling(subscriber);
            }
        });
    }

    private void subscribeDriverLocationPolling(final Subscriber<? super Deliverer.Location> subscriber) {
        // interval(0, 15s) fires at once and then every 15 seconds, and each tick asks the order
        // service for this fulfillment's location. retry() resubscribes the whole chain after any
        // error, restarting the ticks with zero delay. The inner subscription is added to the
        // outer subscriber, so ending the outer stream stops the polling.
        subscriber.add(Observable.interval(0, 15, TimeUnit.SECONDS).flatMap(new Func1<Long, Observable<Deliverer.Location>>() {
            @Override
            public Observable<Deliverer.Location> call(Long aLong) {
                return fetchDriverLocation(aLong);
            }
        }).retry().onErrorReturn(new Func1<Throwable, Deliverer.Location>() {
            @Override
            public Deliverer.Location call(Throwable throwable) {
                return noDriverLocation(throwable);
            }
        }).subscribe(new Action1<Deliverer.Location>() {
            @Override
            public void call(Deliverer.Location location) {
                emitLocation(subscriber, location);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                emitLocationError(subscriber, throwable);
            }
        }));
    }

    /**
     * The tick count is ignored; every call requests the same fulfillment id.
     */
    private Observable<Deliverer.Location> fetchDriverLocation(Long aLong) {
        return orderService.getLocationObs(String.valueOf(fulfillmentId));
    }

    private static Deliverer.Location noDriverLocation(Throwable throwable) {
        return null;
    }

    private static void emitLocation(Subscriber<? super Deliverer.Location> subscriber, Deliverer.Location location) {
        subscriber.onNext(location);
    }

    /**
     * A failure is logged and turned into a null emission, the same way the Firebase sources
     * report trouble.
     */
    private static void emitLocationError(Subscriber<? super Deliverer.Location> subscriber, Throwable throwable) {
        LogUtils.e(TAG, "getDriverLocationObs exception:" + throwable);
        subscriber.onNext(null);
    }

    /**
     * Remote log for a missing driver location.
     */
    private void logPhantomDriver() {
        // Sent when every location source reports nothing; the driver id is attached only when a
        // refresh has found one.
        Map<String, String> data = BugsnagLogger.getInstance().generateMetaData("phantom_driver", "PhantomDriver DriverLocation is null");
        data.put("orderId", orderId);
        data.put("orderFulfillmentId", String.valueOf(fulfillmentId));
        if (!TextUtils.isEmpty(delivererId))
        {
            data.put("driverId", delivererId);
        }
        RemoteLogger.getInstance().logError("phantom_driver", "PhantomDriver DriverLocation is null", null, data);
    }

    /**
     * Leaves every field unset; the view, session and services must be assigned before refresh or
     * any helper that uses them.
     */
    public OrderFulfillmentDetailsPresenter() {
    }

    public OrderFulfillmentDetailsPresenter(@NonNull OrderFulfillmentDetailsView orderFulfillmentDetailsView,
                                            @NonNull Session session,
                                            @NonNull Firebase firebase,
                                            @NonNull OrderService orderService,
                                            @NonNull StoreService storeService,
                                            @NonNull HBMapService hbMapService,
                                            @NonNull AnalyticsHandler analyticsHandler,
                                            @NonNull CartManager cartManager,
                                            @NonNull String orderId, int fulfillmentId, String brandId, String storeId ) {
        this.orderFulfillmentDetailsView = orderFulfillmentDetailsView;
        this.session = session;
        this.orderService = orderService;
        this.storeService = storeService;
        this.hbMapService = hbMapService;
        this.analyticsHandler = analyticsHandler;
        this.cartManager = cartManager;
        this.orderId = orderId;
        this.fulfillmentId = fulfillmentId;
        this.brandId = brandId;
        this.storeId = storeId;
        this.firebase = firebase;
        // The fulfillment location node depends only on the fulfillment id, so it is built once
        // here; the deliverer node has to wait until a refresh supplies the deliverer id.
        this.firebaseFulfillmentLocation = this.firebase.child(FirebaseUtils.getFulfillmentDelivererEndpoint(String.valueOf(fulfillmentId)));
    }

    @Override
    public void loadData() {
        // The first load takes the same path as a user-triggered refresh.
        refresh();
    }

    public void refresh() {
        // A call made while a load is still running does nothing; once the earlier chain has
        // terminated, its subscription reports unsubscribed and a new load may start.
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            return;
        }

        // The screen is reset first, so rows and the map driver callback from an earlier load do
        // not stay around while loading.
        orderFulfillmentDetailsView.showLoadingView();
        orderFulfillmentDetailsView.clearAdapterItems();
        orderFulfillmentDetailsView.removeMapDriverCallback();

        // zip waits for one value from each request. An error from any of them, or the exception
        // thrown in processOrderData, ends the chain in onRefreshError.
        refreshSubscription = Observable.zip(
                getOrderDetails(),
                getOrderFulfillmentConsumer(),
                getOrderStatusUpdate(),
                (orderDetailConsumer, orderFulfillmentConsumer, statusTimelineList) -> processOrderData(orderDetailConsumer, orderFulfillmentConsumer, statusTimelineList))
                .flatMap(items -> maybeLoadMerchantLocation(items))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        items -> showAdapterItems(items),
                        error -> onRefreshError(error),
                        () -> onRefreshCompleted()
                );

        // Tracked in the inherited subscriptions collection alongside the location stream.
        subscriptions.add(refreshSubscription);
    }

    private List<OrderFulfillmentDetailsAdapter.Item> processOrderData(OrderDetailConsumer orderDetailConsumer, OrderFulfillmentConsumer orderFulfillmentConsumer, List statusTimelineList) {
        // Exceptions.propagate throws the IllegalArgumentException here, and it surfaces as an
        // error of the zipped stream, so a missing fulfillment never reaches the fields below.
        if (orderFulfillmentConsumer == null) {
            Exceptions.propagate(new IllegalArgumentException("Fulfillment details not found for id=" + fulfillmentId));
        }

        this.orderDetailConsumer = orderDetailConsumer;
        this.orderFulfillmentConsumer = orderFulfillmentConsumer;

        // Precedence comes from the status type, the session's service type and whether shipping
        // is offline; the result gates food tracking and the status-change check.
        this.processStatus = OrderFulfillmentUtils.getFulfillmentStatusPrecedence(
                orderFulfillmentConsumer.getFulfillmentStatusType(),
                session.getCurrentServiceType(),
                orderFulfillmentConsumer.getShippingMode() == ShippingMode.OFFLINE);

        this.statusTimelineList = statusTimelineList;

        // A store id given to the constructor wins; the fulfillment's store id only fills an empty
        // one and is then kept across refreshes.
        if (TextUtils.isEmpty(storeId)) {
            storeId = orderFulfillmentConsumer.getStoreId();
        }

        this.brandName = orderFulfillmentConsumer.getBrandName();
        orderFulfillmentDetailsView.setToolBarTitle(orderDetailConsumer.getOrderNumber(), brandName);

        // An empty deliverer id leaves any delivererId from an earlier refresh in place.
        if (! TextUtils.isEmpty(orderFulfillmentConsumer.getDelivererId())) {
            delivererId = orderFulfillmentConsumer.getDelivererId();

            if (delivererFirebase == null) {
                delivererFirebase = firebase.child(FirebaseUtils.getDelivererLocationEndpoint(String.valueOf(delivererId)));
            }
        }
        LogUtils.d(TAG, "found delivererId " + delivererId);

        return createAdapterItems(orderDetailConsumer, orderFulfillmentConsumer, statusTimelineList);
    }

    private Observable<List<OrderFulfillmentDetailsAdapter.Item>> maybeLoadMerchantLocation(List<OrderFulfillmentDetailsAdapter.Item> items) {
        // Example: a food session with processStatus 3 and no shipping mode is tracked, so the
        // store address is fetched before the rows are shown; any other case passes the list
        // straight through.
        return isFoodDelivererTracking() ? loadMerchantLocation(items) : Observable.just(items);
    }

    private void showAdapterItems(List items) {
        LogUtils.d(TAG, "refresh, setting adapter items of size " + items.size());
        orderFulfillmentDetailsView.dismissLoadingView();
        orderFulfillmentDetailsView.setAdapterItems(ServiceType.fromValue(orderFulfillmentConsumer.getServiceType()), items);
        // Location streams start only after the rows are shown, because subscribeDriverLocations
        // reads orderDetailConsumer and sets up the view's map.
        subscribeDriverLocations();
        prepareETACountdown();
        // Live chat stays visible while the order is not finished and is hidden once it is.
        if (!OrderStatus.isOrderFinished(orderDetailConsumer.getStatus())) {
            orderFulfillmentDetailsView.showLiveChat();
        } else {
            orderFulfillmentDetailsView.hideLiveChat();;
        }
    }

    /**
     * Empty hook, called after every refresh that shows rows.
     */
    protected void prepareETACountdown() {}

    private void onRefreshError(Throwable error) {
        // The error itself is dropped; only the loading view is dismissed, so the screen keeps the
        // cleared state that refresh set up.
        orderFulfillmentDetailsView.dismissLoadingView();
    }

    private void onRefreshCompleted() {
        // Posted sticky, so a subscriber that registers later still receives the last reload of
        // this order.
        EventBus.getDefault().postSticky(new OrderFulfillmentReloadEvent(orderFulfillmentConsumer.getServiceType(), orderId, orderDetailConsumer));
    }

    private void subscribeDriverLocations() {
        // The stream of an earlier refresh is ended first, so refreshes never stack location streams.
        removeSubscription(driverLocationSubscription);
        // Outside food tracking the non-GPS prompt is hidden, and no streams or map setup are
        // started.
        if (!isFoodDelivererTracking()) {
            orderFulfillmentDetailsView.hideNonGPSPrompt();
            return;
        }

        // combineLatest emits once each of the three sources has produced a value, and again on
        // every later change from any of them; nulls from failing sources take part like any other
        // value.
        driverLocationSubscription = Observable.combineLatest(
                createDriverLocationObs(),
                createDelivererLocationObs(),
                createFulfillmentLocationObs(),
                (orderDriverLocation, delivererLocation, fulfillmentDriverLocation) ->
                     combineLocations(orderDriverLocation, delivererLocation, fulfillmentDriverLocation)
            )
            .compose(RxUtils.applyIoMainSchedulers())
            .subscribe(location -> handleDriverLocation(location), error -> logPhantomDriverLocationError(error));
        subscriptions.add(driverLocationSubscription);

        // The shipping address must carry a LatLng; it is handed to the view before prepareMap and
        // addMapDriverCallback run.
        orderFulfillmentDetailsView.setShippingAddress(orderDetailConsumer.getShippingAddress().getLatLng());
        orderFulfillmentDetailsView.prepareMap();
        orderFulfillmentDetailsView.addMapDriverCallback();
    }

    private Deliverer.Location combineLocations(Deliverer.Location orderDriverLocation,
                                      Deliverer.Location delivererLocation, Deliverer.Location fulfillmentDriverLocation) {

        // Arguments are passed on in this order, so pickBestLocation gets the polled location
        // first, the deliverer-node location second and the fulfillment-node location third.
        return pickBestLocation(orderDriverLocation, delivererLocation, fulfillmentDriverLocation);
    }

    private void handleDriverLocation(Deliverer.Location location) {
        if (location != null) {
            // Delivery time is updated only for the first location the view receives; later
            // locations just move the driver on the map.
            if ( orderFulfillmentDetailsView.getDriverLocation() == null) {
                orderFulfillmentDetailsView.updateDeliveryTime(location.getLatLng());
            }
            orderFulfillmentDetailsView.setDriverLocation(location);
        } else {
            // A null combined location starts a fresh fulfillment fetch to check whether the
            // status has moved on.
            getOrderFulfillmentConsumer()
                    .compose(RxUtils.applyIoMainSchedulers())
                    .subscribe(fulfillment -> onFulfillmentConsumerFetched(fulfillment), error -> logProcessStateError(error));
        }
    }

    private void onFulfillmentConsumerFetched(OrderFulfillmentConsumer fulfillment) {
        int fetchedProcessStatus = OrderFulfillmentUtils.getFulfillmentStatusPrecedence(
                fulfillment.getFulfillmentStatusType(),
                session.getCurrentServiceType(),
                fulfillment.getShippingMode() == ShippingMode.OFFLINE);

        // Example: stored precedence 3 and fetched 4 differ, so refresh runs again and rebuilds
        // the rows and the location stream; equal values change nothing.
        if (processStatus != fetchedProcessStatus) {
            refresh();
        }
    }

    private static void logProcessStateError(Throwable error) {
        LogUtils.e(TAG, "currentProcessState getOrderFulfillmentConsumer fail:" + error);
    }

    private static void logPhantomDriverLocationError(Throwable error) {
        LogUtils.e(TAG, "PhantomDriver Location Exception:" + error);
    }

    private Deliverer.Location pickBestLocation(Deliverer.Location fetchedLocation, Deliverer.Location orderDriverLocation,
                                           Deliverer.Location delivererLocation) {
        Deliverer.Location bestLocation;
        // When all three are null, the phantom-driver log fires, the view shows the expected
        // delivery time instead of minutes, and null is returned, which handleDriverLocation
        // answers with a status re-check.
        if (fetchedLocation == null && orderDriverLocation == null && delivererLocation == null) {
            logPhantomDriver();
            orderFulfillmentDetailsView.showNonGPSPrompt(orderFulfillmentConsumer.getExpectedDeliveryTime());
            orderFulfillmentDetailsView.hideMinutes();
            bestLocation = null;
        } else {
            orderFulfillmentDetailsView.hideNonGPSPrompt();

            // The view's current location seeds the comparison, so a value older than the one on
            // the map never replaces it. Candidates are checked as third, first, then second
            // argument. Example: view at timestamp 100, third 120, first null, second 110 gives
            // 120, then 120, then 120, since 110 is not newer.
            Deliverer.Location oldLocation = orderFulfillmentDetailsView.getDriverLocation();
            bestLocation = newerLocation(oldLocation, delivererLocation);
            bestLocation = newerLocation(bestLocation, fetchedLocation);
            bestLocation = newerLocation(bestLocation, orderDriverLocation);
        }

        return bestLocation;
    }

    private Deliverer.Location newerLocation(Deliverer.Location olderLocation, Deliverer.Location newerLocation) {
        // Ties keep the older argument; a null candidate never replaces anything, and any non-null
        // candidate replaces a null.
        if (newerLocation != null && (olderLocation == null || newerLocation.getTimestamp() > olderLocation.getTimestamp())){
            return newerLocation;
        } else {
            return olderLocation;
        }
    }

    /**
     * Before the first refresh processStatus is still 0, so this returns false.
     */
    boolean isFoodDelivererTracking() {
        ShippingMode shippingMode = null;
        if (orderFulfillmentConsumer != null && orderFulfillmentConsumer.getShippingMode() != null) {
            shippingMode = orderFulfillmentConsumer.getShippingMode();
        }
        // 3 is the same precedence that getDeliveryingTimeStampString matches; merchant-delivered
        // orders are excluded even at that status, while a null shipping mode is not excluded.
        return session.isFood() && processStatus == 3 && !ShippingMode.MERCHANT_DELIVERY.equals(shippingMode);
    }

    int getProcessStatus() {
        return processStatus;
    }

    protected List<OrderFulfillmentDetailsAdapter.Item> createAdapterItems(OrderDetailConsumer orderDetailConsumer,
                                           OrderFulfillmentConsumer orderFulfillmentConsumer,
                                           List <StatusTimeline> statusTimelineList) {
        return getItems(orderDetailConsumer, orderFulfillmentConsumer, statusTimelineList);
    }

    protected List<OrderFulfillmentDetailsAdapter.Item> getItems(OrderDetailConsumer orderDetailConsumer,
                                     OrderFulfillmentConsumer orderFulfillmentConsumer,
                                      List <StatusTimeline> statusTimelineList) {
        // Four rows in fixed order: status tracker, order info, item list, then totals, which also
        // get the brand and store ids.
        List<OrderFulfillmentDetailsAdapter.Item> items = new ArrayList<>();
        OrderFulfillmentDetailsAdapter.Item statusTracker = new OrderFulfillmentDetailsAdapter.Item.GroceriesStatusTracker(orderDetailConsumer, orderFulfillmentConsumer);
        statusTracker.setStatusTimelineList(statusTimelineList);
        // Null when no timeline entry has the cancelled precedence.
        statusTracker.setStatusTimelineText(getCancelledTimeStampString(statusTimelineList));
        items.add(statusTracker);
        items.add(new OrderFulfillmentDetailsAdapter.Item.OrderInfo(orderDetailConsumer, orderFulfillmentConsumer));
        items.add(new OrderFulfillmentDetailsAdapter.Item.Items(orderDetailConsumer, orderFulfillmentConsumer));
        items.add(new OrderFulfillmentDetailsAdapter.Item.Total(orderDetailConsumer, orderFulfillmentConsumer, brandId, storeId));
        return items;
    }

    void fetchDeliveryTime(@NonNull LatLng origin, @NonNull LatLng destination) {
        // Asks the distance-matrix service for the trip between the two points and passes the
        // duration in minutes to the view; errors are only logged, and this call is not added to
        // subscriptions.
        ApplicationEx.getInstance().getNetworkService().getDistanceMatrixService()
                .getDistanceMatrixObs(origin, destination)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(response -> onDistanceMatrixFetched(response),
                           error -> logDistanceMatrixError(error));
    }

    private void onDistanceMatrixFetched(DistanceMatrix response) {
        int duration = DistanceMatrixUtils.getDurationInMin(response);
        orderFulfillmentDetailsView.onFetchDeliveryTime(duration);
    }

    private static void logDistanceMatrixError(Throwable error) {
        LogUtils.e(TAG, error.getMessage());
    }

    protected String getCancelledTimeStampString(List<StatusTimeline> statusTimelineList) {
        // Returns the timestamp of the first entry whose status rates precedence 5, with each
        // entry rated with offline set to false. The list must be non-null here, unlike in
        // getDeliveryingTimeStampString.
        for (StatusTimeline statusTimeline : statusTimelineList) {
            FulfillmentStatus fulfillmentStatus = FulfillmentStatus.fromTitle(statusTimeline.getStatus());
            int statusPrecedence = OrderFulfillmentUtils.getFulfillmentStatusPrecedence(
                    fulfillmentStatus, session.getCurrentServiceType(), false);
            // precedence 5: cancelled
            if (statusPrecedence == 5) {
                return statusTimeline.getTimestamp();
            }
        }
        return null;
    }

    protected String getDeliveryingTimeStampString() {
        // Reads the timeline stored by the last refresh, so it returns null before one has run.
        if (statusTimelineList == null) {
            return null;
        }
        for (StatusTimeline statusTimeline : statusTimelineList) {
            FulfillmentStatus fulfillmentStatus = FulfillmentStatus.fromTitle(statusTimeline.getStatus());
            int statusPrecedence = OrderFulfillmentUtils.getFulfillmentStatusPrecedence(
                    fulfillmentStatus, session.getCurrentServiceType(), false);
            // precedence 3: out for delivery
            if (statusPrecedence == 3) {
                return statusTimeline.getTimestamp();
            }
        }
        return null;
    }

    private Observable<List<OrderFulfillmentDetailsAdapter.Item>> loadMerchantLocation(List<OrderFulfillmentDetailsAdapter.Item> items) {
        // Uses storeId as processOrderData may have filled it; the row list passes through
        // unchanged, and only the merchant position on the view is affected.
        return storeService.getStoreInfoObs(storeId, session.getCurrentAddress(), "address")
                .flatMap(store -> applyMerchantLocation(items, store));
    }

    private Observable<List<OrderFulfillmentDetailsAdapter.Item>> applyMerchantLocation(List<OrderFulfillmentDetailsAdapter.Item> items, Store store) {
        // A store without an address leaves the merchant position unset but still lets the rows
        // through.
        if ( store.getAddress() != null) {
            orderFulfillmentDetailsView.setMerchantLatLng(store.getAddress().getLatLng());
        }
        return Observable.just(items);
    }

   protected Observable<OrderFulfillmentConsumer> getOrderFulfillmentConsumer() {
        // The order's whole fulfillment list is flattened and searched for the constructor's id.
        // firstOrDefault emits null when none matches, which processOrderData turns into an error.
        // handleDriverLocation reuses this call for its status check.
        return orderService.getOrderFulfillmentDetails(orderId)
                .observeOn(Schedulers.computation())
                .flatMap(fulfillments -> fromList(fulfillments))
                .firstOrDefault(null, fulfillment -> isMatchingFulfillment(fulfillment));
    }

    private static Observable<OrderFulfillmentConsumer> fromList(List<OrderFulfillmentConsumer> fulfillments) {
        return Observable.from(fulfillments);
    }

    private Boolean isMatchingFulfillment(OrderFulfillmentConsumer fulfillment) {
        // Compares the int value of the boxed id with the int fulfillment id.
        return fulfillment.getId().intValue() == fulfillmentId;
    }

    protected Observable<OrderDetailConsumer> getOrderDetails() {
        // Requests the order with its items and fulfillments included.
        return orderService.getOrderDetailObs(orderId, "order_items", "order_fulfillments")
                .flatMap(
                        orderConsumer -> fetchAutoDebitInfo(orderConsumer)
                )
                .observeOn(Schedulers.computation());
    }

    private static Observable<OrderDetailConsumer> fetchAutoDebitInfo(OrderDetailConsumer orderConsumer) {
        // Only orders paid with that method need the extra auto-debit lookup; others pass through
        // unchanged.
        if (orderConsumer.getPaymentMethod().equalsIgnoreCase("dortedor")) {
            return ApplicationEx.getInstance()
                    .getNetworkService()
                    .getDortedorWrapper().fetchAutoDebitOrderInfo(orderConsumer.getOrderGuid()).onErrorReturn(
                            throwable -> noAutoDebitInfo(throwable)
                    ).map(
                            autoDebitOrderInfo -> {
                                return attachPaymentMask(orderConsumer, autoDebitOrderInfo);
                            }
                    );
        } else {
            return Observable.just(orderConsumer);
        }
    }

    private static AutoDebitOrderInfo noAutoDebitInfo(Throwable throwable) {
        return null;
    }

    private static OrderDetailConsumer attachPaymentMask(OrderDetailConsumer orderConsumer, AutoDebitOrderInfo autoDebitOrderInfo) {
        // Mask and issuer number are written onto the order's own payment device, and only when a
        // device exists and auto-debit is enabled.
        if (orderConsumer.getPaymentDevice() != null && autoDebitOrderInfo != null && autoDebitOrderInfo.isEnable()) {
            orderConsumer.getPaymentDevice().setAccountMask(autoDebitOrderInfo.getDetails().getPaymentDevice().getAccountMask());
            orderConsumer.getPaymentDevice().setIssuerIdentificationNumber(autoDebitOrderInfo.getDetails().getPaymentDevice().getIinNumber());
        }
        return orderConsumer;
    }

    protected Observable<List<StatusTimeline>> getOrderStatusUpdate() {
        return orderService.getOrderStatusUpdate(orderId);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
    }

    public void cancelOrder(String orderFulfillmentId, String reason){

        // The success message appears only on completion; a failure just dismisses the loading
        // view and logs. This call is not added to subscriptions.
        orderFulfillmentDetailsView.showLoadingView();

        orderService.cancelOrderFulfillment(orderFulfillmentId, reason)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                    orderFulfillmentDetailsView.dismissLoadingView();
                    orderFulfillmentDetailsView.showCancelSuccess();
                }

                @Override
                public void onError(Throwable e) {
                    orderFulfillmentDetailsView.dismissLoadingView();
                    LogUtils.e(TAG, "Order cancellation failed");
                }

                @Override
                public void onNext(Object o) {
                    // Each emitted value is cast to String and handed to an empty handler.
                    handleCancelResult((String) o);
                }

                public void handleCancelResult(String response){}
            });
    }

    protected void removeAllBrandCarts(final ReorderData data) {
        // Each emission tells the view to go on with the given reorder data; completion alone does
        // nothing, and errors are only logged.
        cartManager.removeAllBrandCarts().subscribe(new Observer<Void>() {
            @Override public void onCompleted(){}
            @Override public void onError(Throwable throwable) {
                LogUtils.e(TAG, throwable);
            }
            @Override public void onNext(Void unused) {
                onBrandCartsRemoved(unused);
            }
            public void onBrandCartsRemoved(Void unused) {
                orderFulfillmentDetailsView.onRemoveAllBrandCarts(data);
            }
        });
    }

    protected String getOrderNumber() {
        // Gives an empty string rather than null before the first refresh or when the number is
        // missing.
        return (orderDetailConsumer != null && orderDetailConsumer.getOrderNumber() != null)? orderDetailConsumer.getOrderNumber() : "";
    }

    protected String getBrandName() {
        return brandName;
    }

    protected void trackScreenOrderDetails(String brandId, int orderId) {
        analyticsHandler.trackScreenOrderDetails(brandId, orderId, session.getCurrentServiceType(), session.getCurrentCountryCode());
    }

    protected void trackScreenOrderDetails(String brandId, String orderId, String fulfillmentId, String flowId) {
        analyticsHandler.trackScreenOrderDetails(session.getCurrentServiceType(), session.getCurrentCountryCode(), brandId, String.valueOf(orderId), fulfillmentId, flowId);
    }

    protected ServiceType getFulfillmentServiceType() {
        // Needs a completed refresh or setOrderFulfillmentConsumer, since the field is
        // dereferenced directly.
        return ServiceType.fromValue(orderFulfillmentConsumer.getServiceType());
    }

    @VisibleForTesting
    public void setOrderFulfillmentConsumer(OrderFulfillmentConsumer fulfillmentConsumer) {
        this.orderFulfillmentConsumer = fulfillmentConsumer;
    }

    @VisibleForTesting
    public void setProcessStatus(int processStatus) {
        this.processStatus = processStatus;
    }

    @VisibleForTesting
    public void setStatusTimelineList(List<StatusTimeline> statusTimelineList) {
        this.statusTimelineList = statusTimelineList;
    }
}
