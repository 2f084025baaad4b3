/*
 * The food variant of the fulfillment-items row, which differs from its parent only in the item
 * layout it passes up.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.ViewGroup;

import com.dornemex.consumer.R;

public class FoodOrderFulfillmentItemsHolder extends OrderFulfillmentItemsHolder {

    public FoodOrderFulfillmentItemsHolder(ViewGroup parent) {
        super(parent, R.layout.item_food_order_fulfillment_items);
    }
}
