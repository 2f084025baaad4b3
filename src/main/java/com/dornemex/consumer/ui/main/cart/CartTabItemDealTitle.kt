/*
 * Deal title row with the tag text, brand, one required product id and the applied count.
 */
package com.dornemex.consumer.ui.main.cart

import com.dornemex.core.data.model.Brand

class CartTabItemDealTitle(
    val localTag: String,
    val brand: Brand?,
    val oneRequiredProductId: Int?,
    val appliedCount: Int
) : CartTabItem(CartTabItemType.TYPE_DEAL_TITLE)
