package com.dornemex.consumer.ui.search.groceries

import com.dornemex.consumer.model.TrackingData
import com.dornemex.consumer.ui.BaseView
import com.dornemex.consumer.view.ProductListView
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.Category

/**
 * Contract between the all-results presenter and its screen; the presenter calls these on the main
 * thread after its scheduler switch.
 */
interface GroceriesSearchProductListView : BaseView {

    /**
     * Add listener to the view
     */
    fun addListener()

    /**
     * Remove listener from the view
     */
    fun removeListener()

    /**
     * Opens the provided store
     *
     * @param brand
     */
    fun launchStore(brand: Brand?)

    /**
     * Shows the product list items for the given page
     * @param items
     */
    fun setProductListViewItems(items: List<ProductListView.Item>?, page: Int)

    /**
     * Sets the store header
     */
    fun setStoreHeader()

    /**
     * Updates the empty view depending on whether the query is empty
     */
    fun setEmptyView(isQueryEmpty : Boolean)

    /**
     * Sets the categories
     * @param categories
     */
    fun setCategories(categories: List<Category>?)

    /**
     * Tracks the search result products
     * @param trackingData
     */
    fun trackSearchResultProducts(trackingData: TrackingData)

}
