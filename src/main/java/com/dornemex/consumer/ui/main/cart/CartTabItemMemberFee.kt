/*
 * Member fee row pairing non-null brand cart data with a membership status code.
 */
package com.dornemex.consumer.ui.main.cart

import com.dornemex.core.data.model.BrandCartData

class CartTabItemMemberFee(
    override val brandCartData: BrandCartData,
    val membershipStatus: Int
) : CartTabItem(CartTabItemType.TYPE_MEMBER_FEE),
    BrandCartDataItem
