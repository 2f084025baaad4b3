/*
 * Deal card row holding the deal tag, brand, required product ids and minimum cart value state.
 */
package com.dornemex.consumer.ui.main.cart

import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.Deal

class CartTabItemDealCard(
    val tag: Deal.Tag,
    val brand: Brand?,
    val requiredProductIdList: List<String>?,
    val belowMinimumCartValue: Boolean,
    val minimumCartSizeValue: Float?
) : CartTabItem(CartTabItemType.TYPE_DEAL_CARD)
