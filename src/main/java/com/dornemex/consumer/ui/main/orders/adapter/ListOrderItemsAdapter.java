/*
 * Backs a sticky-header list of an order's items grouped by brand. Rows are Item objects of two
 * kinds: group headers, detected by a non-empty group header text, and regular product rows; each
 * kind has its own holder and recycled view type. The sticky header for a position is built from
 * the item's brand and the brand-to-color map. setItems replaces the list, keeping only the first
 * half for laundry sessions, and setCartActorAndData stores cart state and redraws. Item is
 * Parcelable so lists of rows can be saved and restored.
 */
package com.dornemex.consumer.ui.main.orders.adapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.orders.holder.OrderItemGroupHeaderHolder;
import com.dornemex.consumer.ui.main.orders.holder.OrderItemHeaderHolder;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.BrandTotalDTO;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.CartProductHolder;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.OrderItem;
import com.dornemex.core.network.actor.CartActor;
import com.dornemex.core.service.OrderHistoryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ListOrderItemsAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    public static final String TAG = "ListOrderItemsAdapter";
    /**
     * The rows in display order; positions passed by the list index straight into this list.
     */
    List<Item> items = new ArrayList<>();
    LayoutInflater layoutInflater;
    View.OnClickListener clickListener;

    CartData cartData;
    CartActor cartActor;

    HashMap<String, String> brandSlugToColorMap;

    /**
     * One flag shared by every product row holder, so a quantity alert shown by one row is seen as
     * shown by all rows.
     */
    AtomicBoolean quantityAlertShown = new AtomicBoolean(false);

    /**
     * Public constructor of the adapter.
     *
     * @param context
     * @param clickListener click listener
     */
    public ListOrderItemsAdapter(Context context, HashMap<String, String> brandSlugToColorMap,
                                 View.OnClickListener clickListener) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null map is replaced with an empty one, so header holders always get a map to look
        // colors up in.
        if (brandSlugToColorMap == null)
            brandSlugToColorMap = new HashMap<String, String>();
        this.brandSlugToColorMap = brandSlugToColorMap;
        this.clickListener = clickListener;
    }

    /**
     * Stores the cart state and redraws all rows; either value may be null until this is called.
     */
    public void setCartActorAndData(CartActor cartActor, CartData updatedCartData){
        this.cartData = updatedCartData;
        this.cartActor = cartActor;

        notifyDataSetChanged();
    }

    /**
     * Replaces the items of the adapter; for laundry only the first half of the list is kept
     *
     * @param items
     */
    public void setItems(List<Item> items) {
        // Clears first, so a null list leaves the adapter empty instead of keeping old rows.
        this.items.clear();
        if (items != null)
            if (Session.getInstance().isLaundry())
                this.items.addAll(items.subList(0,(items.size()+1)/2));
            else
                this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int position) {
        Item mItem = getItem(position);
        // Rows whose brands give equal hash codes share one sticky header, so a brand's rows must
        // be next to each other to form one group.
        return mItem.getBrandDTO().hashCode();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two recycled view types, group header and product row, so a recycled view passed back
        // always matches the branch that uses it.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Item item = getItem(position);

        // 1: group header, 0: regular item
        if (!TextUtils.isEmpty(item.getGroupHeader()))
            return 1;
        else
            return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);

        // Group header rows reuse the holder stored in the view's tag; new views get the holder
        // attached so the next reuse can find it.
        if(getItemViewType(position) == 1){
            OrderItemGroupHeaderHolder groupHeaderHolder;
            if(convertView != null){
                groupHeaderHolder = (OrderItemGroupHeaderHolder) convertView.getTag();
            } else {
                groupHeaderHolder = new OrderItemGroupHeaderHolder(parent);
                convertView = groupHeaderHolder.getView();
                convertView.setTag(groupHeaderHolder);
            }

            groupHeaderHolder.setData(item);
            return convertView;
        }

        // Holder pattern
        CartProductHolder holder;
        if (convertView != null) {
            holder = (CartProductHolder) convertView.getTag();
        } else {
            holder = new CartProductHolder(parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        }

        // Product rows only receive the shared alert flag here.
        holder.setShownQuantityAlert(quantityAlertShown);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Holder pattern
        OrderItemHeaderHolder holder;
        View rootView;
        Item item = getItem(position);
        if (convertView != null) {
            holder = (OrderItemHeaderHolder) convertView.getTag();
            rootView = convertView;
        } else {
            holder = new OrderItemHeaderHolder(layoutInflater, parent);
            rootView = holder.getView();
            rootView.setTag(holder);
        }

        // The map is set on each bind because a recycled header holder may last have been bound
        // for another brand.
        holder.setBrandSlugToColorMap(brandSlugToColorMap);
        holder.setData(item);

        return rootView;
    }

    /**
     * One row of the list: either a product row holding an order item and a type code, or a group
     * header with text and an icon resource, both tied to a brand.
     */
    public static class Item implements Parcelable {
        /**
         * Type codes; only the header constructor sets HEADER, and product rows take whatever code
         * the caller passes.
         */
        public static final int HEADER = 0;
        public static final int ITEM_FUFILLED = 1;
        public static final int ITEM_SUBSTITUTE = 2;
        public static final int ITEM_REPLACED = 3;
        public static final int ITEM_PENDING = 4;
        public static final int ITEM_OUT_OF_STOCK = 5;

        OrderHistoryService.BrandDTO brandDTO;

        /**
         * Stored and parcelled for the caller to mark the final row; nothing in this adapter sets
         * it.
         */
        boolean last;

        OrderItem orderItem;
        String groupHeader;
        int groupIconResId;

        int type;
        /**
         * Only filled when an item is read back from a parcel; the constructors leave it null.
         */
        BrandTotalDTO totalDTO;

        /**
         * Public Item Constructor
         *
         * @param orderItem
         * @param brandDTO
         */
        public Item(OrderItem orderItem, OrderHistoryService.BrandDTO brandDTO, int type) {
            this.orderItem = orderItem;
            // A null header text makes getItemViewType treat this item as a product row.
            this.groupHeader = null;
            this.brandDTO = brandDTO;
            this.type = type;
        }

        /**
         * Public Header Item Constructor
         *
         * @param groupHeader
         * @param groupIconResId
         */
        public Item(String groupHeader, int groupIconResId, OrderHistoryService.BrandDTO brandDTO) {
            this.groupIconResId = groupIconResId;
            this.groupHeader = groupHeader;
            this.brandDTO = brandDTO;
            // The type is HEADER, but the row is only drawn as a group header if groupHeader is
            // non-empty.
            this.type = HEADER;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }

        public OrderItem getOrderItem() {
            return orderItem;
        }

        public OrderHistoryService.BrandDTO getBrandDTO() {
            return brandDTO;
        }

        public String getGroupHeader() {
            return groupHeader;
        }

        public int getGroupIconResId() {
            return groupIconResId;
        }

        public int getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here must match the reading order in Item(Parcel).
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.orderItem, flags);
            dest.writeParcelable(this.brandDTO, flags);
            dest.writeParcelable(this.totalDTO, flags);
            // The flag is written as one byte, read back as any non-zero value meaning true.
            dest.writeByte(this.last ? (byte) 1 : (byte) 0);
            dest.writeString(this.groupHeader);
            dest.writeInt(this.groupIconResId);
            dest.writeInt(this.type);
        }

        /**
         * Reads fields in the exact order writeToParcel wrote them; each parcelable field uses its
         * own class loader.
         */
        protected Item(Parcel in) {
            this.orderItem = in.readParcelable(OrderItem.class.getClassLoader());
            this.brandDTO = in.readParcelable(OrderHistoryService.BrandDTO.class.getClassLoader());
            this.totalDTO = in.readParcelable(BrandTotalDTO.class.getClassLoader());
            this.last = in.readByte() != 0;
            this.groupHeader = in.readString();
            this.groupIconResId = in.readInt();
            this.type = in.readInt();
        }

        /**
         * Lets the platform rebuild items and item arrays from a parcel through the protected
         * constructor.
         */
        public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }

            @Override
            public Item createFromParcel(Parcel source) {
                return new Item(source);
            }
        };
    }
}
