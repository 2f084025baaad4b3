/*
 * Displays one help article as a list row, setting its name into the name text view of the section
 * item layout.
 */
package com.dornemex.consumer.ui.help

import android.view.ViewGroup
import android.widget.TextView
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.core.data.model.zendesk.Article

class ArticleViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<Article>(R.layout.item_zendesk_section, parent) {

    /**
     * The cast throws if the layout has no TextView with this id.
     */
    val name = itemView.findViewById(R.id.name) as TextView

    override fun bind(data: Article) {
        name.text = data.name
    }

}
