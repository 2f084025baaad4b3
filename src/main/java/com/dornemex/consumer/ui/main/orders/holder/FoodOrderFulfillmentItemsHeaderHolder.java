/*
 * A header row for a group of order items that turns the group's fulfillment status into a section
 * title.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentItemsAdapter;
import com.dornemex.core.data.enums.OrderItemFulfilmentStatus;

public class FoodOrderFulfillmentItemsHeaderHolder extends BaseRecyclerViewHolder<OrderFulfillmentItemsAdapter.Item> {

    @BindView(R.id.order_detail_sub_header)
    TextView header;

    @BindString(R.string.fulfilled_items)
    String fulfilledItemsText;

    @BindString(R.string.substituted_items)
    String substitutedItemsText;

    public FoodOrderFulfillmentItemsHeaderHolder(ViewGroup parent) {
        super(R.layout.item_food_fulfillment_items_header, parent);
    }

    @Override
    public void bind(OrderFulfillmentItemsAdapter.Item item) {
        // The status is compared case-insensitively with each enum title in turn; for example,
        // "replaced" matches REPLACED and gives the substituted-items text. The unavailable text
        // is read from the context on each bind instead of being bound once. Any other status,
        // including null, gives null, which leaves the header empty.
        String headerStr = OrderItemFulfilmentStatus.FULFILLED.getTitle().equalsIgnoreCase(item.getFulfillmentStatus())
                ? fulfilledItemsText
                : OrderItemFulfilmentStatus.REPLACED.getTitle().equalsIgnoreCase(item.getFulfillmentStatus())
                    ? substitutedItemsText
                    : OrderItemFulfilmentStatus.OUT_OF_STOCK.getTitle().equalsIgnoreCase(item.getFulfillmentStatus())
                        ? getContext().getString(R.string.unavailable_items)
                        : null;
        header.setText(headerStr);
    }
}
