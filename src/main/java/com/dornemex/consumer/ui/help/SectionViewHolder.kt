/*
 * A RecyclerView row for one help section. It inflates item_zendesk_section through the base
 * holder, finds the name view once at construction, and writes the section's name on each bind.
 */
package com.dornemex.consumer.ui.help

import android.view.ViewGroup
import android.widget.TextView
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.core.data.model.zendesk.Section

class SectionViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<Section>(R.layout.item_zendesk_section, parent) {

	val name: TextView = itemView.findViewById(R.id.name)

	override fun bind(data: Section) {
		name.text = data.name
	}
}
