/*
 * Feeds an order-details RecyclerView from a list of Item objects, each of which reports a fixed
 * view type through getType(). getItemViewType passes that number on, onCreateViewHolder turns it
 * into a holder, and onBind casts both the holder and the item back to the matching subclasses.
 * The values set through the setters (service type, cart manager, listeners, rating flag) are read
 * only when holders are created or bound, so they must be in place before the list is first shown.
 * The two food status holders are kept in fields, so the fragment can push live updates such as
 * minutes and the GPS prompt straight into them.
 */
package com.dornemex.consumer.ui.main.orders.adapter;

import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.ui.BaseAdapterItem;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.orders.OrderFulfillmentDetailsFragment;
import com.dornemex.consumer.ui.main.orders.holder.FoodOfflineStatusHolder;
import com.dornemex.consumer.ui.main.orders.holder.FoodOrderFulfillmentItemsHolder;
import com.dornemex.consumer.ui.main.orders.holder.FoodStatusHolder;
import com.dornemex.consumer.ui.main.orders.holder.GroceriesOfflineStatusHolder;
import com.dornemex.consumer.ui.main.orders.holder.GroceriesStatusHolder;
import com.dornemex.consumer.ui.main.orders.holder.LaundryOrderFulfillmentItemsHolder;
import com.dornemex.consumer.ui.main.orders.holder.LaundryStatusHolder;
import com.dornemex.consumer.ui.main.orders.holder.OfflineOrderInfoHolder;
import com.dornemex.consumer.ui.main.orders.holder.OrderFulfillmentItemsHolder;
import com.dornemex.consumer.ui.main.orders.holder.OrderFulfillmentTotalHolder;
import com.dornemex.consumer.ui.main.orders.holder.OrderInfoHolder;
import com.dornemex.consumer.ui.main.orders.holder.ScanAndGoStatusHolder;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.StatusTimeline;
import com.dornemex.core.data.model.history.OrderDetailConsumer;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;

import java.util.List;

public class OrderFulfillmentDetailsAdapter extends BaseRecyclerViewAdapter<OrderFulfillmentDetailsAdapter.Item> {
    private OrderFulfillmentDetailsFragment.OrderCancelListener orderCancelListener;
    private ReorderListener reorderListener;
    /**
     * Read only in onCreateViewHolder, to pick the holder class for TYPE_ITEMS. Changing it later
     * does not affect holders already created.
     */
    private ServiceType serviceType;

    /**
     * Cached single instances, reused for every row of their type. They stay null until the first
     * such row is created, which is why the forwarding methods below check for null.
     */
    private FoodStatusHolder foodStatusHolder;
    private FoodOfflineStatusHolder foodOfflineStatusHolder;

    /**
     * Handed to the items holder on each bind. It is null until setCartManager is called.
     */
    private CartManager cartManager;

