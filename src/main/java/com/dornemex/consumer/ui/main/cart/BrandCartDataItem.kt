/*
 * Marks a cart list row that carries optional brand-level cart data.
 */
package com.dornemex.consumer.ui.main.cart

import com.dornemex.core.data.model.BrandCartData

interface BrandCartDataItem {
    val brandCartData: BrandCartData?
}
