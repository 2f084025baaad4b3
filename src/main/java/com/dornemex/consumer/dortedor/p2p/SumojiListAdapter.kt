/*
 * Adapter for Sumoji items with a single selection tracked by position. onCreateViewHolder
 * inflates item_sumoji into a SumojiHolder, and onBind wraps each item in a SumojiData whose
 * isChecked is true only when its position equals checkedIndex.
 */
package com.dornemex.consumer.dortedor.p2p

import android.view.LayoutInflater
import android.view.ViewGroup

import com.dortedor.core.models.responses.Sumoji
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.BaseRecyclerViewHolder

/**
 * Equals no adapter position, so no item shows as checked.
 */
const val CHECKED_INDEX_NONE = -1

class SumojiListAdapter : BaseRecyclerViewAdapter<Sumoji>() {

    /**
     * onBind reads this value, so changing it updates the check marks only on rows that are bound
     * again.
     */
    var checkedIndex = CHECKED_INDEX_NONE

    override fun onBind(holder: BaseRecyclerViewHolder<Any>, position: Int) {
        val sumoji = getItem(position) as Sumoji
        val checked = position == checkedIndex
        holder.bind(SumojiData(sumoji, checked))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<*> {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_sumoji, parent, false)
        return SumojiHolder(view)
    }
}
