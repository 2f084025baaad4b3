/*
 * Shows a no-results message with a button that asks the listener to start a new search. The
 * button is shown only when the caller asks for it.
 */
package com.dornemex.consumer.ui.search.groceries.holder

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder

class GroceriesSearchNoResultsViewHolder(parent: ViewGroup, val listener: OnNewSearchClickListener,
                                         ) : BaseRecyclerViewHolder<String>(R.layout.item_groceries_search_no_results, parent) {

    private val textViewNoResults: TextView by bindView(R.id.textview_no_results)
    private val btnNoResults: Button by bindView(R.id.btn_no_results)

    init {
        btnNoResults.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener.onNewSearchClick()
            }
        })
    }

    /**
     * Binding through the base-class path always hides the search button.
     */
    override fun bind(noResultText: String) {
        bind(noResultText, false)
    }

    fun bind(@StringRes noResultsText: String, shouldShowSearch : Boolean) {
        textViewNoResults.setText(noResultsText)
        // GONE rather than INVISIBLE, so a hidden button takes no layout space.
        if (shouldShowSearch) {
            btnNoResults.visibility = View.VISIBLE
        } else {
            btnNoResults.visibility = View.GONE
        }
    }

    interface OnNewSearchClickListener {
        fun onNewSearchClick() {}
    }
}
