/*
 * A horizontal list of search items with start-aligned snapping, built on
 * HorizontalListViewHolder, which receives the shared offsetMap and listener.
 */
package com.dornemex.consumer.ui.search.groceries.holder

import android.util.SparseIntArray
import android.view.ViewGroup
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.main.shop.food.holder.HorizontalListViewHolder
import com.dornemex.consumer.ui.search.groceries.GroceriesSearchListView
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter
import com.dornemex.consumer.ui.search.groceries.adapter.MultipleGroceriesSearchItemAdapter
import com.dornemex.consumer.util.StartSnapHelper

class GroceriesSearchBrandListViewHolder(parent : ViewGroup,
                                         offsetMap: SparseIntArray,
                                         listener: GroceriesSearchListView.Listener)
    : HorizontalListViewHolder<GroceriesSearchAdapter.Item>(parent, offsetMap, listener) {

    private var adapter : MultipleGroceriesSearchItemAdapter? = null

    init {
        StartSnapHelper().attachToRecyclerView(recyclerView)
    }

    /**
     * The adapter is created on the first call and reused afterwards, so every call on this holder
     * returns the same instance.
     */
    override fun getAdapter(): BaseRecyclerViewAdapter<GroceriesSearchAdapter.Item> {
        if (adapter == null) {
            // The inherited listener is cast to the search listener type that the adapter needs.
            adapter = MultipleGroceriesSearchItemAdapter((listener as GroceriesSearchListView.Listener))
        }
        return adapter as MultipleGroceriesSearchItemAdapter
    }
}
