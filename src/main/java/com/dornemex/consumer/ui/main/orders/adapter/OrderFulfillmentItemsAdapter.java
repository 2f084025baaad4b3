/*
 * Lists the lines of an order in a RecyclerView as header rows and product rows, with each Item's
 * constructor choosing its view type from the service type. Every product row shares one
 * CartProductHolder.CartItemListener, which reads the OrderItem from the clicked view's tag and
 * forwards it to the Listener given to setListener. The listener is read at click time, so it can
 * be set or replaced at any point, while the cart manager is read when rows are bound.
 */
package com.dornemex.consumer.ui.main.orders.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.orders.holder.FoodCartProductHolder;
import com.dornemex.consumer.ui.main.orders.holder.FoodOrderFulfillmentItemsHeaderHolder;
import com.dornemex.consumer.ui.main.orders.holder.OrderFulfillmentItemsHeaderHolder;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.CartProductHolder;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.OrderItem;

public class OrderFulfillmentItemsAdapter extends BaseRecyclerViewAdapter<OrderFulfillmentItemsAdapter.Item> {

    /**
     * Read on each click, so it may be set or replaced at any time. While it is null, clicks are
     * ignored.
     */
    private Listener listener;
    private CartManager cartManager;

    /**
     * A single instance serves every product row. Each row's data reaches it through the view tag
     * rather than through a captured item.
     */
    private final CartProductHolder.CartItemListener cartItemListener = new CartProductHolder.CartItemListener() {
        @Override
        public void onAddToCartClick(View view) {
            Object tag = (view.getTag());
            // Clicks from a view whose tag is missing or is not an OrderItem are ignored.
            if (tag == null || !(tag instanceof OrderItem)) {
                return;
            }
            OrderItem item = (OrderItem) tag;
            String itemId = item.getId();
            // The order item id (a String) and the product id (an int) are passed to the listener
            // as they are.
            int productId = item.getProduct().getId();
            if (listener != null) listener.onAddToCart(itemId, productId);
        }

        @Override
        public void onViewMoreClick() {
            if (listener != null) listener.onViewMore();
        }
    };

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        Item item = getItem(position);
        // Dispatches on the Item type, which is the same view type that built the holder.
        // ITEM_OUT_OF_STOCK is 5, the same value as TYPE_DEAL_FREE_ITEM, so a DealFreeItem reaches
        // the last branch and is bound with no click listener.
        if (item.getType() == Item.ITEM_FUFILLED) {
            ((OrderFulfillmentItemsHeaderHolder)holder).bind(item);
        } else if (item.getType() == Item.ITEM_SUBSTITUTE) {
            ((FoodOrderFulfillmentItemsHeaderHolder)holder).bind(item);
        } else if (item.getType() == Item.TYPE_ORDER_ITEM) {
            CartProductHolder cartProductHolder = (CartProductHolder)holder;
            cartProductHolder.bind(item, cartItemListener, cartManager);
            // Laundry sessions never show add-to-cart or quantity editing. Other sessions hide
            // them when the item was built without showAddToCart, which the five-argument
            // constructor leaves false. The hiding runs after bind, so it overrides whatever bind
            // set.
            if (Session.getInstance().isLaundry() || !item.isShowAddToCart()) {
                cartProductHolder.hideAddToCartBtn();
                cartProductHolder.hideQuantityEditContainer();
            }
        } else if (item.getType() == Item.ITEM_PENDING) {
            ((FoodCartProductHolder)holder).bind(item, cartItemListener, item.isShowAddToCart());
        } else if (item.getType() == Item.ITEM_OUT_OF_STOCK) {
            ((CartProductHolder)holder).bind(item, null, cartManager);
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // TYPE_ORDER_ITEM and TYPE_DEAL_FREE_ITEM share CartProductHolder. Any other value not
        // matched here returns null.
        if (viewType == Item.ITEM_FUFILLED) {
            return new OrderFulfillmentItemsHeaderHolder(parent);
        } else if (viewType == Item.ITEM_SUBSTITUTE) {
            return new FoodOrderFulfillmentItemsHeaderHolder(parent);
        } else if (viewType == Item.TYPE_ORDER_ITEM || viewType == Item.TYPE_DEAL_FREE_ITEM) {
            return new CartProductHolder(parent);
        } else if (viewType == Item.ITEM_PENDING) {
            return new FoodCartProductHolder(parent);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the field directly; for a DealFreeItem its constructor has already set it to
        // TYPE_DEAL_FREE_ITEM.
        return getItem(position).type;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCartManager(CartManager cartManager) {
        this.cartManager = cartManager;
    }

    public interface Listener {
        void onAddToCart(@NonNull String orderItemId, int productId);
        void onViewMore();
    }

    /**
     * One row: either a header built from a fulfillment status, or a product built from an
     * OrderItem. The field type holds the view type, while orderItemType keeps the status value
     * the caller passed for a product.
     */
    public static class Item {

        /**
         * ITEM_* values describe fulfillment status and TYPE_* values are view types, but they
         * share one number space. ITEM_REPLACED equals TYPE_ORDER_ITEM (3) and ITEM_OUT_OF_STOCK
         * equals TYPE_DEAL_FREE_ITEM (5), so comparing values cannot tell these pairs apart.
         */
        public static final int ITEM_FUFILLED = 1;
        public static final int ITEM_SUBSTITUTE = 2;
        public static final int ITEM_REPLACED = 3;
        public static final int ITEM_PENDING = 4;
        public static final int ITEM_OUT_OF_STOCK = 5;
        public static final int TYPE_ORDER_ITEM = 3;
        public static final int TYPE_DEAL_FREE_ITEM = 5;

        protected int type;
        private String fulfillmentStatus;
        private OrderItem orderItem;
        private int orderItemType;
        private boolean showAddToCart;
        private boolean last;
        private boolean viewMore;
        private Brand brand;
        private ShippingMode shippingMode;

        /**
         * Header row: FOOD gets ITEM_SUBSTITUTE and the food header holder, and any other service
         * type gets ITEM_FUFILLED.
         */
        public Item(ServiceType serviceType, @NonNull String fulfillmentStatus, Brand brand) {
            type = (serviceType == ServiceType.FOOD) ? ITEM_SUBSTITUTE : ITEM_FUFILLED;
            this.fulfillmentStatus = fulfillmentStatus;
            this.brand = brand;
        }

        /**
         * Product row with showAddToCart left false: FOOD yields ITEM_PENDING and anything else
         * TYPE_ORDER_ITEM.
         */
        public Item(ServiceType serviceType, OrderItem orderItem, int orderItemType, Brand brand, ShippingMode shippingMode) {
            this.orderItemType = orderItemType;
            this.orderItem = orderItem;
            type = (serviceType == ServiceType.FOOD) ? ITEM_PENDING : TYPE_ORDER_ITEM;
            this.brand = brand;
            this.shippingMode = shippingMode;
        }

        /**
         * Same as the constructor above, except the caller sets showAddToCart.
         */
        public Item(ServiceType serviceType, OrderItem orderItem, int orderItemType, boolean showAddToCart, Brand brand, ShippingMode shippingMode) {
            this.orderItemType = orderItemType;
            this.orderItem = orderItem;
            this.showAddToCart = showAddToCart;
            type = (serviceType == ServiceType.FOOD) ? ITEM_PENDING : TYPE_ORDER_ITEM;
            this.brand = brand;
            this.shippingMode = shippingMode;
        }

        public String getFulfillmentStatus() {
            return fulfillmentStatus;
        }

        public Brand getBrand() {
            return brand;
        }

        public int getType() {
            return type;
        }

        public OrderItem getOrderItem() {
            return orderItem;
        }

        public int getOrderItemType() {
            return orderItemType;
        }

        public boolean isShowAddToCart() {
            return showAddToCart;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }

        public boolean isViewMore() {
            return viewMore;
        }

        public void setViewMore(boolean viewMore) {
            this.viewMore = viewMore;
        }

        public ShippingMode getShippingMode() {
            return shippingMode;
        }

        /**
         * A free item from a deal. It reports TYPE_DEAL_FREE_ITEM for every service type, because
         * its constructor overwrites the type that super chose.
         */
        public static final class DealFreeItem extends Item implements CartProductHolder.FreeItem {

            public DealFreeItem(ServiceType serviceType, OrderItem orderItem, int orderItemType, boolean showAddToCart, Brand brand, ShippingMode shippingMode) {
                super(serviceType, orderItem, orderItemType, showAddToCart, brand, shippingMode);
                type = TYPE_DEAL_FREE_ITEM;
            }

            @Override
            public int getQuantity() {
                // Fulfilled and replaced lines count the fulfilled free quantity; any other status
                // counts the ordered free quantity.
                int orderItemType = getOrderItemType();
                if (orderItemType == Item.ITEM_FUFILLED || orderItemType == Item.ITEM_REPLACED) {
                    return getOrderItem().getFulfilledTotalFreeQuantity();
                } else {
                    return getOrderItem().getFreeQuantity();
                }
            }

            @Override
            public boolean isShowDealStatus() {
                return true;
            }

            @Override
            public boolean isGrayBackground() {
                return false;
            }

            @Override
            public boolean isShowSeparator() {
                // The last row of a group draws no separator.
                return !isLast();
            }

            @Override
            public float getSavedMoney() {
                // Normal price times the free quantity: a normal price of 2.5 with a quantity of 3
                // gives a saving of 7.5.
                return getOrderItem().getProduct().getNormalPrice() * getQuantity();
            }

            @Override
            public BrandCartData getBrandCartData() {
                // No brand cart data is attached to an order line, so this returns null.
                return null;
            }

            @Override
            public String getSoldByStr() {
                return getOrderItem().getSoldBy();
            }

            @Override
            public String getUnitType() {
                return getOrderItem().getUnitType();
            }

            @Override
            public float getAmountPerUnit() {
                return getOrderItem().getAmountPerUnit();
            }

            @Override
            public CartItem getCartItem() {
                // No cart item is attached to an order line either, so this also returns null.
                return null;
            }
        }
    }
}
