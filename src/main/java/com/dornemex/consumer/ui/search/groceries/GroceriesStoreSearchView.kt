/*
 * Defines the contract the store search presenter uses to drive its screen. Through it the
 * presenter pushes list items, cart data and the toolbar query, opens product details or the
 * all-results list, attaches and detaches toolbar listeners, and resolves plain and plural
 * strings.
 */
package com.dornemex.consumer.ui.search.groceries

import androidx.annotation.StringRes
import com.dornemex.consumer.model.TrackingData
import com.dornemex.consumer.ui.BaseView
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.CartData
import com.dornemex.core.data.model.DeliveryOption
import com.dornemex.core.data.model.Product

interface GroceriesStoreSearchView : BaseView {

    fun setCartData(cartData: CartData?)

    fun setAdapterItems(items: List<GroceriesSearchAdapter.Item>)

    fun setToolbarQuery(keywordText: String)

    fun launchProductDetailsScreen(product: Product, trackingData: TrackingData, deliveryOption: DeliveryOption?)

    fun launchStoreAllResults(text: String, brand: Brand, trackingData: TrackingData)

    fun addListeners()

    fun removeListeners()

    fun getQuantityString(@StringRes stringResId: Int, quantity: Int, vararg varArgs: Any): String

    fun getString(@StringRes stringResId: Int): String
}
