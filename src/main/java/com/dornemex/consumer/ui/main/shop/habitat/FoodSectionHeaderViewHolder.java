/*
 * Shows a section title in the habitat shop list, taking the text from a string resource id
 * carried by the title item and giving the title equal top and bottom margins.
 */
package com.dornemex.consumer.ui.main.shop.habitat;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;

public class FoodSectionHeaderViewHolder extends BaseRecyclerViewHolder<HabitatShopListAdapter.TitleItem> {
    @BindView(R.id.title)
    TextView titleTextView;

    public FoodSectionHeaderViewHolder(ViewGroup parent) {
        super(R.layout.item_food_section_header, parent);
        // This runs right after super, so the title view must already be bound. The cast expects
        // the title's layout params to be RecyclerView.LayoutParams, meaning the title sits
        // directly in the list.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) titleTextView.getLayoutParams();
        int marginTop = getContext().getResources().getDimensionPixelSize(R.dimen.margin_padding_mini_large);
        int marginBottom = getContext().getResources().getDimensionPixelSize(R.dimen.margin_padding_mini_large);
        layoutParams.setMargins(0, marginTop, 0, marginBottom);
    }

    @Override
    public void bind(HabitatShopListAdapter.TitleItem titleItem) {
        titleTextView.setText(titleItem.getResId());
    }
}
