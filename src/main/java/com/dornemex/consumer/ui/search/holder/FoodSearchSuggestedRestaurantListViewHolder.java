/*
 * Shows suggested restaurants as a horizontal list whose items snap to the start edge while
 * scrolling. The base holder supplies the inner recycler view, view pool and listener. This class
 * only attaches the snap helper and provides the adapter, which it builds on demand.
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

public class FoodSearchSuggestedRestaurantListViewHolder extends HorizontalListViewHolder<FoodSearchAdapter.Item> {

    private MultipleFoodSearchItemAdapter multipleItemAdapter;

    public FoodSearchSuggestedRestaurantListViewHolder(
            @NonNull ViewGroup parent,
            SparseIntArray viewPool,
            FoodSearchListView.Listener listener) {
        super(parent, viewPool, listener);

        // The helper is attached once in the constructor, so the snapping stays in place when the
        // holder is recycled for other rows.
        StartSnapHelper snapHelper = new StartSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public BaseRecyclerViewAdapter<FoodSearchAdapter.Item> getAdapter() {
        // The adapter is created on the first call and reused after that; the stored listener is
        // cast to the search listener type, which throws ClassCastException if the base holder
        // holds another kind.
        if(multipleItemAdapter == null){
            multipleItemAdapter = new MultipleFoodSearchItemAdapter((FoodSearchListView.Listener) getListener());
        }
        return multipleItemAdapter;
    }
}
