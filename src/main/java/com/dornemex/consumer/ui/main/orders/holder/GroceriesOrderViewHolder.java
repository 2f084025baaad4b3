/*
 * Groceries order-history row that hands a total-card listener to the card adapter it creates.
 * bind stores the listener before calling super.bind so that createAdapter sees it whenever it
 * runs. The adapter receives the field's value at the moment createAdapter is called, and later
 * changes to the field do not reach it.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.ViewGroup;

import com.dornemex.consumer.ui.main.orders.adapter.OrderHistoryAdapter;
import com.dornemex.consumer.ui.main.orders.adapter.OrderHistoryCardAdapter;

public class GroceriesOrderViewHolder extends OrderViewHolder {

    private OrderHistoryCardTotalHolder.Listener listener;

    public GroceriesOrderViewHolder(ViewGroup parent){
        super(parent);
    }

    public void bind(OrderHistoryAdapter.CreatedOrder item, OrderHistoryCardTotalHolder.Listener listener) {
        this.listener = listener;
        super.bind(item);
    }

    @Override
    protected OrderHistoryCardAdapter createAdapter() {
        OrderHistoryCardAdapter orderHistoryCardAdapter = new OrderHistoryCardAdapter();
        orderHistoryCardAdapter.setListener(listener);
        return orderHistoryCardAdapter;
    }
}
