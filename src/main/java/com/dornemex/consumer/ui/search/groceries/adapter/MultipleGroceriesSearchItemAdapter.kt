/*
 * Shows a list of store rows inside a grocery search row, creating one brand holder per row and
 * binding it with that row's Brand. The listener given to the constructor must also implement the
 * brand click interface, or creating a holder throws ClassCastException.
 */
package com.dornemex.consumer.ui.search.groceries.adapter

import android.view.ViewGroup
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedBrandItemViewHolder
import com.dornemex.consumer.ui.search.groceries.GroceriesSearchListView
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter.Item
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter.StoreItem

class MultipleGroceriesSearchItemAdapter(private val listener: GroceriesSearchListView.Listener) : BaseRecyclerViewAdapter<GroceriesSearchAdapter.Item>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<*> {
        return when (viewType) {
            // Both branches build the same brand holder, so every view type gets one.
            Item.TYPE_STORE -> CuratedBrandItemViewHolder(parent, listener as CuratedBrandItemViewHolder.BrandClickListener)
            else -> CuratedBrandItemViewHolder(parent, listener as CuratedBrandItemViewHolder.BrandClickListener)
        }
    }

    override fun onBind(viewHolder: BaseRecyclerViewHolder<*>, position: Int) {
        // Only TYPE_STORE rows are bound, each row being a StoreItem. Rows of any other type get a
        // holder but no data.
        when (viewHolder.itemViewType) {
            Item.TYPE_STORE -> {
                (viewHolder as CuratedBrandItemViewHolder).bind((getItem(position) as StoreItem).brand, true)
            }
        }
    }

    override fun getItemViewType(position: Int): Int = getItem(position).getType()


}
