/*
 * A recycler adapter for Service items that forces each item view to the width given in itemWidth
 * and hands binding to ServiceSelectionViewHolder. The width is applied at bind time, so changing
 * it takes effect only when rows are bound again.
 */
package com.dornemex.consumer.view

import android.view.ViewGroup

import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.core.network.response.Service

class ServiceSelectionAdapter : BaseRecyclerViewAdapter<Service>() {

    /**
     * Stays 0 until set, so items bound before that get zero width.
     */
    var itemWidth = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<*> {
        return ServiceSelectionViewHolder(parent)
    }

    override fun onBind(holder: BaseRecyclerViewHolder<*>?, position: Int) {
        val params = holder?.itemView?.layoutParams
        // Layout params are written only when the width differs from the current one.
        if (params != null && itemWidth != params.width) {
            params.width = itemWidth
        }
        val service = getItem(position)
        (holder as ServiceSelectionViewHolder).bind(service)
    }
}
