/*
 * Recycler row that shows one section title string: the layout item_food_shop_section_header and
 * the parent go to the base holder, and bind writes the given string into the title view,
 * overwriting what a recycled row held.
 */
package com.dornemex.consumer.view.food;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;

public class FoodSectionHeaderRecyclerViewHolder extends BaseRecyclerViewHolder<String> {
    @BindView(R.id.title)
    TextView titleTextView;

    public FoodSectionHeaderRecyclerViewHolder(ViewGroup parent) {
        super(R.layout.item_food_shop_section_header, parent);
    }

    @Override
    public void bind(String title) {
        titleTextView.setText(title);
    }
}
