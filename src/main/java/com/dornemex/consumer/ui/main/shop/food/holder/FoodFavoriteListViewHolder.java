/*
 * Horizontal list of favourite food items inside the food shop list that snaps to one item. It is
 * fed by a MultipleFoodItemAdapter created lazily on first request and attached to the inherited
 * recyclerView.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodShopListAdapter;
import com.dornemex.consumer.ui.main.shop.food.adapter.MultipleFoodItemAdapter;

public class FoodFavoriteListViewHolder extends HorizontalListViewHolder<FoodShopListAdapter.Item> {
    private MultipleFoodItemAdapter adapter;

    public FoodFavoriteListViewHolder(@NonNull ViewGroup parent, SparseIntArray itemSizes, FoodShopListAdapter.Listener listener) {
        super(parent, itemSizes, listener);

        LinearSnapHelper snapHelper = new LinearSnapHelper();
        // Attached only after super has set up recyclerView.
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected BaseRecyclerViewAdapter<FoodShopListAdapter.Item> getAdapter() {
        // Created once and reused. The cast needs getListener to return a
        // FoodShopListAdapter.Listener, as the listener passed to the constructor is; any other
        // type throws ClassCastException.
        if (adapter == null) {
            adapter = new MultipleFoodItemAdapter((FoodShopListAdapter.Listener) getListener());
        }
        return adapter;
    }
}
