/*
 * Shows a section title in the food search list: bind takes a string resource id and sets it on
 * the title view, so the id must be non-null and name a string resource.
 */
package com.dornemex.consumer.view.food;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;

public class FoodSearchSectionHeaderRecyclerViewHolder extends BaseRecyclerViewHolder<Integer> {
    @BindView(R.id.title)
    TextView titleTextView;

    public FoodSearchSectionHeaderRecyclerViewHolder(ViewGroup parent) {
        super(R.layout.item_food_shop_section_header, parent);
    }

    @Override
    public void bind(@StringRes Integer titleResourceId) {
        titleTextView.setText(titleResourceId);
    }
}
