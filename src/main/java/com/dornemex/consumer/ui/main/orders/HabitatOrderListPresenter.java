/*
 * Loads pages of grocery and food order history for offline and scan-and-go shipping modes. Page 1
 * also carries a row counting packages in processing, scanned, packed or stored status. refresh
 * zips that count with the page of orders, puts the processing row first when the count is
 * positive, and hands the list to the view with its page number. Page 1 clears the list first. An
 * error in either source shows no new rows and only refreshes the empty view.
 */
package com.dornemex.consumer.ui.main.orders;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.PageableBasePresenter;
import com.dornemex.consumer.ui.main.orders.adapter.OrderHistoryAdapter;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.OrderFulfillment;
import com.dornemex.core.service.OrderService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.habitat.model.Status;
import com.dornemex.habitat.service.HabitatService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

public class HabitatOrderListPresenter extends PageableBasePresenter {

    private static final String TAG = HabitatOrderListPresenter.class.getSimpleName();

    @NonNull
    private final OrderHistoryView view;
    @NonNull
    private final OrderService orderService;
    @NonNull
    private final HabitatService habitatService;
    @NonNull
    private final Session session;

    public HabitatOrderListPresenter(@NonNull final OrderHistoryView view,
                                     @NonNull final OrderService orderService,
                                     @NonNull final HabitatService habitatService,
                                     @NonNull final Session session) {
        this.view = view;
        this.orderService = orderService;
        this.habitatService = habitatService;
        this.session = session;
    }

    @Override
    public void loadData() {
        // The initial load is page 1, which clears the list and is the only page that can include
        // the processing row.
        refresh(1);
    }

    @Override
    public void refresh(final int page) {
        view.showLoadingView();
        if (page == 1) {
            view.clearAdapterItems();
        }

        // zip emits once both the count and the page of orders arrive. No scheduler is applied
        // here, so the callbacks run on the thread where the sources emit.
        addSubscription(
                Observable.zip(fetchProcessingCount(page), fetchOrders(page), HabitatOrderListPresenter::combineOrders)
                        .subscribe(items -> showOrders(page, items), this::showError));
    }

    /**
     * Example: a count of 3 with 10 orders gives 11 rows with the processing row first, while a
     * count of 0 gives just the 10 orders.
     */
    private static List combineOrders(Integer processingCount, List orders) {
        List combined = new ArrayList<>();
        if (processingCount > 0) {
            combined.add(0, new OrderHistoryAdapter.HabitatProcessingOrder(processingCount));
        }
        combined.addAll(orders);

        return combined;
    }

    private void showOrders(final int page, List items) {
        view.dismissLoadingView();
        // The page number goes with the rows; for page 1 the list was already cleared in refresh.
        view.setAdapterItems(items, page);
        view.refreshEmptyView();
    }

    private void showError(final Throwable throwable) {
        view.dismissLoadingView();
        view.refreshEmptyView();
        LogUtils.e(TAG, throwable);
    }

    private Observable<Integer> fetchProcessingCount(int page) {
        // The processing row belongs only at the top of page 1. On later pages, or with no user id
        // or access token, there is no package call and the count is taken as 0.
        if (page != 1 || session.getHabitatUserId() == 0 || TextUtils.isEmpty(session.getHabitatAccessToken())) {
            return Observable.just(0);
        }

        // The page is always 1 at this point; a null package list counts as 0.
        return habitatService.fetchPackages(session.getHabitatUserId(),
                session.getHabitatAccessToken(),
                Arrays.asList(Status.PROCESSING, Status.SCANNED, Status.PACKED, Status.STORED),
                page)
                .map(incomingPackages -> HabitatOrderListPresenter.countPackages((List) incomingPackages));
    }

    private static Integer countPackages(List packages) {
        return packages == null ? 0 : packages.size();
    }

    private Observable<List<OrderHistoryAdapter.Item>> fetchOrders(int page) {
        // Requests grocery and food orders of offline or scan-and-go shipping mode together with
        // the listed related data, then turns each order into a history row in response order.
        return orderService.getOrdersObs(
                Arrays.asList(ServiceType.GROCERIES.getValue(), ServiceType.FOOD.getValue()),
                page,
                Arrays.asList(ShippingMode.OFFLINE.getModeTitle(), ShippingMode.SCAN_AND_GO.getModeTitle()),
                "order_item_count",
                "order_fulfillments",
                "product_images",
                "order_fulfillments.bees:bee_ratings:brand",
                "order_receipt")
                .flatMap(Observable::from)
                .map(HabitatOrderListPresenter::toOrderItem)
                .toList();
    }

    /**
     * The row's service type comes from the first fulfillment, so every order needs at least one.
     * An empty list makes get(0) throw, which fails the whole page through showError.
     */
    private static OrderHistoryAdapter.Item toOrderItem(Order order) {
        String serviceType = order.getOrderFulfillments().get(0).getServiceType();
        return new OrderHistoryAdapter.CreatedOrder(ServiceType.fromValue(serviceType), order);
    }
}
