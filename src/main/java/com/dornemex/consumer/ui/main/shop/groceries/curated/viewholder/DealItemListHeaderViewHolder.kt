/*
 * Binds the header row of a deal item list, showing the redemption-count hint text only when the
 * item carries one.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.view.ProductListView

class DealItemListHeaderViewHolder(parent: ViewGroup)
    : BaseRecyclerViewHolder<ProductListView.Item.DealHeaderItem>(R.layout.item_deal_item_list_header, parent) {

    private val redemptionCountHint by bindView<TextView>(R.id.redemption_count_hint)

    override fun bind(data: ProductListView.Item.DealHeaderItem) {
        // Both branches set visibility, so a recycled row that hid the hint for a null item shows
        // it again for the next item that has text.
        if (data.redemptionCountHint == null) {
            redemptionCountHint.visibility = View.GONE
        } else {
            redemptionCountHint.text = data.redemptionCountHint
            redemptionCountHint.visibility = View.VISIBLE
        }
    }

}
