/*
 * Renders a mixed help center list, picking one of three view holder kinds per row from the item's
 * type and casting the row to the matching item class when binding.
 */
package com.dornemex.consumer.ui.help

import android.view.ViewGroup
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.BaseRecyclerViewHolder

class HelpCenterAdapter : BaseRecyclerViewAdapter<HelpCenterItem>() {
    /**
     * The ordinal round-trips through values()[viewType] to the same constant, so holders and
     * items stay matched as long as each item's type agrees with its class.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).itemType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<*> {
        return when (HelpCenterItemType.values()[viewType]) {
            HelpCenterItemType.Title -> TitleViewHolder(parent)
            HelpCenterItemType.TopArticle -> TopArticleViewHolder(parent)
            HelpCenterItemType.Category -> CategoryViewHolder(parent)
        }
    }

    override fun onBind(holder: BaseRecyclerViewHolder<*>?, position: Int) {
        when (holder) {
            is CategoryViewHolder -> holder.bind(getItem(position) as HelpCenterCategory)
            is TitleViewHolder -> holder.bind(getItem(position) as HelpCenterTitle)
            is TopArticleViewHolder -> holder.bind(getItem(position) as HelpCenterTopArticle)
        }
    }
}
