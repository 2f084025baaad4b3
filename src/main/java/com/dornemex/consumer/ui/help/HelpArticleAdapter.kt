/*
 * Lists help articles, giving every row an ArticleViewHolder and binding it to the article at that
 * position.
 */
package com.dornemex.consumer.ui.help

import android.view.ViewGroup
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.core.data.model.zendesk.Article

class HelpArticleAdapter : BaseRecyclerViewAdapter<Article>() {

    /**
     * The view type is ignored because this adapter has only one kind of row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<*> {
        return ArticleViewHolder(parent)
    }

    /**
     * Holders of any other type are left unbound.
     */
    override fun onBind(holder: BaseRecyclerViewHolder<*>?, position: Int) {
        if (holder is ArticleViewHolder) {
            holder.bind(getItem(position))
        }
    }

}
