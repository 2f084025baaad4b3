/*
 * Search row in the food shop list: a tap on its search_layout view calls the listener's
 * onSearchClick. The row has no per-item state, so bind does nothing.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodShopListAdapter;

public class FoodSearchViewHolder extends BaseRecyclerViewHolder<FoodShopListAdapter.SearchItem> {

    @BindView(R.id.search_layout)
    View parentView;

    public FoodSearchViewHolder(ViewGroup parent, FoodShopListAdapter.Listener listener) {
        super(R.layout.item_search, parent);
        // The lambda captures the constructor's listener, so every tap goes to that listener.
        parentView.setOnClickListener(view -> notifySearchClick(listener, view));
    }

    private static void notifySearchClick(FoodShopListAdapter.Listener listener, View view) {
            listener.onSearchClick();
    }

    @Override
    public void bind(FoodShopListAdapter.SearchItem data) {
    }
}
