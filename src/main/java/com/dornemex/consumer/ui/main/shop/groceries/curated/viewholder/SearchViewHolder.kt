/*
 * Holds the search field at the top of the curated groceries list; it carries no item data, so
 * bind is empty, and taps on the field go straight to the listener given in the constructor.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedRecyclerViewAdapter

class SearchViewHolder(parent: ViewGroup, searchListener: Listener) : BaseRecyclerViewHolder<CuratedRecyclerViewAdapter.SearchItem>(R.layout.item_groceries_search, parent) {

    private val grocerySearch by bindView<EditText>(R.id.grocery_search)
    override fun bind(data: CuratedRecyclerViewAdapter.SearchItem) {
    }

    /**
     * Gives callers the search field view itself.
     */
    val anchorView: View
        get() = grocerySearch


    /**
     * Registered once when the holder is built, so it stays the same across rebinds.
     */
    init {
        grocerySearch.setOnClickListener {
            searchListener.onSearchClick()
        }
    }


    interface Listener {
        fun onSearchClick()
    }
}
