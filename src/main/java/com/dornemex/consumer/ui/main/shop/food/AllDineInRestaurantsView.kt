package com.dornemex.consumer.ui.main.shop.food

import com.dornemex.consumer.ui.BaseView
import com.dornemex.core.data.model.Banner
import com.dornemex.core.data.model.DiningVoucher

/**
 * Callbacks the presenter drives: set fills the screen with banners and the first voucher page,
 * and append adds each later page.
 */
interface AllDineInRestaurantsView : BaseView{
    fun setAllDineInRestaurants(featuredRestaurants: List<Banner>, dineInRestaurants: List<DiningVoucher>)
    fun appendDineInRestaurants(dineInRestaurants: List<DiningVoucher>)
}
