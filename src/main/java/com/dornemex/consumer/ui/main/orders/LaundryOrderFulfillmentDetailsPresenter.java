/*
 * Builds the rows for a laundry order's details screen by zipping three streams into one list of
 * adapter rows: the order details, a pickup and drop-off pair picked from the order's fulfillment
 * list, and the status timeline. refresh() drives the flow. It shows the loader and clears old
 * rows, waits for all three sources, then stores the order detail and the pickup fulfillment in
 * inherited fields. The rows reach the view on the main thread. onItemsLoaded and postReloadEvent
 * read those stored fields, so the zip function must run before either. Errors only dismiss the
 * loader, and completion posts a sticky reload event.
 */
package com.dornemex.consumer.ui.main.orders;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.firebase.client.Firebase;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.map.HBMapService;
import com.dornemex.consumer.model.OrderFulfillmentReloadEvent;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentDetailsAdapter;
import com.dornemex.core.data.enums.FulfillmentType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.StatusTimeline;
import com.dornemex.core.data.model.history.OrderDetailConsumer;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.service.OrderService;
import com.dornemex.core.service.StoreService;
import com.dornemex.core.utils.FirebaseUtils;
import com.dornemex.core.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class LaundryOrderFulfillmentDetailsPresenter extends OrderFulfillmentDetailsPresenter {
    private static final String TAG = "LaundryOrderFulfillmentDetailsPresenter";

    /**
     * Copies each dependency into inherited fields. brandId and storeId may be null and are passed
     * unchanged to the Total row.
     */
    public LaundryOrderFulfillmentDetailsPresenter(@NonNull OrderFulfillmentDetailsView orderFulfillmentDetailsView,
                                                      @NonNull Session session,
                                                      @NonNull Firebase firebase,
                                                      @NonNull OrderService orderService,
                                                      @NonNull StoreService storeService,
                                                      @NonNull HBMapService hbMapService,
                                                      @NonNull AnalyticsHandler analyticsHandler,
                                                      @NonNull String orderId,
                                                      String brandId,
                                                      String storeId) {
        this.orderFulfillmentDetailsView = orderFulfillmentDetailsView;
        this.session = session;
        this.orderService = orderService;
        this.storeService = storeService;
        this.hbMapService = hbMapService;
        this.analyticsHandler = analyticsHandler;
        this.orderId = orderId;
        this.brandId = brandId;
        this.storeId = storeId;
        this.firebase = firebase;
        // The Firebase reference is narrowed to the deliverer endpoint for the inherited
        // fulfillmentId, so the root reference passed in is not kept.
        this.firebase = this.firebase.child(FirebaseUtils.getFulfillmentDelivererEndpoint(String.valueOf(fulfillmentId)));
    }

    @Override
    public void refresh() {
        orderFulfillmentDetailsView.showLoadingView();
        orderFulfillmentDetailsView.clearAdapterItems();
        // zip waits for one emission from each of the three sources before building a row list,
        // and an error from any source sends the whole refresh to onRefreshError.
        final Subscription subscription = Observable.zip(
                getOrderDetails(),
                fetchFulfillmentPair(),
                getOrderStatusUpdate(),
                new Func3<OrderDetailConsumer, Pair<OrderFulfillmentConsumer, OrderFulfillmentConsumer> , List<StatusTimeline>, List<OrderFulfillmentDetailsAdapter.Item>>() {

                    @Override
                    public List<OrderFulfillmentDetailsAdapter.Item> call(OrderDetailConsumer orderDetailConsumer,
                                                                          Pair<OrderFulfillmentConsumer, OrderFulfillmentConsumer> orderFulfillmentConsumers,
                                                                          List<StatusTimeline> orderStatusUpdates) {
                        LaundryOrderFulfillmentDetailsPresenter.this.orderDetailConsumer = orderDetailConsumer;
                        if (orderFulfillmentConsumers != null) {
                            // A missing pickup or drop-off half makes Exceptions.propagate throw
                            // inside the zip function, which routes the failure to onRefreshError
                            // instead of building rows.
                            if (orderFulfillmentConsumers.first == null) {
                                 Exceptions.propagate(new IllegalArgumentException("Pick up fulfillment details not found"));
                            } else if (orderFulfillmentConsumers.second == null) {
                                Exceptions.propagate(new IllegalArgumentException("Drop off fulfillment details not found"));
                            }
                            // Only the pickup fulfillment is stored; onItemsLoaded reads its
                            // service type and postReloadEvent sends it on.
                            orderFulfillmentConsumer = orderFulfillmentConsumers.first;
                        }

                        // The title uses the drop-off fulfillment's brand name, not the pickup's.
                        orderFulfillmentDetailsView.setToolBarTitle(orderDetailConsumer.getOrderNumber(), orderFulfillmentConsumers.second.getBrandName());

                        return buildItems(orderDetailConsumer, orderFulfillmentConsumers.first, orderFulfillmentConsumers.second,getCancelledTimeStampString(orderStatusUpdates));
                    }

                }).observeOn(AndroidSchedulers.mainThread()).
                subscribe(
                        items -> onItemsLoaded(items),
                        e -> onRefreshError(e),
                        () -> postReloadEvent());
        subscriptions.add(subscription);
    }


    private void onItemsLoaded(List<OrderFulfillmentDetailsAdapter.Item> items) {
        LogUtils.d(TAG, "refresh, setting adapter items of size " + items.size());
        orderFulfillmentDetailsView.dismissLoadingView();
        // The service type comes from the pickup fulfillment stored by the zip function, so this
        // depends on that function having run first.
        orderFulfillmentDetailsView.setAdapterItems(ServiceType.fromValue(orderFulfillmentConsumer.getServiceType()), items);
    }


    /**
     * The error is neither shown nor logged; only the loader is dismissed, leaving the adapter
     * that refresh cleared empty.
     */
    private void onRefreshError(Throwable e) {
        orderFulfillmentDetailsView.dismissLoadingView();
    }

    private void postReloadEvent() {
        // Posted sticky, so a subscriber that registers after completion still gets the latest
        // event with the pickup service type, order id and last loaded order detail.
        EventBus.getDefault().postSticky(new OrderFulfillmentReloadEvent(orderFulfillmentConsumer.getServiceType(), orderId, orderDetailConsumer));
    }




    /**
     * Rows come in a fixed order: the status tracker (from both fulfillments, with the
     * cancellation timestamp text), then order info, items and total. The last three take the
     * drop-off fulfillment, and the total also gets brandId and storeId.
     */
    private List<OrderFulfillmentDetailsAdapter.Item> buildItems(OrderDetailConsumer orderDetailConsumer,
                                                                 OrderFulfillmentConsumer pickupFulFillmentConsumer,
                                                                 OrderFulfillmentConsumer dropOffFulFillmentConsumer,
                                                                 String statusCancellationMessage) {
        List<OrderFulfillmentDetailsAdapter.Item> items = new ArrayList<>();

        OrderFulfillmentDetailsAdapter.Item statusTrackerItem = new OrderFulfillmentDetailsAdapter.Item.LaundryStatusTracker(orderDetailConsumer, pickupFulFillmentConsumer, dropOffFulFillmentConsumer);
        statusTrackerItem.setStatusTimelineText(statusCancellationMessage);

        items.add(statusTrackerItem);
        items.add(new OrderFulfillmentDetailsAdapter.Item.OrderInfo(orderDetailConsumer, dropOffFulFillmentConsumer));
        items.add(new OrderFulfillmentDetailsAdapter.Item.Items(orderDetailConsumer, dropOffFulFillmentConsumer));
        items.add(new OrderFulfillmentDetailsAdapter.Item.Total(orderDetailConsumer, dropOffFulFillmentConsumer, brandId, storeId));
        return items;
    }


    /**
     * Fetches the order's fulfillments through the application-wide network service, not the
     * injected orderService. It reduces them to a (pickup, drop-off) pair by comparing each type
     * string with the enum titles. An empty list or a missing type yields a null half, which the
     * zip function rejects.
     */
    private Observable<Pair<OrderFulfillmentConsumer, OrderFulfillmentConsumer>> fetchFulfillmentPair() {
        return  ApplicationEx.getInstance().getNetworkService().getOrderService().getOrderFulfillmentDetails(orderId)
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<List<OrderFulfillmentConsumer>, Observable<Pair<OrderFulfillmentConsumer,  OrderFulfillmentConsumer>>>() {

                    @Override
                    public Observable<Pair<OrderFulfillmentConsumer, OrderFulfillmentConsumer>> call(List<OrderFulfillmentConsumer> orderFulfillmentConsumers) {
                        OrderFulfillmentConsumer pickUp = null;
                        OrderFulfillmentConsumer dropOff = null;

                        for(OrderFulfillmentConsumer consumer: orderFulfillmentConsumers) {
                            if (consumer.getFulfillmentType().equals(FulfillmentType.PICKUP.getTitle())) {
                                pickUp = consumer;
                            }
                            if (consumer.getFulfillmentType().equals(FulfillmentType.DROPOFF.getTitle())) {
                                dropOff = consumer;
                            }
                            // The loop stops once both are found. For [DROPOFF, PICKUP, PICKUP] it
                            // breaks at index 1 and ignores the last pickup, but for [PICKUP,
                            // PICKUP, DROPOFF] the second pickup replaces the first before the
                            // break.
                            if (pickUp != null && dropOff != null) {
                                break;
                            }
                        }

                        return Observable.just(Pair.create(pickUp, dropOff));
                    }
                });

    }
}
