/*
 * Delivery fee info row that holds cart, brand cart and brand data, plus a member banner flag that
 * can be changed later.
 */
package com.dornemex.consumer.ui.main.cart

import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.BrandCartData
import com.dornemex.core.data.model.CartData

class CartTabItemDeliveryFeeInfo : CartTabItem, BrandCartDataItem, CartDataItem {

    override val cartData: CartData?
    override val brandCartData: BrandCartData?
    val brand: Brand?
    var showMemberBanner: Boolean

    /**
     * The three-argument form hands off to the full constructor with showMemberBanner set to
     * false.
     */
    constructor(
        cartData: CartData?, brandCartData: BrandCartData?,
        brand: Brand?
    ) : this(cartData, brandCartData, brand, false)

    /**
     * This is the only constructor that calls super. The other constructor goes through it, so
     * every property is assigned here.
     */
    constructor(
        cartData: CartData?, brandCartData: BrandCartData?,
        brand: Brand?, showMemberBanner: Boolean
    ) : super(CartTabItemType.TYPE_DELIVERY_FEE_INFO) {
        this.cartData = cartData
        this.brandCartData = brandCartData
        this.brand = brand
        this.showMemberBanner = showMemberBanner
    }

}
