/*
 * Builds the rows shown inside one order card: an Item is a fulfillment row holding one drop-off
 * fulfillment or a pick-up and drop-off pair plus an index, or a total row holding the order's
 * whole fulfillment list. getItemViewType reads the type field that the chosen constructor set,
 * onCreateViewHolder maps both fulfillment types to one holder and everything else to the total
 * holder, and onBind dispatches by holder class. setListener should run before rows bind, since
 * total rows receive whatever listener is set at that moment, possibly null.
 */
package com.dornemex.consumer.ui.main.orders.adapter;

import android.view.ViewGroup;

import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.orders.holder.OrderHistoryCardFulfillmentHolder;
import com.dornemex.consumer.ui.main.orders.holder.OrderHistoryCardTotalHolder;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.OrderFulfillment;

import java.util.List;

public class OrderHistoryCardAdapter extends BaseRecyclerViewAdapter<OrderHistoryCardAdapter.Item> {

    private OrderHistoryCardTotalHolder.Listener listener;

    public void setListener(OrderHistoryCardTotalHolder.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        Item item = getItem(position);
        // Dispatches by holder class, not view type; any holder that is not a fulfillment holder
        // is treated as a total holder.
        if (holder instanceof OrderHistoryCardFulfillmentHolder) {
            ((OrderHistoryCardFulfillmentHolder) holder).bind(item);
        } else {
            ((OrderHistoryCardTotalHolder) holder).bind(item, listener);
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both fulfillment types share one holder class; TYPE_ORDER_TOTAL and any other code get
        // the total holder.
        if (viewType == Item.TYPE_ORDER_FULFILLMENT || viewType == Item.TYPE_ORDER_FULFILLMENT_LAUNDRY) {
            return new OrderHistoryCardFulfillmentHolder(parent);
        }
        return new OrderHistoryCardTotalHolder(parent);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    public static final class Item {
        public static final int TYPE_ORDER_FULFILLMENT = 1;
        public static final int TYPE_ORDER_FULFILLMENT_LAUNDRY = 2;
        public static final int TYPE_ORDER_TOTAL = 3;

        /**
         * Set only by the constructor used and never changed afterwards.
         */
        private int type;
        private int index;

        private Order order;

        private OrderFulfillment pickUpOrderFulfillment;
        private OrderFulfillment dropOffOrderFulfillment;

        private List<OrderFulfillment> fulfillments;


        /**
         * Single drop-off row: pickUpOrderFulfillment and fulfillments stay null.
         */
        public Item(Order order, OrderFulfillment dropOffOrderFulfillment, int index) {
            type = TYPE_ORDER_FULFILLMENT;
            this.index = index;
            this.dropOffOrderFulfillment = dropOffOrderFulfillment;
            this.order = order;
        }

        /**
         * Pick-up plus drop-off row; fulfillments stays null.
         */
        public Item(Order order, OrderFulfillment pickUpOrderFulfillment, OrderFulfillment dropOffOrderFulfillment, int index) {
            type = TYPE_ORDER_FULFILLMENT_LAUNDRY;
            this.index = index;
            this.pickUpOrderFulfillment = pickUpOrderFulfillment;
            this.dropOffOrderFulfillment = dropOffOrderFulfillment;
            this.order = order;
        }

        /**
         * Total row: index stays 0 and both single fulfillments stay null, so getIndex and the
         * fulfillment getters give 0 and null here.
         */
        public Item(Order order, List<OrderFulfillment> fulfillments) {
            type = TYPE_ORDER_TOTAL;
            this.fulfillments = fulfillments;
            this.order = order;
        }

        public Order getOrder() {
            return order;
        }

        public int getIndex() {
            return index;
        }

        public OrderFulfillment getDropOffOrderFulfillment() {
            return dropOffOrderFulfillment;
        }

        public OrderFulfillment getPickUpOrderFulfillment() {
            return pickUpOrderFulfillment;
        }
    }
}
