/*
 * Shows the show-more or show-less toggle row for an expandable section of the groceries search
 * list, built on ExpandableViewHolder with the adapter passed to it. bind stores the ViewMoreItem,
 * then sets the label and the arrow's rotation from the item's isExpanded flag.
 */
package com.dornemex.consumer.ui.search.groceries.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes

import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseExpandableRecyclerViewAdapter
import com.dornemex.consumer.ui.ExpandableViewHolder
import com.dornemex.consumer.ui.search.groceries.GroceriesSearchListView
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter

class GroceriesSearchViewMoreViewHolder(
        parent: ViewGroup,
        baseExpandableRecyclerViewAdapter: BaseExpandableRecyclerViewAdapter<GroceriesSearchAdapter.Item>,
        val listener: GroceriesSearchListView.Listener?
) : ExpandableViewHolder<GroceriesSearchAdapter.ViewMoreItem>(
        R.layout.item_view_more,
        parent,
        baseExpandableRecyclerViewAdapter
) {

    private lateinit var viewMoreItem: GroceriesSearchAdapter.ViewMoreItem

    private val viewMoreTextView by bindView<TextView>(R.id.viewmore_textview)
    private val viewMoreImageView by bindView<ImageView>(R.id.viewmore_imageview)

    override fun bind(viewMoreItem: GroceriesSearchAdapter.ViewMoreItem) {
        this.viewMoreItem = viewMoreItem

        // If the context is null, the text is set to null and the TextView shows nothing.
        viewMoreTextView.text = context?.getString(getToggleLabelResId(viewMoreItem.isExpanded))
        // Rotation is set on every bind, both to flip the arrow when expanded and to reset it at 0
        // when collapsed, because recycled rows keep their last rotation.
        viewMoreImageView.rotation = if (viewMoreItem.isExpanded) 180f else 0f
    }

    @StringRes
    private fun getToggleLabelResId(isExpanded: Boolean) =
            if (isExpanded) {
                R.string.search_show_less
            } else {
                R.string.search_show_more
            }

    companion object
}
