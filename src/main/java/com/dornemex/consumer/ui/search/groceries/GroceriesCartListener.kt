/*
 * Shows a first-item tooltip and a second-item popup, each at most once, in reaction to cart
 * changes, and keeps the shown flags in AppSession. init registers it only while at least one flag
 * is still unset. As a lifecycle observer it subscribes to CartManager on resume and unsubscribes
 * on pause. On resume it also clears its baseline, so the first update after resuming only records
 * the cart and shows nothing.
 */
package com.dornemex.consumer.ui.search.groceries

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.session.AppSession
import com.dornemex.core.data.model.CartData

class GroceriesCartListener constructor(
    val cartTooltipView: CartTooltipView,
    val appSession: AppSession,
    val cartManager: CartManager
) : LifecycleObserver, CartManager.CartDataChangedListener {

    var cartData: CartData? = null

    companion object {
        fun init(appSession: AppSession, cartTooltipView: CartTooltipView, cartManager: CartManager, lifecycle: Lifecycle) {
            // Once both flags are set, no observer is added and cart changes are ignored for this
            // lifecycle.
            if (!appSession.hasGlobalSearchSecondItemPopupDisplayed || !appSession.hasGlobalSearchFirstItemTooltipDisplayed) {
                lifecycle.addObserver(GroceriesCartListener(cartTooltipView, appSession, cartManager))
            }
        }
    }

    interface CartTooltipView {
        fun showFirstItemTooltip()
        fun showSecondItemBottomPopup()
    }

    override fun onCartDataChanged(newCartData: CartData?) {
        // The first update after resuming only records the current cart state
        if (cartData == null) {
            cartData = newCartData
        } else if (newCartData != null) {
            when {
                // With one brand cart the tooltip is shown. With two or more the popup is shown
                // and the tooltip is also marked done, so it never appears later, for example when
                // the count drops back to 1.
                newCartData.brandCartsSize == 1 && !appSession.hasGlobalSearchFirstItemTooltipDisplayed -> {
                    cartTooltipView.showFirstItemTooltip()
                    appSession.hasGlobalSearchFirstItemTooltipDisplayed = true
                }
                newCartData.brandCartsSize > 1 && !appSession.hasGlobalSearchSecondItemPopupDisplayed -> {
                    cartTooltipView.showSecondItemBottomPopup()
                    appSession.hasGlobalSearchSecondItemPopupDisplayed = true
                    appSession.hasGlobalSearchFirstItemTooltipDisplayed = true
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Clearing the baseline before subscribing makes the next callback a baseline-only update.
        cartData = null
        cartManager.addCartDataChangedListeners(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        cartManager.removeCartDataChangedListeners(this)
    }
}
