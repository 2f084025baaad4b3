/*
 * A store header row for the cart list; it passes TYPE_STORE to CartTabItem and exposes
 * brandCartData through BrandCartDataItem.
 */
package com.dornemex.consumer.ui.main.cart

import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.BrandCartData

class CartTabItemStore(override val brandCartData: BrandCartData?,
                       val brand: Brand?,
                       val brandCartSize: Int) : CartTabItem(CartTabItemType.TYPE_STORE), BrandCartDataItem
