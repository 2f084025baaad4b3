/*
 * Shows a single recent search keyword as plain text, with no click handling of its own in this
 * holder.
 */
package com.dornemex.consumer.ui.search.groceries.holder

import android.view.ViewGroup
import android.widget.TextView
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder

class GroceriesSearchRecentSearchViewHolder(parent : ViewGroup,
                                            ) : BaseRecyclerViewHolder<String>(R.layout.item_groceries_search_recent, parent) {

    private val recentSearchTextView :TextView by bindView(R.id.recent_search_textview)

    override fun bind(historyKeyword: String) {
        recentSearchTextView.text = historyKeyword
    }
}