    /**
     * Read on every bind of the groceries status row, so a change shows only after that row is
     * rebound.
     */
    private boolean showBeeRatingDialog;

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        // Dispatches on the holder's view type, which came from getItemViewType for this same
        // position. The item here is therefore of the subclass each cast expects.
        Item item = getItem(position);
        switch (holder.getItemViewType()) {
            case Item.TYPE_ORDER_INFO:
                ((OrderInfoHolder)holder).bind((Item.OrderInfo)item);
                break;
            // The items holder receives the base Item, because the holder class already varies
            // with serviceType.
            case Item.TYPE_ITEMS:
                ((OrderFulfillmentItemsHolder)holder).bind(item, cartManager, reorderListener);
                break;
            case Item.TYPE_TOTAL:
                ((OrderFulfillmentTotalHolder)holder).bind((Item.Total)item, orderCancelListener);
                break;
            // Groceries has no pick-up leg, so the pair's first element is null and only the
            // drop-off fulfillment is passed.
            case Item.TYPE_STATUS_TRACKER_GROCERIES:
                ((GroceriesStatusHolder)holder).bind(Pair.create(null, item.getDropOffOrderFulfillmentConsumer()), item.getStatusTimelineText(), showBeeRatingDialog);
                break;
            // Laundry carries both legs: the pick-up leg comes from the LaundryStatusTracker
            // subclass and the drop-off leg from the shared base field.
            case Item.TYPE_STATUS_TRACKER_LAUNDRY:
                ((LaundryStatusHolder)holder).bind(Pair.create(((Item.LaundryStatusTracker) item).getPickUpOrderFulfillmentConsumer(), item.getDropOffOrderFulfillmentConsumer()), item.getStatusTimelineText());
                break;
            case Item.TYPE_ORDER_INFO_OFFLINE:
                ((OfflineOrderInfoHolder)holder).bind((Item.OfflineOrderInfo) item);
                break;
            case Item.TYPE_STATUS_TRACKER_GROCERIES_OFFLINE:
                ((GroceriesOfflineStatusHolder)holder).bind((Item.GroceriesOfflineStatusTracker) item);
                break;
            case Item.TYPE_STATUS_TRACKER_GROCERIES_SCAN_AND_GO:
                ((ScanAndGoStatusHolder)holder).bind((Item.GroceriesScanAndGoStatusTracker) item);
                break;
            // Both food status holders also receive the cancel listener.
            case Item.TYPE_STATUS_TRACKER_FOOD:
                ((FoodStatusHolder) holder).bind(item, orderCancelListener);
                break;
            case Item.TYPE_STATUS_TRACKER_FOOD_OFFLINE:
                ((FoodOfflineStatusHolder) holder).bind(item, orderCancelListener);
                break;
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Builds one holder per view type. A type not listed falls through to the null return at
        // the end.
        switch (viewType){
            case Item.TYPE_ORDER_INFO:
                return new OrderInfoHolder(parent);
            case Item.TYPE_ITEMS:
                // One view type, three holder classes: LAUNDRY and FOOD get their own, and any
                // other service type, including an unset null, gets the generic one.
                return serviceType == ServiceType.LAUNDRY ? new LaundryOrderFulfillmentItemsHolder(parent) :
                        serviceType == ServiceType.FOOD ? new FoodOrderFulfillmentItemsHolder(parent) : new OrderFulfillmentItemsHolder(parent);
            case Item.TYPE_TOTAL:
                return new OrderFulfillmentTotalHolder(parent);
            case Item.TYPE_STATUS_TRACKER_GROCERIES:
                return new GroceriesStatusHolder(parent);
            case Item.TYPE_STATUS_TRACKER_LAUNDRY:
                return new LaundryStatusHolder(parent);
            case Item.TYPE_ORDER_INFO_OFFLINE:
                return new OfflineOrderInfoHolder(parent);
            case Item.TYPE_STATUS_TRACKER_GROCERIES_OFFLINE:
                return new GroceriesOfflineStatusHolder(parent);
            case Item.TYPE_STATUS_TRACKER_GROCERIES_SCAN_AND_GO:
                return new ScanAndGoStatusHolder(parent);
            case Item.TYPE_STATUS_TRACKER_FOOD:
                // Created once and handed back for every later request of this type, with parent
                // used only on the first call. One view instance therefore serves every row of
                // this type.
                if (foodStatusHolder == null) {
                    foodStatusHolder = new FoodStatusHolder(parent);
                }
                return foodStatusHolder;
            // Same single-instance caching as the online food tracker.
            case Item.TYPE_STATUS_TRACKER_FOOD_OFFLINE:
                if (foodOfflineStatusHolder == null) {
                    foodOfflineStatusHolder = new FoodOfflineStatusHolder(parent);
                }
                return foodOfflineStatusHolder;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Each Item subclass returns a constant, so the view type depends only on the item's
        // class.
        return getItem(position).getType();
    }

    /**
     * Must be called before the TYPE_ITEMS holder is created, since onCreateViewHolder reads it
     * only at that point.
     */
    public void setFulfillmentServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Replaces the offline tracker item for GROCERIES or FOOD with a new one carrying qrCodeToken;
     * other service types are ignored. The new item copies only the order detail and drop-off
     * fulfillment, not any status timeline text or list set on the old one.
     */
    public void updateQRCodeSection(ServiceType serviceType, String qrCodeToken) {
        if (ServiceType.GROCERIES == serviceType) {
            // Finds the row by its view type through getPosition. The cast below needs that
            // position to hold a GroceriesOfflineStatusTracker.
            int position = getPosition(Item.TYPE_STATUS_TRACKER_GROCERIES_OFFLINE);
            Item.GroceriesOfflineStatusTracker offlineStatusTracker = (Item.GroceriesOfflineStatusTracker) getItem(position);
            Item.GroceriesOfflineStatusTracker item = new Item.GroceriesOfflineStatusTracker(offlineStatusTracker.getOrderDetailConsumer(),
                    offlineStatusTracker.getDropOffOrderFulfillmentConsumer(),
                    qrCodeToken);
            setItem(position, item);
            // Asks for a full rebind of the row, with no payload.
            notifyItemChanged(position);
        } else if (ServiceType.FOOD == serviceType) {
            int position = getPosition(Item.TYPE_STATUS_TRACKER_FOOD_OFFLINE);
            Item.FoodOfflineStatusTracker offlineStatusTracker = (Item.FoodOfflineStatusTracker) getItem(position);
            Item.FoodOfflineStatusTracker item = new Item.FoodOfflineStatusTracker(offlineStatusTracker.getOrderDetailConsumer(),
                    offlineStatusTracker.getDropOffOrderFulfillmentConsumer(),
                    qrCodeToken);
            setItem(position, item);
            // Unlike the groceries branch, this passes the new item as the change payload.
            notifyItemChanged(position, item);
        }
    }

    public void setCartManager(CartManager cartManager) {
        this.cartManager = cartManager;
    }

    public void setReorderListener(ReorderListener reorderListener) {
        this.reorderListener = reorderListener;
    }

    public void setOrderCancelListener(OrderFulfillmentDetailsFragment.OrderCancelListener listener) {
        this.orderCancelListener = listener;
    }

    /**
     * Forwards to whichever cached food holders exist. Before either has been created the call
     * does nothing, and the value is not kept for later.
     */
    public void setMinutes(int minutes) {
        if (foodStatusHolder != null)
            foodStatusHolder.setMinutes(minutes);
        if (foodOfflineStatusHolder != null)
            foodOfflineStatusHolder.setMinutes(minutes);
    }

    public void setShowBeeRatingDialog(boolean showBeeRatingDialog) {
        this.showBeeRatingDialog = showBeeRatingDialog;
    }

    /**
     * Only the online food holder takes the GPS prompt and the minutes visibility calls. These
     * calls are dropped if that holder has not been created yet.
     */
    public void showNonGPSPrompt(String message) {
        if (foodStatusHolder != null)
            foodStatusHolder.showNonGPSPrompt(message);
    }

    public void hideNonGPSPrompt() {
        if (foodStatusHolder != null)
            foodStatusHolder.hideNonGPSPrompt();
    }

    public void showMinutes() {
        if (foodStatusHolder != null)
            foodStatusHolder.showMinutes();
    }

    public void hideMinutes() {
        if (foodStatusHolder != null)
            foodStatusHolder.hideMinutes();
    }

    /**
     * Base class for every row. It holds the order detail and drop-off fulfillment given at
     * construction, plus timeline text and a timeline list that can be set later. Each subclass
     * fixes one view type through getType.
     */
    public abstract static class Item extends BaseAdapterItem {
        /**
         * View type ids need not be contiguous: the order-info rows are 0 and 1 and the trackers
         * run from 10 to 15. They must stay distinct, because they are switch case labels in
         * onBind and onCreateViewHolder.
         */
        public static final int TYPE_ORDER_INFO = 0;
        public static final int TYPE_ITEMS = 2;
        public static final int TYPE_TOTAL = 3;
        public static final int TYPE_STATUS_TRACKER_GROCERIES = 10;
        public static final int TYPE_STATUS_TRACKER_LAUNDRY = 11;
        public static final int TYPE_ORDER_INFO_OFFLINE = 1;
        public static final int TYPE_STATUS_TRACKER_GROCERIES_OFFLINE = 13;
        public static final int TYPE_STATUS_TRACKER_GROCERIES_SCAN_AND_GO = 15;
        public static final int TYPE_STATUS_TRACKER_FOOD = 12;
        public static final int TYPE_STATUS_TRACKER_FOOD_OFFLINE = 14;

        /**
         * Final and set only by the constructor. OfflineOrderInfo passes null for the drop-off
         * side.
         */
        protected final OrderDetailConsumer orderDetailConsumer;
        protected final OrderFulfillmentConsumer dropOffOrderFulfillmentConsumer;
        /**
         * Can change after construction. The groceries and laundry status holders receive this
         * text on bind.
         */
        private String statusTimelineText;
        private List<StatusTimeline> statusTimelineList;

        public Item(OrderDetailConsumer orderDetailConsumer, OrderFulfillmentConsumer dropOffOrderFulfillmentConsumer){
            this.orderDetailConsumer = orderDetailConsumer;
            this.dropOffOrderFulfillmentConsumer = dropOffOrderFulfillmentConsumer;
        }

        public OrderFulfillmentConsumer getDropOffOrderFulfillmentConsumer() {
            return dropOffOrderFulfillmentConsumer;
        }

        public OrderDetailConsumer getOrderDetailConsumer() {
            return orderDetailConsumer;
        }

        public String getStatusTimelineText() {
            return statusTimelineText;
        }

        public void setStatusTimelineText(String statusTimelineText) {
            this.statusTimelineText = statusTimelineText;
        }

        public void setStatusTimelineList(List<StatusTimeline> statusTimelineList) {
            this.statusTimelineList = statusTimelineList;
        }

        public List<StatusTimeline> getStatusTimelineList() {
            return statusTimelineList;
        }

        /**
         * Header row for an order. Both display flags stay false until their setters are called.
         */
        public static class OrderInfo extends Item {
            private boolean showPhoneNumber;
        	private boolean showDeliveryTime;

            public OrderInfo(final OrderDetailConsumer orderDetailConsumer, final OrderFulfillmentConsumer orderFulfillmentConsumer){
            	super(orderDetailConsumer, orderFulfillmentConsumer);
            }

        	public boolean isShowDeliveryTime() {
        		return showDeliveryTime;
        	}

        	public void setShowDeliveryTime(boolean showDeliveryTime) {
        		this.showDeliveryTime = showDeliveryTime;
        	}

            public boolean isShowPhoneNumber() {
                return showPhoneNumber;
            }

            public void setShowPhoneNumber(boolean showPhoneNumber) {
                this.showPhoneNumber = showPhoneNumber;
            }

            @Override
            public int getType() {
                return TYPE_ORDER_INFO;
            }
        }

        public static class Items extends Item {
            
            public Items(OrderDetailConsumer orderDetailConsumer, OrderFulfillmentConsumer dropOffOrderFulfillmentConsumer) {
                super(orderDetailConsumer, dropOffOrderFulfillmentConsumer);
            }

            @Override
            public int getType() {
                return TYPE_ITEMS;
            }
        }

        /**
         * Totals row. The brand and store ids are fixed at construction, and both fee flags start
         * true, so the fees show unless switched off.
         */
        public static class Total extends Item {

            private String brandId;
            private String storeId;
            private boolean showDeliveryFee = true;
            private boolean showConciergeFee = true;

            public Total(OrderDetailConsumer orderDetailConsumer, OrderFulfillmentConsumer dropOffOrderFulfillmentConsumer, String brandId, String storeId){
                super(orderDetailConsumer, dropOffOrderFulfillmentConsumer);
                this.brandId = brandId;
                this.storeId = storeId;
            }

            public String getBrandId() {
                return brandId;
            }

            public String getStoreId() {
                return storeId;
            }

            public boolean isShowDeliveryFee() {
                return showDeliveryFee;
            }

            public void setShowDeliveryFee(boolean showDeliveryFee) {
                this.showDeliveryFee = showDeliveryFee;
            }

            public boolean isShowConciergeFee() {
                return showConciergeFee;
            }

            public void setShowConciergeFee(boolean showConciergeFee) {
                this.showConciergeFee = showConciergeFee;
            }

            @Override
            public int getType() {
                return TYPE_TOTAL;
            }
        }

        public static class GroceriesStatusTracker extends Item {

            public GroceriesStatusTracker(OrderDetailConsumer orderDetailConsumer, OrderFulfillmentConsumer dropOffOrderFulfillmentConsumer) {
                super(orderDetailConsumer, dropOffOrderFulfillmentConsumer);
            }

            @Override
            public int getType() {
                return TYPE_STATUS_TRACKER_GROCERIES;
            }
        }

        /**
         * The only tracker that carries a pick-up leg alongside the inherited drop-off leg.
         */
        public static class LaundryStatusTracker extends Item {

            private final OrderFulfillmentConsumer pickUpOrderFulfillmentConsumer;

            public LaundryStatusTracker(OrderDetailConsumer orderDetailConsumer, OrderFulfillmentConsumer pickUpOrderFulfillmentConsumer, OrderFulfillmentConsumer dropOffOrderFulfillmentConsumer){
                super(orderDetailConsumer, dropOffOrderFulfillmentConsumer);
                this.pickUpOrderFulfillmentConsumer = pickUpOrderFulfillmentConsumer;
            }

            public OrderFulfillmentConsumer getPickUpOrderFulfillmentConsumer() {
                return pickUpOrderFulfillmentConsumer;
            }

            @Override
            public int getType() {
                return TYPE_STATUS_TRACKER_LAUNDRY;
            }
        }

        /**
         * Offline order header with no drop-off fulfillment, so getDropOffOrderFulfillmentConsumer
         * returns null for it.
         */
        public static class OfflineOrderInfo extends Item {
            public OfflineOrderInfo(OrderDetailConsumer orderDetailConsumer) {
                super(orderDetailConsumer, null);
            }

            @Override
            public int getType() {
                return TYPE_ORDER_INFO_OFFLINE;
            }
        }

        /**
         * The token is fixed once the item is built, which is why updateQRCodeSection builds a new
         * item instead of changing this one.
         */
        public static class GroceriesOfflineStatusTracker extends Item {
            private String qrCodeToken;

            public GroceriesOfflineStatusTracker(OrderDetailConsumer orderDetailConsumer, OrderFulfillmentConsumer dropOffOrderFulfillmentConsumer, String qrCodeToken) {
                super(orderDetailConsumer, dropOffOrderFulfillmentConsumer);
                this.qrCodeToken = qrCodeToken;
            }

            public String getQRCodeToken() {
                return qrCodeToken;
            }

            @Override
            public int getType() {
                return TYPE_STATUS_TRACKER_GROCERIES_OFFLINE;
            }
        }

        public static class GroceriesScanAndGoStatusTracker extends Item {

            public GroceriesScanAndGoStatusTracker(OrderDetailConsumer orderDetailConsumer, OrderFulfillmentConsumer dropOffOrderFulfillmentConsumer) {
                super(orderDetailConsumer, dropOffOrderFulfillmentConsumer);
            }

            @Override
            public int getType() {
                return TYPE_STATUS_TRACKER_GROCERIES_SCAN_AND_GO;
            }
        }

        public static class FoodStatusTracker extends Item {
            public FoodStatusTracker(OrderDetailConsumer orderDetailConsumer, OrderFulfillmentConsumer dropOffOrderFulfillmentConsumer){
                super(orderDetailConsumer, dropOffOrderFulfillmentConsumer);
            }

            @Override
            public int getType() {
                return TYPE_STATUS_TRACKER_FOOD;
            }
        }

        /**
         * Built like the groceries offline tracker, with the token stored by the constructor.
         */
        public static class FoodOfflineStatusTracker extends Item {
            private String qrCodeToken;

            public FoodOfflineStatusTracker(OrderDetailConsumer orderDetailConsumer, OrderFulfillmentConsumer dropOffOrderFulfillmentConsumer, String qrCodeToken) {
                super(orderDetailConsumer, dropOffOrderFulfillmentConsumer);
                this.qrCodeToken = qrCodeToken;
            }

            @Override
            public int getType() {
                return TYPE_STATUS_TRACKER_FOOD_OFFLINE;
            }
        }
    }

    /**
     * Passed to the items holder on bind. It has one callback for reordering from a whole brand
     * and store, and one for a single product and quantity.
     */
    public interface ReorderListener {
        void onReorder(@NonNull String brandId, @NonNull String storeId);

        void onItemReorder(@NonNull String productId, int qty);
    }
}
