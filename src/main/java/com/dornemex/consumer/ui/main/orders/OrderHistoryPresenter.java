/*
 * Loads a user's order history one page at a time and turns each order into a history list item
 * for the view. refresh requests a page for the fixed service type and three shipping modes,
 * flattens the returned order lists, wraps each order in a CreatedOrder item and hands the whole
 * page to the view in one call. When an order detail screen reloads,
 * updateOrderByFulfillmentReloadEvent finds the matching cached row and copies the newer
 * fulfillment statuses into it. The single in-flight request guard, shared with the base
 * presenter's subscriptions, keeps overlapping refreshes from racing.
 */
package com.dornemex.consumer.ui.main.orders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.consumer.model.OrderFulfillmentReloadEvent;
import com.dornemex.consumer.ui.PageableBasePresenter;
import com.dornemex.consumer.ui.main.orders.adapter.OrderHistoryAdapter;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.OrderFulfillment;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.service.OrderService;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class OrderHistoryPresenter extends PageableBasePresenter {
    private static final String TAG = "OrderHistoryPresenter";
    @NonNull
    private OrderService orderService;
    @NonNull
    private OrderHistoryView view;

    @NonNull
    private ServiceType serviceType;
    /**
     * Holds the current page request; refresh checks it to drop calls while a request is still
     * running.
     */
    @Nullable
    private Subscription subscription;

    public OrderHistoryPresenter(@NonNull OrderHistoryView view, OrderService orderService, ServiceType serviceType){
        this.view = view;
        this.orderService = orderService;
        this.serviceType = serviceType;
    }

    /**
     * Left empty; loading is driven only through refresh with a page number.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void refresh(final int page) {
        // A second refresh while one is in flight is ignored rather than queued, so a quick scroll
        // cannot load the same page twice.
        if (subscription != null && !subscription.isUnsubscribed())
            return;

        view.showLoadingView();

        // Page 1 means a fresh list, so old rows are removed before the new page arrives; later
        // pages append.
        if(page == 1)
            view.clearAdapterItems();

        // The strings after the shipping modes name related data to include with each order, such
        // as item counts, fulfillments, images and receipts.
        subscription = orderService.getOrdersObs(
                serviceType, page,
                Arrays.asList(
                        ShippingMode.REGULAR.getModeTitle(),
                        ShippingMode.MERCHANT_DELIVERY.getModeTitle(),
                        ShippingMode.CLICK_AND_COLLECT.getModeTitle()

                ),
                "order_item_count",
                "order_fulfillments",
                "product_images",
                "order_fulfillments.bees:bee_ratings:brand",
                "order_receipt")
                .flatMap(OrderHistoryPresenter::toObservable)
                .map(this::createItem)
                .toList()
                .subscribe(new Subscriber() {
                    // Called once per page with every row; the page number tells the view whether
                    // to replace or append.
                    public void showOrders(List<OrderHistoryAdapter.Item> items) {
                        view.dismissLoadingView();
                        view.setAdapterItems(items, page);
                        view.refreshEmptyView();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure the loading state is still cleared and the empty view
                        // refreshed, so the screen is not left spinning.
                        LogUtils.e(TAG, "Error while fetching order history ", throwable);
                        view.dismissLoadingView();
                        view.refreshEmptyView();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Subscriber receives Object, so the list built by toList is cast
                        // back to items here.
                        showOrders((List<OrderHistoryAdapter.Item>) o);
                    }
                });


        // Registered with the base presenter's subscriptions so it can be cancelled together with
        // the others.
        subscriptions.add(subscription);
    }

    /**
     * Splits each returned list of orders into single orders so each can be mapped to an item.
     */
    private static Observable<Order> toObservable(ArrayList<Order> orders) {
        return Observable.from(orders);
    }

    /**
     * Every order becomes a CreatedOrder for this presenter's service type; there is no other item
     * kind here.
     */
    private OrderHistoryAdapter.Item createItem(Order order) {
        OrderHistoryAdapter.Item item;
        item = new OrderHistoryAdapter.CreatedOrder(serviceType, order);
        return item;
    }

    /**
     * if order status in OrderDetail
     * is not in current cached order is not supported currently
     *
     * @param event event for order detail reloaded, contains status info
     */
    public void updateOrderByFulfillmentReloadEvent(@NonNull OrderFulfillmentReloadEvent event) {
        // Builds a probe order with only the id set, so the lookup below can only match on order
        // id and the event's service type.
        Order order = new Order();
        order.setId(event.getOrderId());
        OrderHistoryAdapter.CreatedOrder createdOrder = new OrderHistoryAdapter.CreatedOrder(event.getServiceType(), order);

        // create a new adapter item to find position that old item in recycle view
        int findItemIndex = view.findItem(createdOrder);
        // An index of -1 means the order is not on the loaded pages, and the event is dropped.
        if (findItemIndex > -1) {
            // get old adapter item from cache
            OrderHistoryAdapter.CreatedOrder oldOrder = (OrderHistoryAdapter.CreatedOrder)
                    view.getItemByIndex(findItemIndex);

            // merge the latest fulfillment statuses into the cached order
            Order mergeOrder = mergeFulfillments(oldOrder, event.getOrderDetailConsumer().getOrderFulfillments());
            // A null result means the cached order or either fulfillment list was missing, so the
            // row is left as it was.
            if (mergeOrder == null)
                return;

            // The cached item is updated in place and then re-sent so the view redraws that single
            // row.
            oldOrder.setOrder(mergeOrder);

            // update item
            view.updateOrderItem(findItemIndex, oldOrder);
        }

    }

    /**
     * update old order fulfillment status which order from history item
     * use some new order fulfillment
     *
     * @param reloadOrder        old history item
     * @param allOrderFulfillmentConsumers latest order detail response fulfillments
     * @return old order is updated
     */
    private Order mergeFulfillments(OrderHistoryAdapter.CreatedOrder reloadOrder,
                                    List<OrderFulfillmentConsumer> allOrderFulfillmentConsumers) {
        // Returns null when the cached order, its fulfillments or the latest fulfillments are
        // missing; the caller treats that as nothing to update.
        Order order = reloadOrder.getOrder();
        if (order == null
                || allOrderFulfillmentConsumers == null
                || order.getOrderFulfillments() == null)
            return null;

        // The list is copied, but it holds the same fulfillment objects, so the status changes
        // below also reach the cached order's own objects.
        List<OrderFulfillment> orderFulfillments = new ArrayList<>(order.getOrderFulfillments());
        // update status
        for (OrderFulfillment current : orderFulfillments) {
            for (OrderFulfillmentConsumer latest : allOrderFulfillmentConsumers) {
                // Matches by fulfillment id. Example: cached A and B, latest A marked delivered
                // and C, so A becomes delivered, B keeps its old status and C is ignored.
                if (current.getId().equals(latest.getId())) {
                    current.setFulfillmentStatus(latest.getFulfillmentStatus());
                }
            }
        }

        order.setOrderFulfillments(orderFulfillments);

        return order;
    }
}
