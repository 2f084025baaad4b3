/*
 * Puts pinned content, purchases and promotions under one sealed type so one list can hold all
 * three; each subtype keeps its model as response.
 */
package com.dornemex.consumer.dortedor.socialfeed

import com.dortedor.core.models.PinnedContent
import com.dortedor.core.models.Promotion
import com.dortedor.core.models.Purchase

sealed class SocialFeedItem {

    data class PinnedPromotionItem(val response: PinnedContent) : SocialFeedItem()

    data class PurchaseItem(val response: Purchase) : SocialFeedItem()

    data class PromotionItem(val response: Promotion) : SocialFeedItem()
}
