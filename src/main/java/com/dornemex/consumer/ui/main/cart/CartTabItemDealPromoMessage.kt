/*
 * Promo message row holding the minimum cart value state, the redemption cap and a
 * last-item-free-item flag.
 */
package com.dornemex.consumer.ui.main.cart

class CartTabItemDealPromoMessage(
    val belowMinimumCartValue: Boolean,
    val maxRedemptionCount: Int,
    val minimumCartSizeValue: Float?,
    val isLastItemFreeItem: Boolean
) : CartTabItem(CartTabItemType.TYPE_DEAL_PROMO_MESSAGE)
