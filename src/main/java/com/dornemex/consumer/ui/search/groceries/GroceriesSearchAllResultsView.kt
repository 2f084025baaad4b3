/*
 * Contract the all-results search presenter drives: it shows adapter rows and header counts,
 * resolves string resources, and opens the product list or store screens.
 */
package com.dornemex.consumer.ui.search.groceries

import androidx.annotation.StringRes
import com.dornemex.consumer.ui.BaseView
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter
import com.dornemex.core.data.model.Brand

interface GroceriesSearchAllResultsView :BaseView, GroceriesCartListener.CartTooltipView, GroceriesSearchListView.GroceriesSearchFragmentInteractor{

    fun dismissView()

    /**
     * The presenter may pass an unmodifiable list.
     */
    fun setAdapterItems(items:List<GroceriesSearchAdapter.Item>)

    fun getString(@StringRes stringResId:Int):String

    fun setSectionHeader(productsCount:Int,storesCount:Int)

    fun launchGroceriesSearchProductListScreen(brand: Brand?, query: String)

    fun launchStore(brand: Brand)
}
