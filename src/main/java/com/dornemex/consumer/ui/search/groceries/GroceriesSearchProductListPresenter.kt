/*
 * Drives a store's product search results list: it turns the current query, category, sort and
 * page into a store-service request, renders the returned products and categories through the
 * view, and sends search analytics. refresh is the one loading path; it drops any in-flight
 * request, fetchProducts picks the all-products or category endpoint, and handleResponse renders
 * the result. Page 1 responses reset the accumulated products list and later pages append to it.
 * Typing in the toolbar replaces query and reloads, and queryChanged lets the next handled
 * response with a non-empty query send one search event.
 */
package com.dornemex.consumer.ui.search.groceries

import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.analytics.SearchManager
import com.dornemex.consumer.analytics.TrackManager
import com.dornemex.consumer.analytics.model.PropertyData
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.model.TrackingData
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.consumer.util.SortFilterUtils
import com.dornemex.consumer.util.TrackingUtils
import com.dornemex.consumer.view.ProductListView
import com.dornemex.consumer.view.ToolbarView
import com.dornemex.core.data.model.Address
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.Category
import com.dornemex.core.data.model.DeliveryOption
import com.dornemex.core.data.model.Product
import com.dornemex.core.data.model.Response
import com.dornemex.core.data.model.Sort
import com.dornemex.core.data.model.StoreDealCache
import com.dornemex.core.network.response.ProductListResponse
import com.dornemex.core.service.BrandService
import com.dornemex.core.service.StoreService
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils
import rx.Observable
import rx.functions.Action1
import java.util.Collections

