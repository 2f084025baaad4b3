/*
 * Renders one order card in the order history: an order-number header and a nested list of
 * fulfillment rows followed by a summary row. The constructor sets up the nested RecyclerView once
 * with a linear layout and a divider decoration. Each bind clears the old adapter and builds the
 * item list on first use, caching it in the CreatedOrder. It then installs a fresh adapter from
 * the overridable createAdapter. The header uses the food pickup wording when any fulfillment is
 * food click-and-collect.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.orders.adapter.OrderHistoryAdapter;
import com.dornemex.consumer.ui.main.orders.adapter.OrderHistoryCardAdapter;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.OrderFulfillment;

import java.util.ArrayList;
import java.util.List;

public abstract class OrderViewHolder extends BaseRecyclerViewHolder<OrderHistoryAdapter.CreatedOrder> {

    @BindView(R.id.recycler_view_fulfillments)
    RecyclerView fulfillmentsRecyclerView;

    @BindView(R.id.order_number_text)
    TextView orderNumberText;

    public OrderViewHolder(ViewGroup parent) {
        super(R.layout.item_order_v2, parent);
        // A LinearLayoutManager built from just a context lays out rows vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // A fixed size lets the list avoid resizing itself when the adapter's contents change.
        fulfillmentsRecyclerView.setHasFixedSize(true);
        fulfillmentsRecyclerView.setLayoutManager(layoutManager);

        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.bg_concrete_divider);
        OrderHistoryCardFulfillmentHolder.ItemDecoration itemDecoration = new OrderHistoryCardFulfillmentHolder.ItemDecoration(divider);
        fulfillmentsRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void bind(OrderHistoryAdapter.CreatedOrder createdOrder) {
        Context context = getContext();
        // Without a context no strings can be read, so the card is left as it is.
        if (context == null) {
            return;
        }
        Order order = createdOrder.getOrder();
        String orderNumber;

        if (isFoodClickAndCollect(order)) {
            orderNumber = String.format(context.getString(R.string.food_pickup_tracking_order_label), order.getOrderNumber());
        } else {
            orderNumber = String.format(context.getString(R.string.order_number), order.getOrderNumber());
        }

        orderNumberText.setText(orderNumber);

        RecyclerView.Adapter adapter = fulfillmentsRecyclerView.getAdapter();
        // Empties the previous order's rows from the adapter that is about to be replaced.
        if (adapter != null && adapter instanceof BaseRecyclerViewAdapter) {
            ((BaseRecyclerViewAdapter) adapter).clearItems();
        }

        // Items are built once per CreatedOrder and stored on it, so binding the same order again
        // reuses them. An empty list counts as absent and is rebuilt.
        if (createdOrder.getItemsFulfillment() == null || createdOrder.getItemsFulfillment().isEmpty()) {
            createdOrder.setItemsFulfillment(getFulfillmentsAdapterItems(order));
        }

        OrderHistoryCardAdapter adapterV2 = createAdapter();
        adapterV2.setItems(createdOrder.getItemsFulfillment());
        // Passing true removes and recycles the old adapter's views instead of reusing them with
        // the new adapter.
        fulfillmentsRecyclerView.swapAdapter(adapterV2, true);
    }

    /**
     * Subclasses can override this to supply another card adapter; bind uses whatever it returns.
     */
    protected OrderHistoryCardAdapter createAdapter() {
        return new OrderHistoryCardAdapter();
    }

    private boolean isFoodClickAndCollect(Order order) {
        List<OrderFulfillment> fulfillments = order.getOrderFulfillments();
        if (fulfillments == null || fulfillments.isEmpty()){
            return false;
        }

        for (OrderFulfillment orderFulfillment : order.getOrderFulfillments()) {
            // Returns true at the first fulfillment whose service type matches food and whose
            // shipping mode is click-and-collect; one such fulfillment is enough.
            if (ServiceType.FOOD.equalsFrom(orderFulfillment.getServiceType())
                    && ShippingMode.CLICK_AND_COLLECT == orderFulfillment.getShippingMode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * For n fulfillments the list holds n+1 items: one per fulfillment with its zero-based
     * position, then a summary item built from the whole list. For example, two fulfillments give
     * positions 0 and 1 plus the summary. A null fulfillment list gives an empty list with no
     * summary.
     */
    protected List<OrderHistoryCardAdapter.Item> getFulfillmentsAdapterItems(Order order) {
        List<OrderHistoryCardAdapter.Item> items = new ArrayList<>();
        if (order.getOrderFulfillments() == null) {
            return items;
        }
        int position = 0;
        for (OrderFulfillment fulfillment : order.getOrderFulfillments()) {
            items.add(new OrderHistoryCardAdapter.Item(order, fulfillment, position));
            position++;
        }
        // for displaying the summary
        items.add(new OrderHistoryCardAdapter.Item(order, order.getOrderFulfillments()));
        return items;
    }
}
