/*
 * A food shop list variant whose presenter setup also switches the delivery option to click and
 * collect.
 */
package com.dornemex.consumer.ui.main.shop.food

import com.dornemex.core.data.enums.ShippingMode
import com.dornemex.core.data.model.DeliveryOption
import kotlin.jvm.JvmStatic

class FoodShopListCnCFragment : FoodShopListFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): FoodShopListCnCFragment {
            return FoodShopListCnCFragment()
        }
    }

    /**
     * Runs the parent setup first, then overrides the presenter's delivery option with click and
     * collect.
     */
    override fun setFoodShopPresenter() {
        super.setFoodShopPresenter()
        presenter.setDeliveryOption(
            DeliveryOption(
                ShippingMode.CLICK_AND_COLLECT,
                ""
            )
        )
    }
}