class GroceriesSearchProductListPresenter constructor(private val groceriesSearchProductListView: GroceriesSearchProductListView,
                                                      private val showAllResultsType: Int,
                                                      private val storeService: StoreService,
                                                      private val brandService: BrandService,
                                                      private val brand: Brand,
                                                      private var query: String,
                                                      private val session: Session,
                                                      private val advertisingId: String?,
                                                      private val cartManager: CartManager,
                                                      private val analyticsHandler: AnalyticsHandler) : BasePresenter(), ToolbarView.ToolBarSearchAddDeleteListener {

    /**
     * Holds products from every page handled since the last page-1 response, so getProductsSize
     * and trackPendingSearch count all loaded pages, not just the latest.
     */
    private val products = mutableListOf<Product>()
    /**
     * Set only when a page has products, so an empty later page leaves the previous page's string
     * in place for trackSearchResultProducts.
     */
    private var productListString: String? = null
    private val trackManager = TrackManager()

    var selectedCategory: Category? = null
    var selectedSort: Sort = SortFilterUtils.getDefaultSearchSelectedSort()
    /**
     * Set by onSearchTextChanged and cleared by trackPendingSearch, so each query change yields at
     * most one search event.
     */
    private var queryChanged: Boolean = false

    /**
     * Only logs the outcome of a notify-me request; the response value is cast but not otherwise
     * used.
     */
    private object NotifySuccessHandler : Action1<Any?> {
        override fun call(value: Any?) {
            logNotifySuccess(value as Response?)
        }

        private fun logNotifySuccess(response: Response?) {
            LogUtils.d(TAG, "Notify me successful")
        }
    }

    private object NotifyErrorHandler : Action1<Throwable> {
        override fun call(value: Throwable) {
            logNotifyError(value)
        }

        private fun logNotifyError(throwable: Throwable) {
            LogUtils.e(TAG, "Error while notify me", throwable)
        }
    }

    companion object {
        private val TAG = GroceriesSearchProductListPresenter::class.java.simpleName

        const val TYPE_DEFAULT = 0
        const val TYPE_FETCH_CATEGORY_PRODUCTS = 1

        /**
         * With SOURCE retention this marker is only an annotation on the parameters; nothing
         * checks at runtime that requestType is TYPE_DEFAULT or TYPE_FETCH_CATEGORY_PRODUCTS.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class RequestType
    }

    override fun subscribe() {
        super.subscribe()
        groceriesSearchProductListView.addListener()
    }

    override fun unsubscribe() {
        super.unsubscribe()
        groceriesSearchProductListView.removeListener()
    }

    override fun loadData() {
        groceriesSearchProductListView.showLoadingView()
        refresh()
    }

    /**
     * The sortType default reads selectedSort on each call, so changing selectedSort changes the
     * sort of the next parameterless refresh.
     */
    internal fun refresh(categoryId: String = "",
                         sortType: String = selectedSort.param,
                         page: Int = 1,
                         @RequestType requestType: Int = TYPE_DEFAULT) {
        groceriesSearchProductListView.showLoadingView()
        // Clearing the subscriptions cancels any earlier fetch, so a slow old response cannot
        // overwrite the results for the newest query or page.
        if (subscriptions.hasSubscriptions()) {
            subscriptions.clear()
        }
        // The loading view is dismissed in doOnNext before handleResponse runs; on error it is
        // dismissed and the failure only logged, leaving the previous items on screen.
        subscriptions.add(fetchProducts(requestType, brand.storeId, query, session.currentAddress, advertisingId, session.userId, categoryId, sortType, page)
            .compose(RxUtils.applyComputationMainSchedulers())
            .doOnNext { groceriesSearchProductListView.dismissLoadingView() }
            .subscribe({ response -> handleResponse(response, page) })
            { e ->
                groceriesSearchProductListView.dismissLoadingView()
                LogUtils.e(TAG, "Error while fetching all products for searchQuery=$query in storeId=${brand.storeId}", e)
            })

    }

    private fun fetchProducts(@RequestType requestType: Int,
                              storeId: String,
                              searchQuery: String,
                              address: Address?,
                              advertisingId: String?,
                              userId: String?,
                              categoryId: String,
                              sortType: String,
                              page: Int): Observable<ProductListResponse?> {
        // A blank query skips the network and emits null, which handleResponse renders as an empty
        // list with the empty view set for an empty query.
        if (searchQuery.isBlank()) {
            return Observable.just(null)
        }

        // The all-products endpoint also serves the special categoryId "-101" (compared ignoring
        // case), so that id never reaches getCategoryProducts. For example,
        // TYPE_FETCH_CATEGORY_PRODUCTS with categoryId "42" uses the category endpoint.
        return if (requestType == TYPE_DEFAULT || categoryId.equals("-101", ignoreCase = true)) {
            storeService.getAllStoreSearchProducts(storeId, searchQuery, sortType, address, advertisingId, userId, page)
        } else {
            storeService.getCategoryProducts(storeId, categoryId, searchQuery, sortType, address, advertisingId, userId, page)
        }
    }

    private fun handleResponse(response: ProductListResponse?, page: Int) {
        // Starts empty so the analytics call below reports no products when the response is null.
        var productList: ArrayList<Product> = ArrayList()
        val finalList = mutableListOf<ProductListView.Item>()

        if (response != null) {
            // Only page 1 resets the accumulated list and, for global searches, sets the store
            // header; later pages keep earlier products.
            if (page == 1) {
                products.clear()
                if (isGlobal) {
                    groceriesSearchProductListView.setStoreHeader()
                }
            }

            val listItemList = buildListItems(response.products)
            if (listItemList.isNotEmpty()) {
                finalList.addAll(listItemList)
            }
            showCategories(response.categories)
            productList = response.products
        }
        // Passes page so the view can replace items on page 1 and handle later pages by its own
        // rules; the list is wrapped read-only.
        groceriesSearchProductListView.setEmptyView(query.isBlank())
        groceriesSearchProductListView.setProductListViewItems(Collections.unmodifiableList(finalList), page)
        trackPendingSearch()
        // productList here is only the current page, while trackPendingSearch reports every
        // accumulated product.
        trackAllResultsView(query, trackManager, SearchManager.searchId, productList, brand.storeId)
    }

    private fun buildListItems(products: ArrayList<Product>): List<ProductListView.Item> {
        val productListItems = mutableListOf<ProductListView.Item>()
        // Always null, so every product item is built without a store deal cache.
        val storePromotionCache: StoreDealCache? = null
        if (products.isNotEmpty()) {
            updateProductListString(products)
            // Appending here, after handleResponse cleared the list for page 1, is what builds the
            // multi-page total.
            this.products.addAll(products)
            products.forEach { product -> productListItems.add(ProductListView.Item.ProductItem(brand, product, storePromotionCache)) }
        }

        return productListItems
    }

    private fun showCategories(categories: List<Category>?) {
        groceriesSearchProductListView.setCategories(categories)
    }

    private fun updateProductListString(products: List<Product>) {
        productListString = TrackingUtils.getProductListString(products)
    }

    /**
     * Reloads from page 1 with default category and sort, then starts a new search id and marks
     * the query as changed for trackPendingSearch.
     */
    override fun onSearchTextChanged(text: String) {
        query = text
        groceriesSearchProductListView.showLoadingView()
        refresh()
        SearchManager.setSearchId()
        queryChanged = true
    }

    override fun onSearchTextAdd(text: String?, addCharCount: Int) {
        analyticsHandler.trackGroceriesTypedCharacter(text, trackManager, isGlobal, brand.storeId)
    }

    override fun onSearchTextDelete(text: String?, deleteCharCount: Int) {
        analyticsHandler.trackGroceriesDeletedCharacter(text, trackManager, isGlobal, brand.storeId)
    }

    fun getProductsSize(): Int {
        return products.size
    }

    /**
     * This request is not added to subscriptions, so a refresh or unsubscribe does not cancel it;
     * the analytics event is sent whether or not the request succeeds.
     */
    fun notifyMe(brandId: String?, storeId: String, productId: String, brandName: String?, productName: String?) {
        brandService.notifyMeObs(storeId, productId)
            .compose(RxUtils.applyIoMainSchedulers())
            .subscribe(NotifySuccessHandler, NotifyErrorHandler)
        analyticsHandler.trackNotifyMe(brandId, storeId, productId, brandName, productName)
    }

    /**
     * Does nothing when the cart manager has no first brand cart; otherwise it opens the store
     * built from that cart.
     */
    fun onToolTipClick() {
        val cachedBrandCart = cartManager.firstBrandCart
        if (cachedBrandCart != null) {
            val brand = Brand(cachedBrandCart)
            groceriesSearchProductListView.launchStore(brand)
        }
    }

    /**
     * Reports the removal from a fixed "Product Page" source; both trailing flags are always
     * false.
     */
    fun trackRemoveItem(storeId: String?, brandId: String?, product: Product, quantity: Int) {
        analyticsHandler.trackProductRemoveFromCart(
            "Product Page",
            storeId,
            brandId,
            null,
            null,
            product.id.toString(),
            product.title,
            quantity,
            product.price,
            false,
            false
        )
    }

    // Results type 13 marks a global search
    private val isGlobal: Boolean
        get() = showAllResultsType == GroceriesSearchFragment.SHOW_ALL_RESULTS_GLOBAL_SEARCH

    fun getEventCategory(): String {
        return when {
            isGlobal -> "Global Search Store All Results View"
            else -> "Store Search All Results View"
        }
    }

    fun trackSearchResultProducts(trackingData: TrackingData) {
        // Attaches the product list string from the most recent page that had products before
        // sending the search-function event.
        trackingData.productListString = productListString
        analyticsHandler.trackProductSearchFunction(query, "All Results", trackingData.productRank, null, trackingData)
    }

    fun getSearchId() : String = SearchManager.searchId

    /**
     * An empty query leaves queryChanged set, so the event is sent on the next handled response
     * once the query is non-empty.
     */
    private fun trackPendingSearch() {
        if (queryChanged && query.isNotEmpty()) {
            queryChanged = false
            analyticsHandler.trackSearchFunction(
                trackManager,
                query,
                brand.storeId,
                emptyList(),
                TrackingUtils.getProductIdList(products),
                emptyList(),
                "All Results",
                "All Results",
                0,
                isGlobal,
                SearchManager.searchId,
                null)
        }
    }

    private fun trackAllResultsView(query: String, trackManager: TrackManager,
                                    searchId: String,
                                    products: List<Product>,storeId : String) {
        // A blank query sends no view event, so blank-query and null responses are not tracked
        // here.
        if (query.isBlank()) return

        val propertyData = PropertyData()
        propertyData.putCategory("Search")
        propertyData.putLabel(query)
        propertyData.putKeyword(query)
        propertyData.putStoreId(storeId)
        // For example, a second page of 20 products reports those 20 ids only, not the 40
        // accumulated in products.
        val productIdList = TrackingUtils.getProductIdList(products)
        propertyData.putProductList(productIdList)
        propertyData.putSearchId(searchId)
        propertyData.putIsGlobal(isGlobal)
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Groceries Search Store All Results", propertyData)
    }

    fun getDeliveryOption(): DeliveryOption? {
        // Always returns null, so callers get no delivery option from this presenter.
        return null
    }
}
