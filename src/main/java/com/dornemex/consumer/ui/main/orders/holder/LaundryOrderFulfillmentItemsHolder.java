/*
 * Builds the item list for a laundry order's fulfillment card and hides the add-all-to-cart text
 * that the parent holder binds. For orders not yet completed, items come from createItem. If
 * limitItems is set and there are more than five items, only the first five are kept, and the last
 * kept item is also flagged for view more. Completed orders list every item through
 * createItemAndCollect. The last item in the returned list is marked whenever the list is
 * non-empty. The two paths pass 4 and 1 to the item constructor.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentDetailsAdapter;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentItemsAdapter;
import com.dornemex.core.data.enums.FulfillmentStatus;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.OrderItem;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class LaundryOrderFulfillmentItemsHolder extends OrderFulfillmentItemsHolder {

    public LaundryOrderFulfillmentItemsHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void bind(OrderFulfillmentDetailsAdapter.Item data, CartManager cartManager, OrderFulfillmentDetailsAdapter.ReorderListener reorderListener) {
        super.bind(data, cartManager, reorderListener);
        // Runs after super.bind so the parent's binding cannot leave the text visible.
        addAllToCartText.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    protected List<OrderFulfillmentItemsAdapter.Item> getAdapterItems(OrderFulfillmentConsumer consumer, boolean limitItems) {
        List<OrderFulfillmentItemsAdapter.Item> adapterItems = new ArrayList<>();
        // Example: 7 items with limitItems gives true and 5 rows, while exactly 5 items give false
        // and all 5 rows.
        boolean enableViewMore = consumer.getOrderItems().size() > 5 && limitItems;
        // The status text is compared to COMPLETED's text ignoring case, and a null status counts
        // as not completed.
        if(!FulfillmentStatus.COMPLETED.getStatusText().equalsIgnoreCase(consumer.getFulfillmentStatus())) {
            adapterItems = StreamSupport.stream(consumer.getOrderItems())
                    .limit(enableViewMore ? 5L : consumer.getOrderItems().size())
                    .map(orderItem -> createItem(consumer, orderItem))
                    .collect(Collectors.toList());
            if (!adapterItems.isEmpty()) {
                adapterItems.get(adapterItems.size() - 1).setLast(true);
            }
            // Needs no empty check, since enableViewMore implies more than five items and so a
            // list of five. That last item gets both the last and the view-more flag.
            if(enableViewMore) {
                adapterItems.get(adapterItems.size() - 1).setViewMore(true);
            }
        } else {
            List<OrderFulfillmentItemsAdapter.Item> allItems = new ArrayList<>();
            // The stream runs only for its side effect: createItemAndCollect appends each item to
            // allItems in order, and the collected list is discarded.
            StreamSupport.stream(consumer.getOrderItems())
                    .map(orderItem -> createItemAndCollect(consumer, allItems, orderItem))
                    .collect(Collectors.toList());

            // An order with no items yields an empty list on this path too.
            if (!allItems.isEmpty()) {
                adapterItems.addAll(allItems);
                adapterItems.get(adapterItems.size() - 1).setLast(true);
            }
        }
        return adapterItems;
    }

    private static OrderFulfillmentItemsAdapter.Item createItem(OrderFulfillmentConsumer consumer, OrderItem orderItem) {
        return new OrderFulfillmentItemsAdapter.Item(ServiceType.LAUNDRY, orderItem, 4, consumer.getBrand(), consumer.getShippingMode());
    }
    /**
     * Unlike createItem, this passes 1 and also appends the item to allItems, which the completed
     * path reads.
     */
    private static OrderFulfillmentItemsAdapter.Item createItemAndCollect(OrderFulfillmentConsumer consumer, List<OrderFulfillmentItemsAdapter.Item> allItems, OrderItem orderItem) {
        OrderFulfillmentItemsAdapter.Item item = new OrderFulfillmentItemsAdapter.Item(ServiceType.LAUNDRY, orderItem, 1, consumer.getBrand(), consumer.getShippingMode());
        allItems.add(item);
        return item;
    }
}
