/*
 * Feeds the order history list: each row is an Item subclass whose getType value picks the holder
 * built in onCreateViewHolder and the cast and bind call used in onBind. CreatedOrder wraps one
 * order and maps its service type to a row type, HabitatProcessingOrder carries a basket count,
 * and Footer owns a LoadMoreFooter for the load-more row. The listener passed to the constructor
 * is kept for the adapter's life and is handed only to groceries rows when they bind. updateItem
 * swaps one stored row and tells the RecyclerView to redraw just that position.
 */
package com.dornemex.consumer.ui.main.orders.adapter;

import android.view.ViewGroup;

import com.dornemex.consumer.ui.BaseAdapterItem;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.orders.holder.FoodOrderViewHolder;
import com.dornemex.consumer.ui.main.orders.holder.GroceriesOrderViewHolder;
import com.dornemex.consumer.ui.main.orders.holder.HabitatProcessingOrderViewHolder;
import com.dornemex.consumer.ui.main.orders.holder.LaundryOrderViewHolder;
import com.dornemex.consumer.ui.main.orders.holder.OrderHistoryCardTotalHolder;
import com.dornemex.consumer.view.LoadMoreFooter;
import com.dornemex.consumer.view.LoadMoreRecyclerViewHolder;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Order;

import java.util.List;

public class OrderHistoryAdapter extends BaseRecyclerViewAdapter<OrderHistoryAdapter.Item> {

    /**
     * Passed on each bind to GroceriesOrderViewHolder; laundry, food, footer and habitat rows bind
     * without it.
     */
    private OrderHistoryCardTotalHolder.Listener listener;

    public OrderHistoryAdapter(OrderHistoryCardTotalHolder.Listener listener) {
        this.listener = listener;
    }

    /**
     * Stores the new item first and then notifies, so the rebind triggered by notifyItemChanged
     * reads the new item; setItem alone would leave the shown row unchanged until something else
     * rebinds it.
     */
    public void updateItem(int position, Item item) {
        setItem(position, item);
        notifyItemChanged(position);
    }

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        // Type and item come from the same position, and the holder was created for that same
        // type, so each cast below matches the holder's class; a type code with no case binds
        // nothing.
        int type = getItemViewType(position);
        Item item = getItem(position);
        switch (type) {
            case Item.TYPE_GROCERIES:
                ((GroceriesOrderViewHolder) holder).bind((CreatedOrder) item, listener);
                break;
            case Item.TYPE_LAUNDRY:
                ((LaundryOrderViewHolder) holder).bind((CreatedOrder) item);
                break;
            case Item.TYPE_FOOD:
                ((FoodOrderViewHolder) holder).bind((CreatedOrder) item);
                break;
            case Item.TYPE_FOOTER:
                ((LoadMoreRecyclerViewHolder) holder).bind(((Footer) item).getFooter());
                break;
            case Item.TYPE_HABITAT_PROCESSING_ORDER:
                ((HabitatProcessingOrderViewHolder) holder).bind((HabitatProcessingOrder) item);
                break;
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder;
        // Any viewType not matched here, TYPE_GROCERIES included, gets a GroceriesOrderViewHolder.
        if (viewType == Item.TYPE_LAUNDRY) {
            holder = new LaundryOrderViewHolder(parent);
        } else if (viewType == Item.TYPE_FOOD) {
            holder = new FoodOrderViewHolder(parent);
        } else if (viewType == Item.TYPE_FOOTER) {
            holder = new LoadMoreRecyclerViewHolder(parent);
        } else if (viewType == Item.TYPE_HABITAT_PROCESSING_ORDER) {
            holder = new HabitatProcessingOrderViewHolder(parent);
        } else {
            holder = new GroceriesOrderViewHolder(parent);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the item's own getType, which keeps holder creation in onCreateViewHolder
        // and the casts in onBind in step.
        return getItem(position).getType();
    }

    /**
     * Row type codes returned by the subclasses' getType; each must stay distinct, since
     * RecyclerView reuses holders by view type and onBind casts by it.
     */
    public static abstract class Item extends BaseAdapterItem {

        public static final int TYPE_GROCERIES = 1;
        public static final int TYPE_LAUNDRY = 2;
        public static final int TYPE_FOOD = 3;
        public static final int TYPE_FOOTER = 6;
        public static final int TYPE_HABITAT_PROCESSING_ORDER = 7;

    }

    public static final class CreatedOrder extends Item {

        private ServiceType serviceType;
        private Order order;
        /**
         * Left null by the constructor and filled only through setItemsFulfillment.
         */
        private List<OrderHistoryCardAdapter.Item> itemsFulfillment;

        public CreatedOrder(ServiceType serviceType, Order order) {
            this.serviceType = serviceType;
            this.order = order;
        }

        public Order getOrder() {
            return order;
        }

        public void setOrder(Order order) {
            this.order = order;
        }

        public void setItemsFulfillment(List<OrderHistoryCardAdapter.Item> itemsFulfillment) {
            this.itemsFulfillment = itemsFulfillment;
        }

        public List<OrderHistoryCardAdapter.Item> getItemsFulfillment() {
            return itemsFulfillment;
        }


        @Override
        public int getType() {
            // Maps the service type to a row type: ServiceType.LAUNDRY gives 2 and a
            // LaundryOrderViewHolder, FOOD gives 3, and any other value, null included, gives
            // TYPE_GROCERIES.
            if (serviceType == ServiceType.LAUNDRY) {
                return TYPE_LAUNDRY;
            } else if (serviceType == ServiceType.FOOD) {
                return TYPE_FOOD;
            } else {
                return TYPE_GROCERIES;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Exact class match, so a CreatedOrder never equals another Item subclass.
            if (o == null || getClass() != o.getClass()) return false;

            CreatedOrder that = (CreatedOrder) o;

            // Equal only when both service types match and both orders are non-null with equal
            // ids; two wrappers holding different Order objects with the same id are equal, while
            // two wrappers with null orders are not.
            if (that.serviceType != null && that.serviceType.equals(serviceType)) {
                if (that.order != null && this.order != null && that.order.getId().equals(this.order.getId())) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    public static final class HabitatProcessingOrder extends Item {
        /**
         * Fixed at construction; the class has no setter.
         */
        private int basketsCount;

        public HabitatProcessingOrder(int basketsCount) {
            this.basketsCount = basketsCount;
        }

        public int getBasketsCount() {
            return basketsCount;
        }

        @Override
        public int getType() {
            return TYPE_HABITAT_PROCESSING_ORDER;
        }
    }

    public static final class Footer extends Item {
        private LoadMoreFooter footer;

        /**
         * Each Footer builds its own LoadMoreFooter, so its state belongs to this row alone.
         */
        public Footer() {
            footer = new LoadMoreFooter();
        }

        public LoadMoreFooter getFooter() {
            return footer;
        }

        @Override
        public int getType() {
            return TYPE_FOOTER;
        }
    }
}
