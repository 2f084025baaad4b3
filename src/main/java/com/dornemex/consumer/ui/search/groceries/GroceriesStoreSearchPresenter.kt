/*
 * Drives the in-store grocery search screen. Each query change goes through refresh, which cancels
 * the previous request, fetches suggestions for the brand's store and turns them into adapter
 * items for the view. When a typed query gets no store suggestions, it retries as a search across
 * stores. When that finds no stores, it falls back to the empty-text view with a no-results
 * message. The lists of shown keywords and products are rebuilt on every result, so click and
 * add-to-cart handlers can report 1-based ranks. Listener registration is tied to subscribe and
 * unsubscribe.
 */
package com.dornemex.consumer.ui.search.groceries

import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.analytics.SearchManager
import com.dornemex.consumer.analytics.TrackManager
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.model.TrackingData
import com.dornemex.consumer.session.AppSession
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter.AllResultsProductsItem
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter.AllResultsStoreItem
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter.HeaderItem
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter.Item
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter.NoResultsItem
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter.RecentSearchItem
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter.SuggestedItem
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter.TrendingItem
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter.ViewMoreItem
import com.dornemex.consumer.ui.search.groceries.holder.GroceriesSearchSectionHeaderViewHolder
import com.dornemex.consumer.util.TrackingUtils
import com.dornemex.consumer.util.Utils
import com.dornemex.consumer.view.ToolbarView
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.CartData
import com.dornemex.core.data.model.DeliveryOption
import com.dornemex.core.data.model.Department
import com.dornemex.core.data.model.GlobalSearchProductsResponse
import com.dornemex.core.data.model.GroceriesGlobalSearchSuggestion
import com.dornemex.core.data.model.Product
import com.dornemex.core.data.model.SearchSuggestion
import com.dornemex.core.data.model.Sort
import com.dornemex.core.data.model.StorelessUser
import com.dornemex.core.data.model.Trends
import com.dornemex.core.datastore.ProductDatastore
import com.dornemex.core.utils.GlobalSearchCaching
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import rx.Observable

/**
 * Serves as the view's list, toolbar and cart listener. refresh only fetches when brand is
 * non-null, and the query field follows the latest toolbar text.
 */
