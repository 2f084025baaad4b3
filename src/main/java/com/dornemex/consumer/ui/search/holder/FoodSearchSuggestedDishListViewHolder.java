/*
 * A horizontal list row of dish items in search results. It attaches a start snap helper to the
 * inherited recycler view and supplies a lazily created adapter for mixed food search items.
 */
package com.dornemex.consumer.ui.search.holder;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.main.shop.food.holder.HorizontalListViewHolder;
import com.dornemex.consumer.ui.search.FoodSearchListView;
import com.dornemex.consumer.ui.search.adapter.FoodSearchAdapter;
import com.dornemex.consumer.ui.search.adapter.MultipleFoodSearchItemAdapter;
import com.dornemex.consumer.util.StartSnapHelper;

public class FoodSearchSuggestedDishListViewHolder extends HorizontalListViewHolder<FoodSearchAdapter.Item> {

    /**
     * Created on first request in getAdapter and reused afterwards.
     */
    private MultipleFoodSearchItemAdapter adapter;

    public FoodSearchSuggestedDishListViewHolder(@NonNull ViewGroup parent, SparseIntArray viewPool, FoodSearchListView.Listener listener) {
        super(parent, viewPool, listener);
        // Attaches to recyclerView from the parent class, which must be set once super returns.
        StartSnapHelper snapHelper = new StartSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public BaseRecyclerViewAdapter<FoodSearchAdapter.Item> getAdapter() {
        // Created once, so every call returns the same adapter instance.
        if (adapter == null) {
            // Casts the parent's listener; this throws ClassCastException if that listener is not
            // a FoodSearchListView.Listener.
            adapter = new MultipleFoodSearchItemAdapter((FoodSearchListView.Listener) getListener());
        }
        return adapter;
    }

}
