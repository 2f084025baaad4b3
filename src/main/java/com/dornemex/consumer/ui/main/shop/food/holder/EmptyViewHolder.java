/*
 * Placeholder row shown when the food shop list has no restaurants. The title and subtitle texts
 * never change, so the constructor sets them once and makes both views visible, leaving bind
 * nothing to update.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodShopListAdapter;

public class EmptyViewHolder extends BaseRecyclerViewHolder<FoodShopListAdapter.EmptyItem> {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.subtitle)
    TextView subtitle;

    public EmptyViewHolder(ViewGroup parent) {
        super(R.layout.item_empty_view, parent);
        title.setText(R.string.empty_restaurant_title);
        title.setVisibility(View.VISIBLE);
        subtitle.setText(R.string.empty_restaurant_description);
        subtitle.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing to do here: the text does not depend on the EmptyItem and was set in the
     * constructor.
     */
    @Override
    public void bind(FoodShopListAdapter.EmptyItem data) {
    }
}
