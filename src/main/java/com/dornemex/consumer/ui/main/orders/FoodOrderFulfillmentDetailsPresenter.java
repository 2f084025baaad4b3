/*
 * Builds the list rows for a food order's fulfillment detail screen and decides whether that
 * screen should start its ETA countdown. getItems returns four rows in a fixed order: status
 * tracker, order info, items and total. Only the tracker is given the status timelines and a
 * cancelled timestamp text. prepareETACountdown asks shouldStartEtaCountdown and, when it agrees,
 * hands the current processStatus and fulfillment to the view. The decision needs a shipping mode,
 * ETA info and a SHOPPING timeline entry with a timestamp, and then depends on the mode and the
 * status.
 */
package com.dornemex.consumer.ui.main.orders;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.firebase.client.Firebase;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.map.HBMapService;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentDetailsAdapter;
import com.dornemex.consumer.util.OrderFulfillmentUtils;
import com.dornemex.core.data.enums.FulfillmentStatus;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.StatusTimeline;
import com.dornemex.core.data.model.history.OrderDetailConsumer;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.service.OrderService;
import com.dornemex.core.service.StoreService;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading, the view and fields such as processStatus, statusTimelineList, brandId and storeId come
 * from the parent presenter; only row building and the countdown decision are defined here.
 */
public class FoodOrderFulfillmentDetailsPresenter extends OrderFulfillmentDetailsPresenter{

    private static final String TAG = FoodOrderFulfillmentDetailsPresenter.class.getSimpleName();

    /**
     * Written by hasShoppingTimestamp as a side effect of shouldStartEtaCountdown; it keeps its
     * last value when no SHOPPING entry is found, and becomes null when the entry has no
     * timestamp.
     */
    private String shoppingTimestamp;

    /**
     * Constructor FoodOrderFulfillmentDetailsPresenter
     * @param view OrderFulfillmentDetailsView
     * @param session Session
     * @param firebase Firebase
     * @param orderService OrderService
     * @param storeService StoreService
     * @param mapService HBMapService
     * @param analyticsHandler AnalyticsHandler
     * @param cartManager CartManager
     * @param orderNumber String orderNumber
     * @param fulfillmentId int fulfillmentId
     * @param brandId String brand id
     * @param storeId String store id
     */
    public FoodOrderFulfillmentDetailsPresenter(@NonNull OrderFulfillmentDetailsView view,
                                                @NonNull Session session,
                                                @NonNull Firebase firebase,
                                                @NonNull OrderService orderService,
                                                @NonNull StoreService storeService,
                                                @NonNull HBMapService mapService,
                                                @NonNull AnalyticsHandler analyticsHandler,
                                                @NonNull CartManager cartManager,
                                                @NonNull String orderNumber,
                                                int fulfillmentId,
                                                String brandId,
                                                String storeId) {
        super(view, session, firebase, orderService, storeService, mapService, analyticsHandler, cartManager, orderNumber, fulfillmentId, brandId, storeId);
    }

    @Override
    protected List<OrderFulfillmentDetailsAdapter.Item> getItems(OrderDetailConsumer orderDetailConsumer,
                                                                 OrderFulfillmentConsumer orderFulfillmentConsumer,
                                                                 List<StatusTimeline> statusTimelines) {
        List<OrderFulfillmentDetailsAdapter.Item> items = new ArrayList<>();
        // The tracker is the only row given the timelines and the cancelled timestamp text.
        OrderFulfillmentDetailsAdapter.Item foodStatusTracker = new OrderFulfillmentDetailsAdapter.Item.FoodStatusTracker(orderDetailConsumer, orderFulfillmentConsumer);
        foodStatusTracker.setStatusTimelineList(statusTimelines);
        foodStatusTracker.setStatusTimelineText(this.getCancelledTimeStampString(statusTimelines));
        items.add(foodStatusTracker);
        items.add(new OrderFulfillmentDetailsAdapter.Item.OrderInfo(orderDetailConsumer, orderFulfillmentConsumer));
        items.add(new OrderFulfillmentDetailsAdapter.Item.Items(orderDetailConsumer, orderFulfillmentConsumer));
        // The total row is also given brandId and storeId from the parent presenter.
        items.add(new OrderFulfillmentDetailsAdapter.Item.Total(orderDetailConsumer,
                orderFulfillmentConsumer,
                brandId, storeId));
        return items;
    }

    @Override
    protected void prepareETACountdown() {
        // Nothing happens when the criteria fail, so this method starts no countdown for an order
        // without ETA info or a shopping timestamp.
        if (shouldStartEtaCountdown()) {
            orderFulfillmentDetailsView.startETACountdown(processStatus,
                    orderFulfillmentConsumer);
        }
    }

    /**
     * judge should start food of order fulfillment detail count down by criteria.
     *
     * @return true if should start as criteria comply, false otherwise.
     */
    @VisibleForTesting
    boolean shouldStartEtaCountdown() {
        // orderFulfillmentConsumer is read without a null check, so this must only run after the
        // fulfillment has been loaded.
        ShippingMode shippingMode = orderFulfillmentConsumer.getShippingMode();
        // The shopping check runs last and only when the first two pass, through short-circuit
        // evaluation, so shoppingTimestamp is updated only in that case.
        if (shippingMode == null || orderFulfillmentConsumer.getEtaInfo() == null
                || !hasShoppingTimestamp()) {
            return false;
        }
        // Example: a REGULAR order starts only at status 2, a MERCHANT_DELIVERY order at 2 or 3,
        // and any other mode, OFFLINE included, returns false.
        if (ShippingMode.REGULAR.equals(shippingMode)) {
            return (2 == processStatus);
        } else if (ShippingMode.MERCHANT_DELIVERY.equals(shippingMode)) {
            return 2 == processStatus
                    || 3 == processStatus;
        }
        return false;
    }

    /**
     * Looks up the SHOPPING entry in statusTimelineList; true only if the entry exists and carries
     * a non-null timestamp, which is also stored in shoppingTimestamp.
     */
    private boolean hasShoppingTimestamp() {
        StatusTimeline statusTimeline =
                OrderFulfillmentUtils.findStatusTimeline(this.statusTimelineList,
                        FulfillmentStatus.SHOPPING);
        if (statusTimeline != null) {
            shoppingTimestamp = statusTimeline.getTimestamp();
            return shoppingTimestamp != null;
        }
        return false;
    }
}
