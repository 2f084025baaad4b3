/*
 * Shows a processing card for an offline order with its basket count, and opens the order details
 * screen when the card is tapped. The tap passes null and 0 for the other intent arguments
 * together with ShippingMode.OFFLINE. Nothing about the bound item reaches the details screen.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.orders.OrderFulfillmentDetailsActivity;
import com.dornemex.consumer.ui.main.orders.adapter.OrderHistoryAdapter;
import com.dornemex.core.data.enums.ShippingMode;

public class HabitatProcessingOrderViewHolder extends BaseRecyclerViewHolder<OrderHistoryAdapter.HabitatProcessingOrder> {

    @BindView(R.id.baskets_count)
    TextView tvBasketsCount;

    public HabitatProcessingOrderViewHolder(ViewGroup parent) {
        super(R.layout.item_habitat_processing_order, parent);
    }

    @Override
    public void bind(OrderHistoryAdapter.HabitatProcessingOrder data) {
        // The basket count fills a format string resource; data is read only here, never by
        // onClick.
        tvBasketsCount.setText(getContext().getString(R.string.baskets_count, data.getBasketsCount()));
    }

    @OnClick(R.id.root_view)
    @Override
    public void onClick(View v) {
        // The activity is started from the clicked view's context, while the intent is built with
        // the holder's getContext().
        Context context = v.getContext();
        context.startActivity(
                OrderFulfillmentDetailsActivity.newIntent(
                        getContext(),
                        null,
                        0,
                        null,
                        null,
                        ShippingMode.OFFLINE
                )
        );
    }
}
