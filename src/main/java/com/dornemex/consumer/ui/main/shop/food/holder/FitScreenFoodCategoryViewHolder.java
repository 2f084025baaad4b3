/*
 * Category tile sized so that two tiles fit side by side across the screen.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodShopListAdapter;
import com.dornemex.core.utils.ScreenUtil;

public class FitScreenFoodCategoryViewHolder extends FoodCategoryViewHolder {
    @BindView(R.id.parent_layout)
    View parentView;

    public FitScreenFoodCategoryViewHolder(final ViewGroup parent, final FoodShopListAdapter.Listener listener, int leftRightPadding) {
        // Passes a collection size of 0, so tap events from this tile report a collection size of
        // 0.
        super(parent, listener, 0);
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        // Half of the width left after padding, using integer division: (1080 - 48) / 2 = 516
        // pixels.
        layoutParams.width = (ScreenUtil.screenWidth - leftRightPadding) / 2;
        parentView.setLayoutParams(layoutParams);
    }
}
