/*
 * Shows one brand's products as a horizontal list inside the search results and remembers each
 * list's horizontal scroll position in the shared offsetMap, keyed by the brand id parsed to an
 * int. ScrollOffsetListener saves the current offset whenever the scroll state changes. bind posts
 * a ScrollRestoreRunnable that scrolls the list back to the saved offset once layout has run. bind
 * hands the new item to the listener before attaching the adapter, so that later scroll events are
 * saved under the new brand.
 */
package com.dornemex.consumer.ui.search.groceries.holder

import android.util.SparseIntArray
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.SearchManager
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.model.TrackingData
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedProductRecyclerViewAdapter
import com.dornemex.consumer.ui.search.groceries.GroceriesSearchListView
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter

class GroceriesAllResultsProductsViewHolder(
        parent : ViewGroup,
        val listener: GroceriesSearchListView.Listener,
        val offsetMap: SparseIntArray)
    : BaseRecyclerViewHolder<GroceriesSearchAdapter.AllResultsProductsItem>(R.layout.item_groceries_all_results_products, parent) {

    private val recyclerViewStoreProducts : RecyclerView by bindView(R.id.recyclerview_all_results_products)
    private val scrollListener = ScrollOffsetListener()

    init {
        // The row's size does not depend on its adapter's contents, so adapter changes do not
        // trigger a full re-measure.
        recyclerViewStoreProducts.setHasFixedSize(true)
        recyclerViewStoreProducts.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Disabling nested scrolling keeps this horizontal row from passing scroll events to the
        // parent list.
        recyclerViewStoreProducts.isNestedScrollingEnabled = false
        recyclerViewStoreProducts.addOnScrollListener(scrollListener)
    }

    override fun bind(productsItem : GroceriesSearchAdapter.AllResultsProductsItem?) {
        if (productsItem != null) {
            scrollListener.setProductsItem(productsItem)
            val trackingData = TrackingData.TrackingDataBuilder()
                    .setSearchId(SearchManager.searchId)
                    .setSuggested(false)
                    .build()
            val adapter = CuratedProductRecyclerViewAdapter(context, productsItem.brand, productsItem.productList,
                    -2, "Global Search All Results View", listener, false, trackingData)
            recyclerViewStoreProducts.adapter = adapter
            val brandId = productsItem.brand.id
            // post defers the restore until the new adapter's items are laid out, so
            // computeHorizontalScrollOffset reflects them.
            if (adapter.brand.id == brandId) {
                recyclerViewStoreProducts.post(ScrollRestoreRunnable(brandId, this, productsItem))
            } else {
                recyclerViewStoreProducts.swapAdapter(adapter, true)
            }
        }
    }

    inner class ScrollOffsetListener : RecyclerView.OnScrollListener() {

        private var productsItem : GroceriesSearchAdapter.AllResultsProductsItem? = null

        fun setProductsItem(productsItem : GroceriesSearchAdapter.AllResultsProductsItem?) {
            this.productsItem = productsItem
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            productsItem?.let { storeItem : GroceriesSearchAdapter.AllResultsProductsItem ->
                val scrollOffset = recyclerView.computeHorizontalScrollOffset()
                // Integer.parseInt throws NumberFormatException for a brand id that is not a plain
                // integer.
                offsetMap.put(Integer.parseInt(storeItem.brand.id), scrollOffset)
            }
        }
    }

    private class ScrollRestoreRunnable(
            private val id: String?,
            private val holder: GroceriesAllResultsProductsViewHolder,
            private val productsItem: GroceriesSearchAdapter.AllResultsProductsItem
    ) : Runnable {

        override fun run() {
            // SparseIntArray.get returns 0 for a missing key, so an unseen brand scrolls back to
            // the start, and a null id reads key 0. Example: saved 300 and current 120 gives
            // scrollBy(180, 0).
            val savedOffset = holder.offsetMap.get( if (id != null ) Integer.parseInt(id) else 0)
            val currentRecyclerViewOffset = holder.recyclerViewStoreProducts.computeHorizontalScrollOffset()
            holder.recyclerViewStoreProducts.scrollBy(savedOffset - currentRecyclerViewOffset, 0)
        }
    }
}
