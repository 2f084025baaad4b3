/*
 * Recommendation row that holds the recommendation with its cart, brand and deal cache context.
 */
package com.dornemex.consumer.ui.main.cart

import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.CartData
import com.dornemex.core.data.model.CartRecommendation
import com.dornemex.core.data.model.StoreDealCache

class CartTabItemRecommendation(
    val cartRecommendation: CartRecommendation,
    override val cartData: CartData?,
    val brand: Brand?,
    val storeDealCache: StoreDealCache?
) : CartTabItem(CartTabItemType.TYPE_CART_RECOMMENDATION), CartDataItem {
    /**
     * Mutable and starting at 0, so a scroll position can be kept on the row itself.
     */
    var recyclerViewScrollPosition = 0

}
