/*
 * Shows a list of dining voucher redemptions, using one holder class for every row. Items are Item
 * subclasses whose type is fixed by their constructor. UsedInfoItem wraps one
 * DiningVoucherRedemption that is passed in as non-null.
 */
package com.dornemex.consumer.ui.main.shop.food.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.view.food.FoodVoucherRedemptionHolder;
import com.dornemex.core.data.model.DiningVoucherRedemption;

public class FoodVoucherHistoryAdapter extends BaseRecyclerViewAdapter<FoodVoucherHistoryAdapter.Item> {
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FoodVoucherRedemptionHolder(parent);
    }

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        ((FoodVoucherRedemptionHolder)holder).bind(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Reports the item's stored type; for a UsedInfoItem this is VOUCHER_USED_INFO, that is 0.
        return getItem(position).getType();
    }

    public static abstract class Item {
        private int type;

        public int getType() {
            return type;
        }

        /**
         * Subclasses must pass their type constant here, because there is no default constructor.
         */
        public Item(int type) {
            this.type = type;
        }

        public class Type {
            public static final int VOUCHER_USED_INFO = 0;
        }
    }

    public static class UsedInfoItem extends Item {
        DiningVoucherRedemption voucherRedemption;

        public UsedInfoItem(@NonNull DiningVoucherRedemption voucherRedemption) {
            super(Type.VOUCHER_USED_INFO);
            this.voucherRedemption = voucherRedemption;
        }

        public DiningVoucherRedemption getVoucherRedemption() {
            return voucherRedemption;
        }
    }

}
