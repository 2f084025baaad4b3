package com.dornemex.consumer.ui.search.groceries

import androidx.annotation.StringRes
import com.dornemex.consumer.model.TrackingData
import com.dornemex.consumer.ui.BaseView
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.DeliveryOption
import com.dornemex.core.data.model.Product

/**
 * Contract for the main groceries search screen, which also shows the cart tooltip.
 */
interface GroceriesSearchView : BaseView, GroceriesCartListener.CartTooltipView{

    /**
     * Puts the keyword into the toolbar search field, for example when a suggestion is chosen.
     */
    fun setToolbarQuery(keywordText : String)

    /**
     * Opens all results screen, with the text as the parameter
     *
     * @param text
     */
    fun launchAllResults(text : String)

    /**
     * Sets the view adapter items
     * @param items
     */
    fun setAdapterItems(items : List<GroceriesSearchAdapter.Item>)

    /**
     * Opens the product details screen with the provided details
     * @param product
     * @param trackingData
     * @param deliveryOption
     */
    fun launchProductDetailsScreen(product: Product, trackingData: TrackingData, deliveryOption: DeliveryOption?)

    /**
     * Handles a click on the given brand
     * @param brand
     */
    fun onBrandClick(brand: Brand?)

    /**
     * Adds listeners to the view
     */
    fun addListeners()

    /**
     * Removes all listeners from the view
     */
    fun removeListeners()

    /**
     * Fetches the corresponding resource string of the provided string id
     */
    fun getString(@StringRes stringResId: Int) : String
}