class GroceriesStoreSearchPresenter(private val groceriesStoreSearchView: GroceriesStoreSearchView,
                                    private var query: String,
                                    private val brand: Brand?,
                                    private val trends: Trends?,
                                    private val appSession: AppSession,
                                    private val productDataStore: ProductDatastore,
                                    private val globalSearchCaching: GlobalSearchCaching,
                                    private val session: Session,
                                    private val cartManager: CartManager,
                                    private val advertisingId: String?,
                                    private val deliveryOption: DeliveryOption?,
                                    private val analyticsHandler: AnalyticsHandler)
    : BasePresenter(),
        CartManager.CartDataChangedListener,
        GroceriesSearchListView.Listener,
        ToolbarView.ToolBarSearchAddDeleteListener,
        ToolbarView.ToolBarSearchClickListener {

    companion object {
        private val TAG = GroceriesStoreSearchPresenter::class.java.simpleName

        @Retention(AnnotationRetention.SOURCE)
        annotation class RequestType
    }

    val trackManager = TrackManager()

    /**
     * Holds the current fetch mode. 0 is the normal store search, 1 is the cross-store search
     * after a store search returned no suggestions, and 2 is the empty-text view shown after that
     * search found no stores. refresh sets it before fetching.
     */
    @RequestType
    private var requestType: Int = 0
    /**
     * These lists hold what the last result displayed, in display order, so indexOf plus one gives
     * a 1-based rank for analytics, and an item that is absent gives rank 0.
     */
    private val recentSearches = ArrayList<String>()
    private val trendingKeywords = ArrayList<String>()
    private val trendProducts = ArrayList<Product>()
    private val searchProducts = ArrayList<Product>()

    /**
     * Maps stores from the cross-store search to their products, in response order, for carousel
     * tracking and product ranks.
     */
    private val storeProducts = LinkedHashMap<Brand, List<Product>>()

    /**
     * Replaced by each handled suggestion and sent with every search-function event.
     */
    private var experiment = hashMapOf<String, Any>()

    /**
     * Seeds the datastore's suggestion cache for this store with the given trends, but only when
     * both brand and trends are present.
     */
    init {
        if (brand != null && trends != null) {
            productDataStore.cacheGrocerySearchSuggestion("", brand.storeId, trends)
        }
    }

    override fun loadData() {
        refresh(query)
    }

    /**
     * Registers the cart listener and attaches the view listeners. unsubscribe removes both, so
     * the two calls must be paired.
     */
    override fun subscribe() {
        super.subscribe()
        cartManager.addCartDataChangedListeners(this)
        groceriesStoreSearchView.addListeners()
    }

    override fun onCartDataChanged(cartData: CartData?) {
        groceriesStoreSearchView.setCartData(cartData)
    }

    override fun unsubscribe() {
        super.unsubscribe()
        cartManager.removeCartDataChangedListeners(this)
        groceriesStoreSearchView.removeListeners()
    }

    /**
     * requestType defaults to 0, so ordinary callers start a store search. Only the fallback chain
     * in handleSuggestions passes 1 or 2.
     */
    internal fun refresh(query: String, @RequestType requestType: Int = 0) {
        groceriesStoreSearchView.showLoadingView()

        // Cancels any fetch still in flight, so that a slower earlier response cannot overwrite
        // the results for the newest text.
        if (subscriptions.hasSubscriptions()) {
            subscriptions.clear()
        }

        // Must be set before fetchSuggestions runs, because both it and loadSearchHistory branch
        // on this field.
        this.requestType = requestType

        if (brand != null) {
            val subscription = fetchSuggestions(query, brand.storeId)
                    .compose(RxUtils.applyIoMainSchedulers<GroceriesGlobalSearchSuggestion>())
                    .doOnTerminate { groceriesStoreSearchView.dismissLoadingView() }
                    .subscribe({ suggestion -> handleSuggestions(query, suggestion) },
                            { e ->
                                showErrorState()

                                LogUtils.e(TAG, e)
                            })
            // Kept so that the next refresh can cancel it.
            subscriptions.add(subscription)
        }
    }

    /**
     * In mode 1 the query parameter is ignored and the cross-store search reads the query field
     * instead. In modes 0 and 2, the history list is zipped with the store's suggestions so both
     * arrive as one object.
     */
    private fun fetchSuggestions(query: String, storeId: String)
            : Observable<GroceriesGlobalSearchSuggestion> {
        if (requestType == 1) {
            return fetchGlobalSearchSuggestions()
        }

        val storeSearchSuggestions = productDataStore
                .getStoreSearchSuggestions(query, storeId,
                        false, advertisingId, session.userId)

        // just emits a single value, so zipWith produces one combined item when the store
        // suggestions emit.
        return Observable.just(loadSearchHistory(query))
                .zipWith(storeSearchSuggestions, HistoryTrendsSuggestionCombiner)
    }

    /**
     * Takes the country, service type, address, cart token and the cart's store ids from the
     * session and cart manager, then wraps the response for handleSuggestions.
     */
    private fun fetchGlobalSearchSuggestions(): Observable<GroceriesGlobalSearchSuggestion> {
        val serviceType: ServiceType = session.currentServiceType
        return productDataStore
                .fetchProductsAndStoresForStoreSearch(session.currentCountryCode,
                        serviceType.value,
                        query,
                        StorelessUser(advertisingId, session.userId),
                        session.currentAddress,
                        cartManager.cartStoreIds,
                        session.serviceCartToken)
                .flatMap(GlobalSearchToSuggestionMapper)
    }

    /**
     * History is only used in mode 0: empty text gets the stored history and other text gets
     * matching entries. Modes 1 and 2 get null, so the fallback view after a failed cross-store
     * search shows trends only.
     */
    private fun loadSearchHistory(searchText: String): List<String>? {
        if (requestType != 0) {
            return null
        } else {
            return if (searchText.isEmpty())
                appSession.getSearchHistory(10)
            else
                appSession.getMatchingSearchTexts(searchText)
        }
    }

    /**
     * Replaces the whole list with a single no-results row carrying a generic error message.
     */
    private fun showErrorState() {
        val items = ArrayList<Item>()
        items.add(NoResultsItem(groceriesStoreSearchView.getString(R.string.something_went_wrong)))

        groceriesStoreSearchView.setAdapterItems(items)
    }

    /**
     * With empty text it shows history and trends, prefixed in mode 2 by the no-results message.
     * With typed text it shows store suggestions in mode 0 or store results in mode 1, or else
     * moves on to the next mode and returns without setting items.
     */
    private fun handleSuggestions(searchText: String,
                                  suggestion: GroceriesGlobalSearchSuggestion?) {
        if (suggestion == null) {
            groceriesStoreSearchView.setAdapterItems(listOf(noSuggestionItem()))
            return
        }

        val items = ArrayList<Item>()
        // Cleared before building, so that ranks and tracking reflect only this result.
        clearSuggestionLists()
        experiment = suggestion.experiment!!

        if (searchText.isEmpty()) {
            val isEmptySuggestions = isEmptySuggestions(suggestion.history, suggestion.trends)
            // In mode 2 the message naming the typed query always leads the list, whether or not
            // trends follow it.
            if (requestType == 2) {
                items.add(noResultsGlobalItem())
            } else if (isEmptySuggestions) {
                items.add(noSuggestionItem())
            }

            if (!isEmptySuggestions) {
                items.addAll(buildHistoryAndTrendItems(suggestion.history, suggestion.trends))
            }

            trackSuggestionDropdown()
        } else {

            // In mode 1, zero stores leads to refresh with empty text in mode 2. Its items replace
            // this result, so the return skips setting items and tracking here.
            if (requestType == 1) {
                if (suggestion.globalSearchProductsResponse != null
                        && suggestion.globalSearchProductsResponse!!.storeCount > 0) {
                    items.addAll(buildGlobalSearchItems(suggestion.globalSearchProductsResponse!!))
                } else {
                    refresh("", 2)
                    return
                }
            } else {
                // In mode 0 with no store suggestions, the same text is retried across stores. For
                // example, typing "milk" with no match here gives refresh("milk", 1). If that
                // finds 0 stores, refresh("", 2) shows trends under the no-results message.
                val searchSuggestions = suggestion.searchSuggestions

                if (searchSuggestions != null && !searchSuggestions.isEmpty()) {
                    items.addAll(buildSuggestionItems(suggestion.history, suggestion.searchSuggestions))
                } else {
                    refresh(searchText, 1)
                    return
                }
            }

            trackSearchDropdown()
        }

        groceriesStoreSearchView.setAdapterItems(items)
    }

    private fun noSuggestionItem(): NoResultsItem {
        return NoResultsItem(groceriesStoreSearchView.getString(R.string.foodsearch_nosuggestion_message))
    }

    /**
     * Returns true only when history is null or empty and trends are either null or have neither
     * products nor keywords. For example, empty history with one trending keyword gives false.
     */
    private fun isEmptySuggestions(history: List<String>?,
                                   trends: Trends?): Boolean {
        if (history.isNullOrEmpty()) {
            if (trends != null) {
                if (!trends.products.isNullOrEmpty()) {
                    return false
                } else if (!trends.keywords.isNullOrEmpty()) {
                    return false
                }
            }

            return true
        }

        return false
    }

    /**
     * Formats with the query field, which still holds the typed text in mode 2 because refresh
     * never changes that field.
     */
    private fun noResultsGlobalItem(): NoResultsItem {
        val noResultsText = String.format(groceriesStoreSearchView.getString(R.string.search_no_results_global), query)
        return NoResultsItem(noResultsText, true)
    }

    /**
     * Adds a no-results-in-this-store message pluralised by storeCount and a header pluralised by
     * productCount. Then, for each store with a cached brand and at least one product, it adds a
     * store row followed by that store's products. Skipped stores are still counted in the header.
     */
    private fun buildGlobalSearchItems(response: GlobalSearchProductsResponse): MutableList<Item> {
        val items = mutableListOf<Item>()

        val storeCount = response.storeCount
        val brandName = brand?.name ?: ""
        val noResultsText = groceriesStoreSearchView.getQuantityString(R.plurals.search_no_results_store, storeCount,
                brandName)
        items.add(NoResultsItem(noResultsText, true))

        val headerText = groceriesStoreSearchView
                .getQuantityString(R.plurals.search_stores_results, response.productCount.toInt(),
                        response.storeCount)
        val headerItem = HeaderItem(headerText)
        items.add(headerItem)

        for (store in response.stores) {
            // This local brand shadows the presenter's brand; it is the store's own brand, looked
            // up in the cache.
            val brand = globalSearchCaching.getBrand(store.catalogId)

            if (brand != null && !store.products.isNullOrEmpty()) {
                globalSearchCaching.setProductsBrand(store.products)
                val storeItem = AllResultsStoreItem(brand)
                items.add(storeItem)

                val productsItem = AllResultsProductsItem(brand, store.products)
                items.add(productsItem)

                // Recorded for carousel tracking and for the rank lookup in onProductAddToCart.
                storeProducts.put(brand, store.products!!)
            }
        }

        return items
    }

    /**
     * Matching history rows come first, built with the true flag so that clicking them saves the
     * query. The show-all-results header is only added when at least one in-stock suggestion
     * remains.
     */
    private fun buildSuggestionItems(history: List<String>?,
                                     searchSuggestions: List<SearchSuggestion>?): MutableList<Item> {
        val items = mutableListOf<Item>()

        if (!history.isNullOrEmpty()) {
            history.mapTo(items) { RecentSearchItem(it, true) }
        }

        val suggestedItems = buildSuggestedProductItems(searchSuggestions)
        if (suggestedItems.isNotEmpty()) {
            val suggestedForYou = groceriesStoreSearchView.getString(R.string.search_suggested_for_you)
            items.add(HeaderItem(suggestedForYou, GroceriesSearchSectionHeaderViewHolder.TYPE_SHOW_ALL_RESULTS))
            items.addAll(suggestedItems)
        }

        return items
    }

    /**
     * Out-of-stock products are left out of both the items and searchProducts, so ranks count only
     * shown products. Each product is given the presenter's brand.
     */
    private fun buildSuggestedProductItems(
            searchSuggestions: List<SearchSuggestion>?): List<Item> {
        val items = mutableListOf<Item>()

        if (!searchSuggestions.isNullOrEmpty()) {
            for (searchSuggestion in searchSuggestions!!) {
                val product = Product.fromSearchSuggestion(searchSuggestion)
                product.brand = brand

                if (product.statusEnum !== Product.Status.OUT_OF_STOCK) {
                    items.add(SuggestedItem(product, true))

                    searchProducts.add(product)
                }
            }
        }

        return items
    }

    /**
     * Recent searches come first under a clear-type header, followed by trend keywords and
     * products. recentSearches records the whole history, including rows grouped under view more.
     */
    private fun buildHistoryAndTrendItems(history: List<String>?,
                                          trends: Trends?): MutableList<Item> {
        val items = mutableListOf<Item>()

        if (!history.isNullOrEmpty()) {
            val header = HeaderItem(groceriesStoreSearchView.getString(R.string.recent_searches), GroceriesSearchSectionHeaderViewHolder.TYPE_CLEAR)
            items.add(header)

            items.addAll(buildRecentSearchItems(history))

            recentSearches.addAll(history)
        }

        if (trends != null) {
            items.addAll(buildTrendItems(trends))
        }

        return items
    }

    /**
     * All keywords go into one trending row under a header. Trending products get a header with
     * the default type, unlike the query view's show-all-results header.
     */
    private fun buildTrendItems(trends: Trends): List<Item> {
        val items = mutableListOf<Item>()

        val keywords = trends.keywords
        if (keywords != null && !keywords.isEmpty()) {
            val trendSearches = groceriesStoreSearchView.getString(R.string.trending_searches)
            items.add(HeaderItem(trendSearches))

            items.add(buildTrendingItem(keywords))

            trendingKeywords.addAll(keywords)
        }

        val products = trends.products
        val trendingProductItems = buildTrendProductItems(products)
        if (trendingProductItems.isNotEmpty()) {
            val suggestedForYou = groceriesStoreSearchView.getString(R.string.search_suggested_for_you)
            items.add(HeaderItem(suggestedForYou))
            items.addAll(trendingProductItems)
        }

        return items
    }

    private fun buildTrendingItem(keywords: MutableList<String>): Item {
        return TrendingItem(keywords)
    }

    /**
     * Applies the same out-of-stock filter as the query suggestions, but these items use
     * SuggestedItem's default flag and are recorded in trendProducts.
     */
    private fun buildTrendProductItems(searchSuggestions: List<SearchSuggestion>)
            : List<Item> {
        val items = ArrayList<Item>()

        for (searchSuggestion in searchSuggestions) {
            val product = Product.fromSearchSuggestion(searchSuggestion)
            product.brand = brand

            if (product.statusEnum !== Product.Status.OUT_OF_STOCK) {
                items.add(SuggestedItem(product))

                trendProducts.add(product)
            }
        }

        return items
    }

    /**
     * With more than 3 terms, the first 3 become rows and the rest go under a view-more item. For
     * example, 5 terms give 3 rows plus one view-more item, while 3 terms give 3 plain rows.
     */
    private fun buildRecentSearchItems(history: List<String>,
                                       showDialogOnClick: Boolean = false): List<Item> {
        val items = ArrayList<Item>()

        val recentSearchItems = mutableListOf<RecentSearchItem>()
        for (historyTerm in history) {
            val recentSearchItem = RecentSearchItem(historyTerm, showDialogOnClick)
            recentSearchItems.add(recentSearchItem)
        }

        //check if there are more than 3 items, then group them to display the first 3 items and shows "see more" item.
        if (recentSearchItems.size > 3) {
            //add first 3 recent search items
            val visibleItems = Utils.truncateList(recentSearchItems, 0, 3)
            items.addAll(visibleItems)

            //group the rest into subitems
            val subItems = Utils.truncateList(recentSearchItems, 3, 10)
            val viewMoreItem = ViewMoreItem()
            viewMoreItem.subItems = subItems

            items.add(viewMoreItem)
        } else {
            items.addAll(recentSearchItems)
        }

        return items
    }

    override fun onSearchClick(text: String?) {
        searchAllResults(text, brand!!)
    }

    /**
     * Unchanged text is ignored, so repeated callbacks do not refetch. A real change starts a new
     * search id and a mode-0 refresh.
     */
    override fun onSearchTextChanged(text: String) {
        if (text != this.query) {
            this.query = text
            SearchManager.setSearchId()
            refresh(text)
        }
    }

    override fun onSearchTextAdd(text: String?, addCharCount: Int) {
        analyticsHandler.trackGroceriesTypedCharacter(text, trackManager, false, brand?.storeId)
    }

    override fun onSearchTextDelete(text: String?, deleteCharCount: Int) {
        analyticsHandler.trackGroceriesDeletedCharacter(text, trackManager, false, brand?.storeId)
    }

    /**
     * The rank is the keyword's 1-based position, or 0 if it is absent. In the empty mode-0 view a
     * click is tracked as a selected suggestion; elsewhere, such as the mode-2 fallback, it is
     * tracked as a search-function event.
     */
    override fun onTrendingKeywordClick(keywordText: String) {
        groceriesStoreSearchView.setToolbarQuery(keywordText)
        val searchRank = trendingKeywords.indexOf(keywordText) + 1
        if (isEmptyQuery) {
            trackSelectedSuggestion(searchRank, "Trending", keywordText)
        } else {
            trackSearchFunction("Trending", keywordText, searchRank)
        }
    }

    /**
     * When querySearch is true, the current query, not the clicked keyword, is saved to history
     * and no selection is tracked. When it is false, the keyword's rank in recentSearches is
     * tracked.
     */
    override fun onHistoryKeywordClick(historyKeyword: String, querySearch: Boolean) {
        groceriesStoreSearchView.setToolbarQuery(historyKeyword)

        saveSearchHistory(querySearch)

        if (!querySearch) {
            val searchRank = recentSearches.indexOf(historyKeyword) + 1
            trackSelectedSuggestion(searchRank, "Recent searches", historyKeyword)
        }
    }

    /**
     * Ranks come from trendProducts for the empty view and from searchProducts for the query view.
     * The product-viewed event is sent after the details screen is launched.
     */
    override fun onSuggestedProductClick(product: Product, querySearch: Boolean) {
        val trackingData = getProductTrackingData(product)

        groceriesStoreSearchView.launchProductDetailsScreen(product, trackingData, deliveryOption)

        saveSearchHistory(querySearch)

        if (!querySearch) {
            val productRank = trendProducts.indexOf(product) + 1
            trackSelectedSuggestion(productRank, "Suggested for you", product.title)
        } else {
            trackSearchFunction("Suggested for you", product.getDisplayTitle(session.currentServiceType), searchProducts.indexOf(product) + 1)
        }

        trackProductViewed(trackingData)
    }

    /**
     * Clearing history refreshes with empty text in mode 0, so the list is rebuilt without recent
     * searches.
     */
    override fun onClearOrAllResultsClick(groceriesSearchHeaderType: Int) {
        if (groceriesSearchHeaderType == 1) {
            // handle Clear action
            appSession.clearSearchHistory()

            refresh("")
        } else if (groceriesSearchHeaderType == GroceriesSearchSectionHeaderViewHolder.TYPE_SHOW_ALL_RESULTS) {
            // handle All Results action
            if (brand != null) {
                searchAllResults(query, brand)
            }
        }
    }

    override fun onAllResultsClick(brand: Brand?) {
        val trackingData = TrackingData.TrackingDataBuilder().build()
        launchAllResults(brand, trackingData)
    }

    override fun onViewMoreProduct(brand: Brand?, department: Department?, sort: Sort?) {
        val trackingData = TrackingData.TrackingDataBuilder().build()
        launchAllResults(brand, trackingData)
    }

    /**
     * Only a non-blank query in mode 0 opens all results; requests in other modes are ignored.
     */
    private fun searchAllResults(query: String?, brand: Brand) {
        if (!query.isNullOrBlank() && requestType == 0) {
            val trackingData = TrackingData.TrackingDataBuilder().build()
            launchAllResults(brand, trackingData)
            trackSearchFunction("All Results", "All Results", 0)
        }
    }

    override fun onNewSearchClick() {
        groceriesStoreSearchView.setToolbarQuery("")
    }

    /**
     * Saves the query field, not the clicked text, and only when the flag is true and the query is
     * non-blank.
     */
    private fun saveSearchHistory(showDialogOnClick: Boolean) {
        if (showDialogOnClick) {
            if (!query.isBlank())
                appSession.addToSearchHistory(query)
        }
    }

    private fun launchAllResults(brand: Brand?, trackingData: TrackingData) {
        if (brand != null) {
            groceriesStoreSearchView.launchStoreAllResults(query, brand, trackingData)
        }
    }

    /**
     * The label and rank depend on the view: the empty view, or mode 2 with text, uses
     * trendProducts; mode 0 with text uses searchProducts; mode 1 with text uses the store map.
     * For example, "milk" in mode 1 gives "Store carousel" and a rank from storeProducts. Empty
     * text outside mode 0 matches no branch and reports an empty label with rank 0.
     */
    override fun onProductAddToCart(product: Product) {
        var label: String = ""
        var productRank: Int = 0
        if (isEmptyQuery || (query.isNotEmpty() && requestType == 2)) {
            label = "Suggested for you"
            productRank = trendProducts.indexOf(product) + 1
        } else if (query.isNotEmpty() && requestType == 0) {
            label = "Suggested for you"
            productRank = searchProducts.indexOf(product) + 1
        } else if (query.isNotEmpty() && requestType == 1) {
            label = "Store carousel"
            productRank = TrackingUtils.getProductRank(product, storeProducts)
        }
        trackSearchFunction(label, product.getDisplayTitle(session.currentServiceType), productRank)
        saveSearchHistory(true)
    }

    override fun onProductClick(product: Product, productRank: Int) {
        trackSearchFunction("Store carousel", product.getDisplayTitle(session.currentServiceType),
                productRank)
    }

    /**
     * Clears both caches. The brand lookups in buildGlobalSearchItems depend on
     * globalSearchCaching.
     */
    fun clearCache() {
        productDataStore.clearCache()
        globalSearchCaching.clearCache()
    }

    private fun clearSuggestionLists() {
        recentSearches.clear()
        trendingKeywords.clear()
        trendProducts.clear()
        searchProducts.clear()
        storeProducts.clear()
    }

    /**
     * True only in mode 0 with empty text, so the mode-2 fallback is never treated as the empty
     * view.
     */
    private val isEmptyQuery: Boolean
        get() = requestType == 0 && query.isEmpty()


    /**
     * In mode 2 the view is reported as a search dropdown, carrying the typed query, instead of as
     * a suggestion dropdown.
     */
    private fun trackSuggestionDropdown() {
        if (requestType != 2) {
            val trackingSuggestion = TrackingData.TrackingGlobalSearchSuggestion(recentSearches,
                    trendingKeywords, TrackingUtils.getProductIdList(trendProducts))
            val storeId = brand?.storeId ?: ""
            analyticsHandler.trackSuggestionDropdownShowed(trackManager, trackingSuggestion, false, storeId)
        } else {
            trackSearchDropdown()
        }
    }

    private fun trackSelectedSuggestion(searchRank: Int, label: String, keyword: String) {
        val storeId = brand?.storeId ?: ""
        analyticsHandler.trackSelectedSuggestion(trackManager, keyword, storeId, searchRank, label, keyword, false)
    }

    /**
     * Sends every tracked list. After clearSuggestionLists, any list not filled by the current
     * view is empty.
     */
    private fun trackSearchDropdown() {
        val trackingSuggestion = TrackingData.TrackingGlobalSearchSuggestion(recentSearches,
                trendingKeywords, TrackingUtils.getProductIdList(trendProducts))
        val trackingCarouselList = TrackingUtils.getTrackingProductCarouselList(storeProducts)
        val storeId = brand?.storeId ?: ""
        analyticsHandler.trackSearchDropdownShowed(trackManager, trackingSuggestion, trackingCarouselList,
                storeId, query, TrackingUtils.getProductIdList(searchProducts), emptyList(), false)
    }

    /**
     * Every search-function event carries the current query, store id, carousel and search product
     * lists, the search id and the experiment data.
     */
    private fun trackSearchFunction(label: String, contentType: String, productRank: Int) {
        val storeId = brand?.storeId ?: ""
        analyticsHandler.trackSearchFunction(trackManager, query, storeId,
                TrackingUtils.getTrackingProductCarouselList(storeProducts),
                TrackingUtils.getProductIdList(searchProducts), emptyList(), label, contentType,
                productRank, false, SearchManager.searchId, experiment)
    }

    /**
     * The rank is looked up in trendProducts for the empty view and in searchProducts otherwise,
     * and the suggested flag marks the empty view.
     */
    override fun getProductTrackingData(product: Product): TrackingData {
        val list = if (isEmptyQuery) trendProducts else searchProducts
        val builder = TrackingData.TrackingDataBuilder()
        builder.setEventCategory(getEventCategory())
        builder.setProduct(product)
        builder.setBrand(product.brand)
        builder.setProductRank(TrackingUtils.getProductRank(list, product))
        builder.setSearchId(SearchManager.searchId)
        builder.setSuggested(isEmptyQuery)
        return builder.build()
    }

    /**
     * Empty text in mode 0 is the empty view, empty text in other modes is the no-results view,
     * and any non-empty query is the query view.
     */
    private fun getEventCategory(): String {
        return if (query.isEmpty()) if (requestType == 0) {
            "Store Search Empty View"
        } else {
            "Store Search No Results View"
        } else "Store Search Query View"
    }

    /**
     * searchId is cleared on the object passed in before the event is sent.
     */
    private fun trackProductViewed(trackingData: TrackingData) {
        trackingData.searchId = null
        analyticsHandler.trackProductViewed(trackingData, null)
    }
}
