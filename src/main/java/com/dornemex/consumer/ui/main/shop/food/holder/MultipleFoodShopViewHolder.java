/*
 * The same shop row as FoodShopViewHolder, with the same binding and click handling, but its
 * parent_layout is set to the fixed food_multiple_shop_card_width.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodShopListAdapter;

public class MultipleFoodShopViewHolder extends FoodShopViewHolder {
    @BindView(R.id.parent_layout) View parentView;

    public MultipleFoodShopViewHolder(ViewGroup parent, FoodShopListAdapter.Listener listener) {
        super(parent, listener);

        // Only the width is replaced, once per holder. Height and the other layout params keep
        // their values from the layout.
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        layoutParams.width = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.food_multiple_shop_card_width);
        parentView.setLayoutParams(layoutParams);
    }

}
