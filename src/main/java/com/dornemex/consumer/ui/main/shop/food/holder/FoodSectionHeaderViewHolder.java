/*
 * Section title row in the food shop list: bind fills titleTextView from the TitleItem's string
 * resource id, so each header text is an app string resource.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodShopListAdapter;

public class FoodSectionHeaderViewHolder extends BaseRecyclerViewHolder<FoodShopListAdapter.TitleItem> {
    @BindView(R.id.title)
    TextView titleTextView;

    public FoodSectionHeaderViewHolder(ViewGroup parent) {
        super(R.layout.item_food_section_header, parent);
    }

    @Override
    public void bind(FoodShopListAdapter.TitleItem data) {
        // Passed to setText as a resource id, so it must name an existing string resource or
        // Resources.NotFoundException is thrown.
        titleTextView.setText(data.getResId());
    }
}
