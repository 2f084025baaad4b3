/*
 * A RecyclerView row for a HelpCenterTitle heading built from item_zendesk_category_title. The
 * title view is found once, and each bind copies in the title text.
 */
package com.dornemex.consumer.ui.help

import android.view.ViewGroup
import android.widget.TextView
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewHolder

class TitleViewHolder(parent: ViewGroup) :
	BaseRecyclerViewHolder<HelpCenterTitle>(R.layout.item_zendesk_category_title, parent) {

	val name: TextView = itemView.findViewById(R.id.title)

	override fun bind(data: HelpCenterTitle) {
		name.text = data.title
	}
}
