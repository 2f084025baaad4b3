/*
 * Shows the scan-and-go tracker row for groceries by inflating its own layout. bind reads nothing
 * from its item, so every row looks like the inflated layout.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.ViewGroup;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentDetailsAdapter;

public class ScanAndGoStatusHolder extends BaseRecyclerViewHolder<OrderFulfillmentDetailsAdapter.Item.GroceriesScanAndGoStatusTracker> {
    public ScanAndGoStatusHolder(ViewGroup viewGroup) {
        super(R.layout.item_groceries_scan_and_go_tracker, viewGroup);
    }

    @Override
    public void bind(OrderFulfillmentDetailsAdapter.Item.GroceriesScanAndGoStatusTracker groceriesScanAndGoStatusTracker) {

    }
}
