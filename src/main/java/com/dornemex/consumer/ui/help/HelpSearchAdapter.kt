/*
 * Shows Zendesk search results in a RecyclerView. Every row gets a new HelpSearchViewHolder, and
 * binding passes the item at that position, taken from the base adapter, to the holder.
 */
package com.dornemex.consumer.ui.help

import android.view.ViewGroup
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.core.data.model.zendesk.SearchResult

/**
 * Help Center search result adapter.
 */
internal class HelpSearchAdapter : BaseRecyclerViewAdapter<SearchResult>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<SearchResult> {
        return HelpSearchViewHolder(parent)
    }

    override fun onBind(holder: BaseRecyclerViewHolder<in SearchResult>, position: Int) {
        holder.bind(getItem(position))
    }
}
