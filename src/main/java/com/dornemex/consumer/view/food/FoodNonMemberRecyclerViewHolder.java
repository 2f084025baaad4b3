/*
 * Row holder with no data that inflates the non-member layout and configures its member banner for
 * voucher non-members once, in the constructor; bind does nothing.
 */
package com.dornemex.consumer.view.food;

import android.view.ViewGroup;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.view.HBMemberBanner;

public class FoodNonMemberRecyclerViewHolder extends BaseRecyclerViewHolder<Void> {
    @BindView(R.id.member_banner)
    HBMemberBanner hbMemberBanner;

    public FoodNonMemberRecyclerViewHolder(ViewGroup parent) {
        super(R.layout.item_food_shop_non_member, parent);
        // hbMemberBanner must already be bound when super returns, or this call fails.
        hbMemberBanner.setVoucherNonMemberBanner();
    }

    @Override
    public void bind(Void item) {

    }
}
