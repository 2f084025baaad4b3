/*
 * Lists dining vouchers, optionally headed by a map row. A MapItem yields view type VOUCHER_MAP
 * and an InfoItem yields VOUCHER_INFO. Map rows are both created and bound through a
 * VoucherMapDelegate supplied by the caller. Info rows use VoucherInfoHolder with the click
 * listener. The one-argument constructor leaves the delegate null, so lists built with it must
 * hold only InfoItems.
 */
package com.dornemex.consumer.ui.main.shop.food.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.food.holder.VoucherInfoHolder;
import com.dornemex.consumer.ui.main.shop.food.holder.VoucherMapHolder;
import com.dornemex.core.data.model.DiningVoucher;

public class FoodVoucherMapAdapter extends BaseRecyclerViewAdapter<FoodVoucherMapAdapter.Item> {
    /**
     * Null when the adapter is built with the one-argument constructor.
     */
    VoucherMapHolder.VoucherMapDelegate mapDelegate;
    VoucherInfoHolder.OnVoucherClickListener voucherClickListener;

    public FoodVoucherMapAdapter(@NonNull VoucherMapHolder.VoucherMapDelegate mapDelegate,
                                 @NonNull VoucherInfoHolder.OnVoucherClickListener voucherClickListener) {
        this.mapDelegate = mapDelegate;
        this.voucherClickListener = voucherClickListener;
    }

    public FoodVoucherMapAdapter(@NonNull VoucherInfoHolder.OnVoucherClickListener voucherClickListener) {
        this.voucherClickListener = voucherClickListener;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than VOUCHER_MAP gets an info holder; for example, type 1 gives a
        // VoucherInfoHolder.
        return viewType == Item.Type.VOUCHER_MAP ?
                mapDelegate.onCreateViewHolder(parent) :
                new VoucherInfoHolder(parent, voucherClickListener);
    }

    @Override
    public void onBind(BaseRecyclerViewHolder holder, final int position) {
        if (holder.getItemViewType() == Item.Type.VOUCHER_MAP) {
            // The map row is bound by handing the item to the delegate; the holder itself is not
            // passed.
            mapDelegate.bind(getItem(position));
        } else {
            ((VoucherInfoHolder)holder).bind(getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the type the item's constructor stored: 0 for MapItem, 1 for InfoItem.
        return getItem(position).getType();
    }

    public static abstract class Item {
        private int type;

        public int getType() {
            return type;
        }

        public Item(int type) {
            this.type = type;
        }

        public class Type {
            public static final int VOUCHER_MAP = 0;
            public static final int VOUCHER_INFO = 1;
        }
    }

    public static class MapItem extends Item {
        public MapItem() {
            super(Type.VOUCHER_MAP);
        }
    }

    public static class InfoItem extends Item {
        DiningVoucher diningVoucher;

        public InfoItem(@NonNull DiningVoucher diningVoucher) {
            super(Type.VOUCHER_INFO);
            this.diningVoucher = diningVoucher;
        }

        public DiningVoucher getDiningVoucher() {
            return diningVoucher;
        }
    }
}
