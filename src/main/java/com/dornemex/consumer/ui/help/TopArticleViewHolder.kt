/*
 * A RecyclerView row for a top article. Each bind shows the title of the article wrapped in
 * HelpCenterTopArticle, in the name view of item_zendesk_top_article.
 */
package com.dornemex.consumer.ui.help

import android.view.ViewGroup
import android.widget.TextView
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewHolder

class TopArticleViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<HelpCenterTopArticle>(R.layout.item_zendesk_top_article, parent) {

	val name: TextView = itemView.findViewById(R.id.name)

	override fun bind(data: HelpCenterTopArticle) {
		name.text = data.article.title
	}
}
