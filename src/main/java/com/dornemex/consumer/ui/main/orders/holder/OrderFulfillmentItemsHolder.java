/*
 * Shows the items of one drop-off fulfillment as a nested list grouped into fulfilled, replaced
 * and out-of-stock sections, each led by a header row, with an "add all to cart" action. bind
 * stores the order and fulfillment, sets the item count and reorder visibility, then fills the
 * inner adapter with a collapsed list. The adapter's view-more callback calls refreshItems, which
 * rebuilds the same list uncollapsed. isCompleted and fulfillmentConsumer are set by bind and read
 * by getAdapterItems and isDealEligible, so bind must run before either. Reorder clicks reach only
 * the listener passed to bind.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentDetailsAdapter;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentItemsAdapter;
import com.dornemex.core.data.enums.FulfillmentStatus;
import com.dornemex.core.data.enums.OrderItemFulfilmentStatus;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.OrderItem;
import com.dornemex.core.data.model.history.OrderDetailConsumer;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class OrderFulfillmentItemsHolder extends BaseRecyclerViewHolder<OrderFulfillmentDetailsAdapter.Item> {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.items_count_text)
    TextView itemsCountText;
    @BindView(R.id.add_all_to_cart)
    TextView addAllToCartText;
    @BindString(R.string.items_count)
    String itemsCount;

    private boolean isCompleted;
    private OrderDetailConsumer orderDetailConsumer;
    private OrderFulfillmentConsumer fulfillmentConsumer;
    /**
     * Shared by every instance and keyed by status title: fulfilled 1, replaced 3, pending 4, out
     * of stock 5; priority 2 is not in the map and is only given to the original row of a replaced
     * item.
     */
    private static HashMap<String, Integer> statusPriorities;
    /**
     * Collapsing applies only when a fulfillment has more than this many order items, and the
     * collapsed list stops after this many counted rows.
     */
    protected static final int COUNT_COLLAPSE_ITEMS = 5;

    private final OrderFulfillmentItemsAdapter itemsAdapter = new OrderFulfillmentItemsAdapter();
    private OrderFulfillmentDetailsAdapter.ReorderListener reorderListener;

    static {
        statusPriorities = new HashMap<>();
        statusPriorities.put(OrderItemFulfilmentStatus.REPLACED.getTitle(),3);
        statusPriorities.put(OrderItemFulfilmentStatus.OUT_OF_STOCK.getTitle(),5);
        statusPriorities.put(OrderItemFulfilmentStatus.FULFILLED.getTitle(), 1);
        statusPriorities.put(OrderItemFulfilmentStatus.PENDING.getTitle(), 4);
    }

    public OrderFulfillmentItemsHolder(ViewGroup parent) {
        super(R.layout.item_order_fulfillment_items, parent);
        setupRecyclerView();
    }

    /**
     * setupRecyclerView uses recyclerView at once, so any layout passed here must contain
     * recycler_view as well as the other bound ids.
     */
    OrderFulfillmentItemsHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(layoutId, parent);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(itemsAdapter);

        // View-more expands the list through refreshItems; single-item add-to-cart goes straight
        // to the reorder listener, if bind supplied one.
        itemsAdapter.setListener(new OrderFulfillmentItemsAdapter.Listener() {
            @Override
            public void onViewMore() {
                refreshItems();
            }

            @Override
            public void onAddToCart(@NonNull String id, int quantity) {
                if (reorderListener != null) reorderListener.onItemReorder(id, quantity);
            }
        });
    }

    @OnClick(R.id.add_all_to_cart)
    public void onAddAllToCartClick() {
        // Passes both the order id and the order number; reorderListener is set only by bind,
        // which also sets orderDetailConsumer.
        if (reorderListener != null) reorderListener.onReorder(orderDetailConsumer.getId(),
                orderDetailConsumer.getOrderNumber());
    }

    /**
     * Does nothing before the first bind or when the view has no context; otherwise shows every
     * row with no view-more cut-off.
     */
    private void refreshItems() {
        Context context = getContext();
        if (context == null || fulfillmentConsumer == null) return;

        List<OrderFulfillmentItemsAdapter.Item> adapterItems = getAdapterItems(fulfillmentConsumer, false);
        itemsAdapter.setItems(adapterItems);
        itemsAdapter.notifyDataSetChanged();
    }

    public void bind(OrderFulfillmentDetailsAdapter.Item item, CartManager cartManager,
                     final OrderFulfillmentDetailsAdapter.ReorderListener listener) {
        this.reorderListener = listener;
        orderDetailConsumer = item.getOrderDetailConsumer();
        fulfillmentConsumer = item.getDropOffOrderFulfillmentConsumer();
        itemsAdapter.setCartManager(cartManager);
        // The count is the number of order items in this fulfillment, not the number of rows the
        // adapter shows.
        itemsCountText.setText(String.format(itemsCount, fulfillmentConsumer.getOrderItems().size()));
        // The status match ignores case; this flag also gates deal eligibility and is stored on
        // each row built afterwards.
        isCompleted = FulfillmentStatus.COMPLETED.getStatusText().equalsIgnoreCase(fulfillmentConsumer.getFulfillmentStatus());
        // Hidden unless the fulfillment is completed, its order has a country code equal to the
        // session's current one (ignoring case), and shipping is neither offline nor scan-and-go;
        // for example, a completed order whose country differs from the session country hides the
        // button.
        boolean isInvisibleReorder = !isCompleted
                || TextUtils.isEmpty(orderDetailConsumer.getCountryCode())
                || !orderDetailConsumer.getCountryCode().equalsIgnoreCase(Session.getInstance().getCurrentCountryCode())
                || fulfillmentConsumer.getShippingMode() == ShippingMode.OFFLINE
                || fulfillmentConsumer.getShippingMode() == ShippingMode.SCAN_AND_GO;
        addAllToCartText.setVisibility(isInvisibleReorder ? View.GONE : View.VISIBLE);

        // The first display after bind is collapsed; a full list only appears through view-more.
        List<OrderFulfillmentItemsAdapter.Item> adapterItems = getAdapterItems(fulfillmentConsumer, true);
        itemsAdapter.setItems(adapterItems);
        itemsAdapter.notifyDataSetChanged();
    }

    /**
     * @param collapseItemsTobeShown  collapse items and show items depending on
     *                                {@link #COUNT_COLLAPSE_ITEMS}
     */
    @NonNull
    protected List<OrderFulfillmentItemsAdapter.Item> getAdapterItems
            (OrderFulfillmentConsumer consumer, boolean collapseItemsTobeShown) {
        List<OrderFulfillmentItemsAdapter.Item> unfilteredItems = new ArrayList<>();
        List<OrderFulfillmentItemsAdapter.Item> fulfilledItems = new ArrayList<>();
        List<OrderFulfillmentItemsAdapter.Item> replacedItems = new ArrayList<>();
        List<OrderFulfillmentItemsAdapter.Item> outOfStockItems = new ArrayList<>();
        List<OrderFulfillmentItemsAdapter.Item> adapterItems = new ArrayList<>();
        ServiceType serviceType = ServiceType.fromValue(consumer.getServiceType());

        //Map item according to its status
        StreamSupport.stream(consumer.getOrderItems())
                .map(orderItem -> {
                    // The status title is looked up in statusPriorities; a status that is not in
                    // the map yields null, and unboxing it throws NullPointerException.
                    int priority = statusPriorities.get(orderItem.getFulfillmentStatus());
                    // Fulfilled and replaced items use the fulfilled free quantity, while pending
                    // and out-of-stock items use the ordered free quantity.
                    int freeQuantity = (priority == 1 || priority == 3) ? orderItem.getFulfilledTotalFreeQuantity() : orderItem.getFreeQuantity();
                    OrderFulfillmentItemsAdapter.Item mappedItem;
                    // A replaced item adds a priority-3 row and a priority-2 row for the same
                    // order item, followed by a matching pair of free-item rows when the free
                    // quantity is non-zero, for up to four rows.
                    if (priority == 3) {
                        mappedItem = new OrderFulfillmentItemsAdapter.Item(serviceType, orderItem, priority, isCompleted, consumer.getBrand(), consumer.getShippingMode());
                        replacedItems.add(mappedItem);

                        OrderFulfillmentItemsAdapter.Item originalItem = new OrderFulfillmentItemsAdapter.Item(serviceType, orderItem, 2, isCompleted, consumer.getBrand(), consumer.getShippingMode());
                        replacedItems.add(originalItem);
                        if (freeQuantity != 0) {
                            mappedItem = new OrderFulfillmentItemsAdapter.Item.DealFreeItem(serviceType, orderItem, priority, false, consumer.getBrand(), consumer.getShippingMode());
                            replacedItems.add(mappedItem);

                            OrderFulfillmentItemsAdapter.Item freeOriginalItem = new OrderFulfillmentItemsAdapter.Item.DealFreeItem(serviceType, orderItem, 2, false, consumer.getBrand(), consumer.getShippingMode());
                            replacedItems.add(freeOriginalItem);
                        }
                    } else if (priority == 5) {
                        mappedItem = new OrderFulfillmentItemsAdapter.Item(serviceType, orderItem, priority, isCompleted, consumer.getBrand(), consumer.getShippingMode());
                        outOfStockItems.add(mappedItem);
                    } else {
                        mappedItem = new OrderFulfillmentItemsAdapter.Item(serviceType, orderItem, priority, isDealEligible(orderItem), consumer.getBrand(), consumer.getShippingMode());
                        fulfilledItems.add(mappedItem);

                        if (freeQuantity != 0) {
                            mappedItem = new OrderFulfillmentItemsAdapter.Item.DealFreeItem(serviceType, orderItem, priority, false, consumer.getBrand(), consumer.getShippingMode());
                            fulfilledItems.add(mappedItem);
                        }
                    }
                    return mappedItem;
                }).collect(Collectors.toList());

        //Add all FULFILLED items
        if(!fulfilledItems.isEmpty()) {
            unfilteredItems.add(new OrderFulfillmentItemsAdapter.Item(serviceType, OrderItemFulfilmentStatus.FULFILLED.getTitle(), consumer.getBrand()));
            unfilteredItems.addAll(fulfilledItems);
            unfilteredItems.get(unfilteredItems.size()-1).setLast(true);
        }

        //Then add all REPLACED items
        if(!replacedItems.isEmpty()) {
            unfilteredItems.add(new OrderFulfillmentItemsAdapter.Item(serviceType, OrderItemFulfilmentStatus.REPLACED.getTitle(), consumer.getBrand()));
            unfilteredItems.addAll(replacedItems);
            unfilteredItems.get(unfilteredItems.size()-1).setLast(true);
        }

        //Last ones are OUT_OF_STOCK items
        if(!outOfStockItems.isEmpty()) {
            unfilteredItems.add(new OrderFulfillmentItemsAdapter.Item(serviceType, OrderItemFulfilmentStatus.OUT_OF_STOCK.getTitle(), consumer.getBrand()));
            unfilteredItems.addAll(outOfStockItems);
            unfilteredItems.get(unfilteredItems.size()-1).setLast(true);
        }
        fulfilledItems.clear();
        replacedItems.clear();
        outOfStockItems.clear();

        // For example, with seven order items, bind collapses the list while refreshItems, which
        // passes false, shows every row.
        boolean needCollapseItems = consumer.getOrderItems().size() > COUNT_COLLAPSE_ITEMS
                && collapseItemsTobeShown;

        if (needCollapseItems) {
            int countItem = 0;
            // Headers and rows whose type is neither 3 nor 5 are copied without being counted, so
            // the cut-off falls right after the fifth counted row.
            for (int i = 0; i < unfilteredItems.size(); i++) {
                adapterItems.add(unfilteredItems.get(i));

                int type = unfilteredItems.get(i).getType();
                if (type == 3 || type == 5) countItem++;
                if (countItem >= COUNT_COLLAPSE_ITEMS) break;
            }
            // There is always at least one row here, because more than five order items fill at
            // least one section; the final shown row carries both the last and view-more flags.
            adapterItems.get(adapterItems.size() - 1).setLast(true);
            adapterItems.get(adapterItems.size() - 1).setViewMore(true);
        } else {
            adapterItems.addAll(unfilteredItems);
        }
        return adapterItems;
    }

    /**
     * An item without a used deal is not eligible when another item of the same product
     * in this fulfillment already used the deal.
     */
    private boolean isDealEligible(final OrderItem orderItem) {
        // the item used the deal itself
        if (orderItem.getFulfilledDealCount() != 0) return isCompleted;
        // disallow if the deal was used on another item of the same product
        for (OrderItem fulfillmentOrderItem : fulfillmentConsumer.getOrderItems()) {
            // The loop also visits orderItem itself, which cannot return false because its own
            // deal count is zero at this point.
            if (fulfillmentOrderItem.getProductId() != orderItem.getProductId()) continue;
            if (fulfillmentOrderItem.getFulfilledDealCount() != 0) return false;
        }
        return isCompleted;
    }

    @Override
    public void bind(OrderFulfillmentDetailsAdapter.Item item) {
        // Passes a null cart manager and a null listener, so reorder and add-to-cart actions do
        // nothing after this bind.
        bind(item, null, null);
    }
}
