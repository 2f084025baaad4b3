/*
 * Renders the social feed in a RecyclerView, with one layout and view holder per SocialFeedItem
 * subtype. getItemViewType maps each item to a view type, onCreateViewHolder inflates the matching
 * holder, and onBind casts the item back to the type that holder expects.
 */
package com.dornemex.consumer.dortedor.socialfeed

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.BaseRecyclerViewHolder

class PromotionAdapter : BaseRecyclerViewAdapter<SocialFeedItem>() {

    /**
     * The when has no else, so these three branches must cover every SocialFeedItem subtype.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is SocialFeedItem.PinnedPromotionItem -> pinnedViewType
        is SocialFeedItem.PromotionItem -> promotionViewType
        is SocialFeedItem.PurchaseItem -> purchaseViewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<*> = when (viewType) {
        pinnedViewType -> {
            SocialFeeViewHolder.PinnedViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pinned_promotion, parent, false))
        }
        promotionViewType -> {
            SocialFeeViewHolder.PromotionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_promotion, parent, false))
        }
        else -> {
            SocialFeeViewHolder.PurchaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_purchase, parent, false))
        }
    }

    /**
     * The casts hold only while getItemViewType and onCreateViewHolder keep the same pairing of
     * type to holder; a holder of any other class is left unbound.
     */
    override fun onBind(holder: BaseRecyclerViewHolder<*>, position: Int) {
        when (holder) {
            is SocialFeeViewHolder.PromotionViewHolder -> {
                holder.bind(items[position] as SocialFeedItem.PromotionItem)
            }
            is SocialFeeViewHolder.PinnedViewHolder -> {
                holder.bind(items[position] as SocialFeedItem.PinnedPromotionItem)
            }
            is SocialFeeViewHolder.PurchaseViewHolder -> {
                holder.bind(items[position] as SocialFeedItem.PurchaseItem)
            }
        }
    }

    private val pinnedViewType = 0
    private val promotionViewType = 1
    private val purchaseViewType = 2
}
