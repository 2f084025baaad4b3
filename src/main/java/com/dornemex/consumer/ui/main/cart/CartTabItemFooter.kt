/*
 * Footer row with cart data, a rewards status and display flags. getTotalNonMemberFee returns 0
 * when cartData is null.
 */
package com.dornemex.consumer.ui.main.cart

import com.dornemex.core.data.model.CartData

class CartTabItemFooter(
    override val cartData: CartData?,
    val cartRewardsStatus: Int,
    val hasNonMemberFee: Boolean,
    val needShowMembershipDiscount: Boolean,
    val needShowDeliveryFee: Boolean,
    val isShowUnlockDiscountBanner: Boolean,
) : CartTabItem(CartTabItemType.TYPE_FOOTER), CartDataItem {

    fun getTotalNonMemberFee(): Float = cartData?.totalNonMemberFee ?: 0f
}
