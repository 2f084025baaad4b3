/*
 * A food order row in the order history list that adds no behaviour of its own. Its bind override
 * simply delegates to the parent.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.ViewGroup;

import com.dornemex.consumer.ui.main.orders.adapter.OrderHistoryAdapter;

public class FoodOrderViewHolder extends OrderViewHolder {

    public FoodOrderViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void bind(OrderHistoryAdapter.CreatedOrder item) {
        super.bind(item);
    }
}
