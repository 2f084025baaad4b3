/*
 * Lists what the order history presenter needs from its screen: paged item loading, clearing,
 * empty-state refresh, and finding and replacing a single row by index.
 */
package com.dornemex.consumer.ui.main.orders;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.consumer.ui.main.orders.adapter.OrderHistoryAdapter;

import java.util.List;

public interface OrderHistoryView extends BaseView {
    void refreshEmptyView();

    void setAdapterItems(List<OrderHistoryAdapter.Item> items, int page);

    void clearAdapterItems();

    void updateOrderItem(int index, OrderHistoryAdapter.CreatedOrder updateItem);

    /**
     * Returns the row index of a matching item, or a value the presenter treats as not found when
     * it is below zero.
     */
    int findItem(OrderHistoryAdapter.CreatedOrder orderItem);

    OrderHistoryAdapter.Item getItemByIndex(int index);
}
