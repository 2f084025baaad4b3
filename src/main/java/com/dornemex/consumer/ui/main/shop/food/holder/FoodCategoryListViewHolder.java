/*
 * Row that holds several food items, built entirely by its super constructor from the
 * horizontal-list layout, a new MultipleFoodItemAdapter and the listener's scroll callback.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseGridViewHolder;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodShopListAdapter;
import com.dornemex.consumer.ui.main.shop.food.adapter.MultipleFoodItemAdapter;

import java.util.List;

public class FoodCategoryListViewHolder extends BaseGridViewHolder<List<FoodShopListAdapter.Item>, FoodShopListAdapter.Item> {
    public FoodCategoryListViewHolder(@NonNull ViewGroup parent, SparseIntArray itemSizes, FoodShopListAdapter.Listener listener) {
        // The method reference dereferences listener at this point, so a null listener throws
        // NullPointerException during construction.
        super(R.layout.item_horizontal_list, parent, itemSizes, new MultipleFoodItemAdapter(listener), listener::onShopListScrolling);
    }
}
