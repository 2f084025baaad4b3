/*
 * Lists Section items with a single row type. Every position gets a SectionViewHolder, and onBind
 * gives it the Section at that position.
 */
package com.dornemex.consumer.ui.help

import android.view.ViewGroup
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.core.data.model.zendesk.Section

class HelpSectionAdapter : BaseRecyclerViewAdapter<Section>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<*> {
        return SectionViewHolder(parent)
    }

    override fun onBind(holder: BaseRecyclerViewHolder<*>?, position: Int) {
        // Holders of any other type are left unbound.
        if (holder is SectionViewHolder) holder.bind(getItem(position))
    }
}
