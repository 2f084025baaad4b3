/*
 * Loads grocery search results for a fixed query across stores and turns them into adapter rows
 * for the view. loadData calls refresh, which drops earlier subscriptions, fetches on an IO thread
 * and handles the response on the main thread. A success builds a store row and a products row for
 * each usable store and sends a tracking event; an error shows a single message row. Store and
 * product clicks both open the product list screen for that brand with the same query.
 */
package com.dornemex.consumer.ui.search.groceries

import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.analytics.SearchManager
import com.dornemex.consumer.analytics.TrackManager
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter
import com.dornemex.consumer.util.TrackingUtils
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.Department
import com.dornemex.core.data.model.GlobalSearchProductsResponse
import com.dornemex.core.data.model.Product
import com.dornemex.core.data.model.Sort
import com.dornemex.core.data.model.StorelessUser
import com.dornemex.core.datastore.ProductDatastore
import com.dornemex.core.utils.GlobalSearchCaching
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils
import java.util.Collections
import rx.Observable

class GroceriesSearchAllResultsPresenter(private val view:GroceriesSearchAllResultsView,
                                         private val query:String,private val productDatastore: ProductDatastore,
                                         private val session: Session, private val cartManager: CartManager,
                                         private val advertisingId:String?,private val globalSearchCaching: GlobalSearchCaching,
                                         private val analyticsHandler: AnalyticsHandler):
        BasePresenter(), GroceriesSearchListView.Listener{
    companion object {
        private val TAG = "javaClass"
    }
    private  val trackManager:TrackManager= TrackManager()
    /**
     * Keeps each shown brand's products in insertion order, so the tracked carousel list follows
     * display order; an entry is added or replaced per brand.
     */
    private val productsByBrand:LinkedHashMap<Brand,List<Product>> = LinkedHashMap()

    override fun loadData() {
        refresh(query)
    }


    internal fun refresh(query:String?){
        view.showLoadingView()
        // Dropping earlier subscriptions stops an older request from replacing the list after a
        // newer refresh has started.
        if(subscriptions.hasSubscriptions()){
            subscriptions.clear()
        }

        val subscription=fetchSearchResults(query)
                .compose(RxUtils.applyIoMainSchedulers<GlobalSearchProductsResponse>())
                .doOnTerminate { view.dismissLoadingView() }
                .subscribe({response: GlobalSearchProductsResponse->showSearchResults(response)},
                        {e:Throwable->
                                   showErrorResults()
                                    LogUtils.e(TAG,e)
                        })
        subscriptions.add(subscription)
    }

    private fun showErrorResults() {
        view.setAdapterItems(arrayListOf(GroceriesSearchAdapter.NoResultsItem(view.getString(R.string.something_went_wrong))))
    }


    /**
     * Insert data into AllResultsStoreItem and AllResultsProductsItem, and add it to adapter item list,
     * and [setSectionHeader] for the view.
     */
    private fun showSearchResults(response:GlobalSearchProductsResponse){
        val items = ArrayList<GroceriesSearchAdapter.Item>()
        // A store yields rows only when the cache knows its brand and it has products. For
        // example, two stores where only the first has a cached brand and three products give one
        // store row and one products row. The header counts come from the response totals, not
        // from the rows shown.
        if(response.storeCount>0){
            response.stores.forEach {
                val brand=globalSearchCaching.getBrand(it.catalogId)
                val products=it.products
                if(brand!=null && !products.isNullOrEmpty()){
                    view.setSectionHeader(response.productCount,response.storeCount)
                    // Caches the product-to-brand link for this store's products before they are
                    // shown.
                    globalSearchCaching.setProductsBrand(products)
                    items.add(GroceriesSearchAdapter.AllResultsStoreItem(brand))
                    items.add(GroceriesSearchAdapter.AllResultsProductsItem(brand,products))
                    productsByBrand[brand]=products
                }
            }
        }else{
            items.add(GroceriesSearchAdapter.NoResultsItem(view.getString(R.string.search_no_results_keywords)))
        }
        view.setAdapterItems(Collections.unmodifiableList(items))
        // Sent after every successful response, including one with no stores, using whatever the
        // brand map holds at this point.
        analyticsHandler.trackGroceriesGlobalSearchAllResultsEvent(trackManager,
                TrackingUtils.getTrackingProductCarouselList(productsByBrand),
                query,
                SearchManager.searchId)

    }

    private fun fetchSearchResults(query:String?):Observable<GlobalSearchProductsResponse>{
        // Location, country, service type, user, cart store ids and cart token all come from the
        // current session and cart at call time.
        return productDatastore.fetchProductsAndStores(session.currentAddress,
                session.currentCountryCode, session.getCurrentServiceType().value, query,
                StorelessUser(advertisingId,session.userId),cartManager.cartStoreIds,session.serviceCartToken)
    }


    override fun onAllResultsClick(brand: Brand?) {
        launchProductList(brand)
    }

    /**
     * Department and sort are not used, so this opens the same brand product list as the
     * all-results click.
     */
    override fun onViewMoreProduct(brand: Brand?, department: Department?, sort: Sort?) {
        launchProductList(brand)
    }

    private fun launchProductList(brand: Brand?) {
        view.launchGroceriesSearchProductListScreen(brand, query)
    }

    fun onSearchBarClick() {
        view.dismissView()
    }

    fun onToolTipClick() {
        // Does nothing when the cart has no first brand.
        cartManager.firstBrandCart?.run{
            view.launchStore(Brand(this))
        }
    }

}
