/*
 * Drives the groceries search dropdown: it fetches suggestions for the current text, turns them
 * into adapter rows and reports clicks and impressions to analytics. A refresh picks one of two
 * sources by query emptiness. Empty text zips local search history with remote trends; typed text
 * zips history entries that match it with remote autocomplete. Either way the result is one
 * GroceriesGlobalSearchSuggestion, which handleSearchResults converts into rows, or re-enters
 * refresh in keyword mode when nothing matched. While rows are built, per-render lists record what
 * was shown in display order, and the click handlers later read them to compute one-based
 * analytics ranks. The two mutable fields searchMode and searchQuery decide which list, event
 * category and tracking call each handler uses.
 */
package com.dornemex.consumer.ui.search.groceries

import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.analytics.SearchManager
import com.dornemex.consumer.analytics.TrackManager
import com.dornemex.consumer.analytics.model.PropertyData
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.model.TrackingData
import com.dornemex.consumer.session.AppSession
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BasePresenter
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter
import com.dornemex.consumer.ui.search.groceries.holder.GroceriesSearchSectionHeaderViewHolder
import com.dornemex.consumer.util.TrackingUtils
import com.dornemex.consumer.util.Utils
import com.dornemex.consumer.view.ToolbarView
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.DeliveryOption
import com.dornemex.core.data.model.GroceriesGlobalSearchSuggestion
import com.dornemex.core.data.model.Product
import com.dornemex.core.data.model.SearchSuggestion
import com.dornemex.core.data.model.StorelessStore
import com.dornemex.core.data.model.StorelessUser
import com.dornemex.core.data.model.Trends
import com.dornemex.core.datastore.ProductDatastore
import com.dornemex.core.utils.GlobalSearchCaching
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils
import rx.Observable
import rx.functions.Func2
import java.util.Collections

/**
 * Acts as the listener for both the result list and the toolbar, so every user action on the
 * search screen arrives here; the constructor query only seeds searchQuery and is fetched by
 * loadData.
 */
@Suppress("LeakingThis")
class GroceriesSearchPresenter(private val searchView: GroceriesSearchView,
                               query: String,
                               private val appSession: AppSession,
                               private val productDatastore: ProductDatastore,
                               private val cartManager: CartManager,
                               private val session: Session,
                               private val globalSearchCaching: GlobalSearchCaching,
                               private val advertisingId: String?,
                               private val analyticsHandler: AnalyticsHandler)
    : BasePresenter(),
        GroceriesSearchListView.Listener,
        ToolbarView.ToolBarSearchAddDeleteListener,
        ToolbarView.ToolBarSearchClickListener {

    // 0: default search, 2: keyword suggestions after a search without results
    private var searchMode = 0
    /**
     * Last text seen from the toolbar; onSearchTextChanged compares against it to skip duplicate
     * refreshes, and it is not reset when a no-results search switches to keyword mode.
     */
    private var searchQuery = query


    /**
     * Shared by every analytics call below and by the screen-view track.
     */
    private val trackManager = TrackManager()
    /**
     * These lists are emptied by clearResultLists when each result arrives and refilled in the
     * order rows are shown, so indexOf plus one gives a click's rank and an item not found gives
     * rank 0.
     */
    private val recentSearches = ArrayList<String>()
    private val trendingKeywords = ArrayList<String>()
    private val suggestedProducts = ArrayList<Product>()
    private val suggestedBrands = ArrayList<Brand>()
    private val searchProducts = ArrayList<Product>()

    /**
     * Listeners are attached and the screen view is tracked on every subscribe, not just the
     * first.
     */
    override fun subscribe() {
        super.subscribe()
        searchView.addListeners()
        trackScreenView()
    }

    override fun unsubscribe() {
        super.unsubscribe()
        searchView.removeListeners()
    }

    override fun loadData() {
        refresh(searchQuery)
    }

    /**
     * searchMode is set before fetching because fetchRecents reads it while the observable is
     * assembled; callers that omit mode get the default search mode 0.
     */
    fun refresh(query: String, mode: Int = 0) {
        searchMode = mode
        searchView.showLoadingView()

        // Dropping earlier subscriptions first keeps only the newest query's request attached, so
        // a slow response for "ap" cannot render after "app" was typed.
        if (subscriptions.hasSubscriptions()) {
            subscriptions.clear()
        }

        // doOnTerminate hides the loader on both the success path and the error path.
        subscriptions.add(fetchSearchResults(query)
            .compose(RxUtils.applyIoMainSchedulers())
            .doOnTerminate(searchView::dismissLoadingView)
            .subscribe(
                {
                    // The query and mode captured for this request are passed on, not the fields,
                    // which may have changed by the time the response arrives.
                    results -> handleSearchResults(results, query, mode)
                },
                {
                    // A failure replaces the whole list with a single "something went wrong" row
                    // and logs the throwable.
                    throwable ->
                        showSearchError()
                        LogUtils.e(logTag, throwable)
                }
            )
        )
    }

    /**
     * Only the empty string selects recents and trends; whitespace such as " " still goes to
     * autocomplete.
     */
    private fun fetchSearchResults(s: String): Observable<GroceriesGlobalSearchSuggestion> {
        return if (s.isEmpty()) {
            fetchRecentsAndTrends()
        } else {
            fetchAutoCompleteSuggestions(s)
        }
    }

    /**
     * zipWith waits for one item from each side, and the recents side is a single just value, so
     * the result emits once the trends call answers and carries the history in its history field;
     * a trends error reaches the error handler.
     */
    private fun fetchRecentsAndTrends(): Observable<GroceriesGlobalSearchSuggestion> {
        return fetchRecents()
                .zipWith(fetchStorelessTrends(), Func2 {
                    recents, trends ->
                    trends.history = recents
                    trends
                })
    }

    /**
     * The local history entries that match the typed text ride along in the remote result's
     * history field, so buildSearchResultItems can show them above stores and products.
     */
    private fun fetchAutoCompleteSuggestions(s: String): Observable<GroceriesGlobalSearchSuggestion> {
        return fetchMatchingSearchTexts(s)
                .zipWith(fetchRemoteAutoComplete(s), Func2 {
                    potentialRecents, autocomplete ->
                    autocomplete.history = potentialRecents
                    autocomplete
                })
    }

    private fun fetchRemoteAutoComplete(s: String): Observable<GroceriesGlobalSearchSuggestion> {
        return productDatastore.fetchAutoCompleteGroceriesSearchResults(
            session.getCurrentAddress(),
            session.getCurrentCountryCode(),
            session.getCurrentServiceType().value,
            s,
            StorelessUser(advertisingId, session.getUserId()),
            session.getServiceCartToken(),
            cartManager.cartStoreIds)
    }

    /**
     * In keyword mode 2 no history is returned, so the no-results view shows only trends.
     * Observable.just reads history at assembly time, on the calling thread, not when subscribed.
     */
    private fun fetchRecents(): Observable<List<String>?> {
        if (searchMode == 2) {
            return Observable.just<List<String>?>(null)
        }
        return Observable.just(appSession.getSearchHistory(10))
    }

    /**
     * Evaluated eagerly as well: the session is queried when the observable is built.
     */
    private fun fetchMatchingSearchTexts(s: String): Observable<List<String>?> {
        return Observable.just(appSession.getMatchingSearchTexts(s))
    }

    private fun fetchStorelessTrends(): Observable<GroceriesGlobalSearchSuggestion> {
        return productDatastore.fetchStorelessTrends(
            session.getCurrentAddress(),
            session.getCurrentCountryCode(),
            session.getCurrentServiceType().value,
            StorelessUser(advertisingId, session.getUserId()),
            cartManager.cartStoreIds)
    }

    private fun showSearchError() {
        val items = ArrayList<GroceriesSearchAdapter.Item>()
        items.add(GroceriesSearchAdapter.NoResultsItem(searchView.getString(R.string.something_went_wrong)))

        searchView.setAdapterItems(items)
    }

    /**
     * A null result is treated like an empty search and jumps straight to keyword mode without
     * updating the list.
     */
    private fun handleSearchResults(results: GroceriesGlobalSearchSuggestion?, query: String, mode: Int) {
        if (results == null) {
            refresh("", 2)
            return
        }
        val items = ArrayList<GroceriesSearchAdapter.Item>()

        // Clearing happens here, when a response arrives, not when the request starts, so ranks
        // always describe the rows rendered last.
        clearResultLists()

        // 3 scenarios:
        // - no query, returning recents & trending
        // - query, NO results
        // - query, results
        if (query.isEmpty()) {
            // Keyword mode prepends a "no results" notice above the trends and suggestions that
            // follow.
            if (mode == 2) {
                items.add(GroceriesSearchAdapter.NoResultsItem(searchView.getString(R.string.search_no_results_keywords)))
            }
            val builtList = buildRecentAndTrendingItems(results.history, results.trends)

            // With neither history nor trends, a single "no suggestion" message row is shown.
            if (builtList.isEmpty()) {
                items.add(
                    GroceriesSearchAdapter
                        .NoResultsItem(searchView.getString(R.string.foodsearch_nosuggestion_message)))
            } else {
                items.addAll(builtList)
            }
            // In mode 2 this call reports a search dropdown instead; see trackSuggestionDropdown.
            trackSuggestionDropdown()
        } else if (hasNoSuggestions(results)) {
            // History matches are ignored by this check. For "xyz" with no products or stores, an
            // empty list is set below, and this nested refresh then loads trends in mode 2 while
            // searchQuery stays "xyz".
            refresh("", 2)
        } else {
            items.addAll(buildSearchResultItems(results.stores, results.products, results.history))
            trackSearchDropdown()
        }

        // The view receives a read-only wrapper of the freshly built list.
        searchView.setAdapterItems(Collections.unmodifiableList(items))
    }

    /**
     * Null and empty lists count the same; both must be missing for the query to count as
     * unmatched.
     */
    private fun hasNoSuggestions(results: GroceriesGlobalSearchSuggestion): Boolean {
        return results.products.isNullOrEmpty() && results.stores.isNullOrEmpty()
    }

    /**
     * The recents header uses TYPE_CLEAR, whose click goes to the clear-history branch of
     * onClearOrAllResultsClick; recent rows here are built non-removable.
     */
    private fun buildRecentAndTrendingItems(recentSearchKeywords: List<String>?,
                                            trends: Trends?): List<GroceriesSearchAdapter.Item> {
        val items = ArrayList<GroceriesSearchAdapter.Item>()

        if (!recentSearchKeywords.isNullOrEmpty()) {
            items.add(GroceriesSearchAdapter.HeaderItem(
                searchView.getString(R.string.recent_searches), GroceriesSearchSectionHeaderViewHolder.TYPE_CLEAR))
            items.addAll(buildRecentSearchItems(recentSearchKeywords, false))

            this.recentSearches.addAll(recentSearchKeywords)
        }
        items.addAll(buildTrendingItems(trends))

        return items
    }

    /**
     * All trending keywords share one TrendingItem row, while trend products become one row each;
     * each section gets a header only when it has rows.
     */
    private fun buildTrendingItems(trends: Trends?): List<GroceriesSearchAdapter.Item> {
        val items = ArrayList<GroceriesSearchAdapter.Item>()

        if (trends != null) {
            // This local shadows the field of the same name; the field is reached through
            // this.trendingKeywords below.
            val trendingKeywords = trends.keywords

            if (!trendingKeywords.isNullOrEmpty()) {
                items.add(GroceriesSearchAdapter.HeaderItem(searchView.getString(R.string.trending_searches)))
                items.add(buildTrendingItem(trendingKeywords))

                this.trendingKeywords.addAll(trendingKeywords)
            }

            val trendingProducts = trends.products

            if (!trendingProducts.isNullOrEmpty()) {
                val suggested = buildSearchSuggestionItems(trendingProducts)
                if (suggested.isNotEmpty()) {
                    items.add(GroceriesSearchAdapter.HeaderItem(searchView.getString(R.string.search_suggested_for_you)))
                    items.addAll(suggested)
                }
            }
        }
        return items
    }

    /**
     * Matching history rows come first with no header and are removable; all brands share one
     * MultipleStoresItem row, and the products header uses TYPE_SHOW_ALL_RESULTS, whose click runs
     * submitSearch.
     */
    private fun buildSearchResultItems(stores: List<StorelessStore>?, products: List<Product>?,
                                       recentSearchKeywords: List<String>?):
            List<GroceriesSearchAdapter.Item> {
        val items = ArrayList<GroceriesSearchAdapter.Item>()

        if (!recentSearchKeywords.isNullOrEmpty()) {
            items.addAll(buildRecentSearchItems(recentSearchKeywords, true))
        }
        if (!stores.isNullOrEmpty()) {
            // Stores are turned into brands through the cache, and the section is skipped when no
            // brand comes back.
            val brands = globalSearchCaching.getBrands(stores)

            if (!brands.isNullOrEmpty()) {
                items.add(GroceriesSearchAdapter.HeaderItem(searchView.getString(R.string.search_stores_autosuggestion)))
                items.add(GroceriesSearchAdapter.MultipleStoresItem(brands))

                this.suggestedBrands.addAll(brands)
            }
        }
        if (!products.isNullOrEmpty()) {
            val suggested = buildSuggestedItems(products)

            if (suggested.isNotEmpty()) {
                items.add(GroceriesSearchAdapter.HeaderItem(
                    searchView.getString(R.string.search_suggested_for_you), GroceriesSearchSectionHeaderViewHolder.TYPE_SHOW_ALL_RESULTS))
                items.addAll(suggested)
            }
        }

        return items
    }

    /**
     * With more than three keywords, the first three become rows and the slice taken with bounds 3
     * and 10 goes into one ViewMoreItem. Five keywords give three rows plus a ViewMoreItem;
     * exactly three give three rows and none.
     */
    private fun buildRecentSearchItems(list: List<String>, removeable: Boolean): List<GroceriesSearchAdapter.Item> {
        val items = ArrayList<GroceriesSearchAdapter.Item>()

        val recentItems = ArrayList<GroceriesSearchAdapter.Item>()

        for (keyword in list) {
            recentItems.add(GroceriesSearchAdapter.RecentSearchItem(keyword, removeable))
        }

        if (recentItems.size > 3) {
            items.addAll(Utils.truncateList<GroceriesSearchAdapter.Item>(recentItems, 0, 3))

            val toViewMore = Utils.truncateList<GroceriesSearchAdapter.Item>(recentItems, 3, 10)

            val viewMore = GroceriesSearchAdapter.ViewMoreItem()
            // The cast holds because recentItems only ever receives RecentSearchItem instances.
            viewMore.subItems = toViewMore as List<GroceriesSearchAdapter.RecentSearchItem>

            items.add(viewMore)
        } else {
            items.addAll(recentItems)
        }
        return items
    }

    private fun buildTrendingItem(keywords: List<String>): GroceriesSearchAdapter.Item {
        return GroceriesSearchAdapter.TrendingItem(keywords)
    }

    /**
     * setProductBrand runs before the filter, so the brand test sees whatever the cache filled in;
     * out-of-stock or brandless products are dropped, and suggestedProducts keeps the rest in row
     * order.
     */
    private fun buildSearchSuggestionItems(suggestions: List<SearchSuggestion>): List<GroceriesSearchAdapter.Item> {
        val items = ArrayList<GroceriesSearchAdapter.Item>()

        for (suggestion in suggestions) {
            val product = Product.fromSearchSuggestion(suggestion)
            globalSearchCaching.setProductBrand(product)

            if (product.statusEnum != Product.Status.OUT_OF_STOCK && product.brand != null) {
                items.add(GroceriesSearchAdapter.SuggestedItem(product))

                suggestedProducts.add(product)
            }
        }
        return items
    }

    /**
     * Same filter as for trend suggestions, but rows are flagged with true and kept products go to
     * searchProducts, the list used for ranks once a query is typed.
     */
    private fun buildSuggestedItems(
        products: List<Product>
    ): List<GroceriesSearchAdapter.Item> {
        val items = ArrayList<GroceriesSearchAdapter.Item>()

        for (product in products) {
            globalSearchCaching.setProductBrand(product)

            if (product.statusEnum != Product.Status.OUT_OF_STOCK && product.brand != null) {
                items.add(GroceriesSearchAdapter.SuggestedItem(product, true))

                searchProducts.add(product)
            }
        }
        return items
    }

    /**
     * Any real change starts a new search id and refreshes in mode 0, which also leaves keyword
     * mode 2.
     */
    override fun onSearchTextChanged(text: String) {
        if (text != searchQuery) {
            searchQuery = text
            SearchManager.setSearchId()
            refresh(text)
        }
    }

    /**
     * Every typed and deleted character is reported, unlike refreshes, which happen only on a
     * change.
     */
    override fun onSearchTextAdd(text: String, addCharCount: Int) {
        analyticsHandler.trackGroceriesTypedCharacter(text, trackManager, true, null)
    }

    override fun onSearchTextDelete(text: String, deleteCharCount: Int) {
        analyticsHandler.trackGroceriesDeletedCharacter(text, trackManager, true, null)
    }

    override fun onSearchClick(text: String?) {
        submitSearch(text)
    }

    /**
     * Any header type other than show-all clears stored history and reloads the empty-query view,
     * so the removed recents disappear.
     */
    override fun onClearOrAllResultsClick(@RequestType groceriesSearchHeaderType: Int) {
        // 2: "view all results" header, anything else clears the history
        if (groceriesSearchHeaderType == GroceriesSearchSectionHeaderViewHolder.TYPE_SHOW_ALL_RESULTS) {
            submitSearch(searchQuery)
        } else {
            appSession.clearSearchHistory()
            refresh("")
        }
    }

    /**
     * querySearch tells which list the product came from: false ranks against suggestedProducts
     * and reports the raw title; true ranks against searchProducts and reports the display title.
     * Tracking data is built before history is saved.
     */
    override fun onSuggestedProductClick(product: Product, querySearch: Boolean) {
        val data = getProductTrackingData(product)
        searchView.launchProductDetailsScreen(product, data, getDeliveryOption())
        saveQueryToHistory(querySearch)

        if (!querySearch) {
            val rank = suggestedProducts.indexOf(product) + 1

            trackSelectedSuggestion(rank, "Suggested for you", product.title)
        } else {
            val title = product.getDisplayTitle(session.getCurrentServiceType())
            val rank = searchProducts.indexOf(product) + 1

            trackSearchFunction("Suggested for you", title, rank)
        }


        trackProductViewed(data)
    }

    /**
     * The rank comes from trendingKeywords in both branches; only the empty-query state reports a
     * selected suggestion, and others, such as keyword mode, report a search function.
     */
    override fun onTrendingKeywordClick(keywordText: String) {
        searchView.setToolbarQuery(keywordText)

        if (isEmptyQueryState()) {
            val rank = trendingKeywords.indexOf(keywordText) + 1

            trackSelectedSuggestion(rank, "Trending", keywordText)
        } else {
            val rank = trendingKeywords.indexOf(keywordText) + 1

            trackSearchFunction("Trending", keywordText, rank)
        }
    }

    /**
     * The current searchQuery is what gets saved, not the clicked keyword, and only non-query
     * clicks are tracked.
     */
    override fun onHistoryKeywordClick(historyKeyword: String, querySearch: Boolean) {
        searchView.setToolbarQuery(historyKeyword)
        saveQueryToHistory(querySearch)

        if (!querySearch) {
            val rank = recentSearches.indexOf(historyKeyword) + 1

            trackSelectedSuggestion(rank, "Recent searches", historyKeyword)
        }
    }

    /**
     * A null brand reports an empty title and, unless null was stored, rank 0.
     */
    override fun onBrandClick(brand: Brand?) {
        searchView.onBrandClick(brand)
        saveQueryToHistory(true)

        val title = brand?.name ?: ""
        val rank = suggestedBrands.indexOf(brand) + 1

        trackSearchFunction("Stores", title, rank)
    }

    override fun onNewSearchClick() {
        searchView.setToolbarQuery("")
    }

    /**
     * In keyword mode, or with empty or null text, no results screen opens, but saveQueryToHistory
     * still runs with searchQuery rather than the argument.
     */
    private fun submitSearch(query: String?) {
        if (!query.isNullOrEmpty() && searchMode != 2) {
            searchView.launchAllResults(query)

            trackSearchFunction("All Results", "All Results", 0)
        }
        saveQueryToHistory(true)
    }

    /**
     * Rank source: the empty-query state, or a query left over in mode 2 such as "xyz" after no
     * results, uses suggestedProducts; a query in mode 0 uses searchProducts; mode 2 with empty
     * text leaves rank 0.
     */
    override fun onProductAddToCart(product: Product) {
        var rank = 0

        if (isEmptyQueryState() || (!searchQuery.isEmpty() && searchMode == 2)) {
            rank = suggestedProducts.indexOf(product) + 1
        } else if (!searchQuery.isEmpty() && searchMode == 0) {
            rank = searchProducts.indexOf(product) + 1
        }

        val title = product.getDisplayTitle(session.getCurrentServiceType())

        trackSearchFunction("Suggested for you", title, rank)
        saveQueryToHistory(true)
    }

    fun clearCache() {
        globalSearchCaching.clearCache()
    }

    /**
     * Only transitions store anything, and blank text such as "  " is never stored.
     */
    private fun saveQueryToHistory(wasQueryTransitioned: Boolean) {
        if (wasQueryTransitioned) {
            if (!searchQuery.isBlank()) {
                appSession.addToSearchHistory(searchQuery)
            }
        }
    }

    /**
     * The rank list and the suggested flag both follow isEmptyQueryState, so products clicked in
     * keyword mode are ranked against searchProducts, which is empty then.
     */
    override fun getProductTrackingData(product: Product): TrackingData {
        val builder = TrackingData.TrackingDataBuilder()

        val list = if (isEmptyQueryState()) suggestedProducts else searchProducts

        builder.setEventCategory(currentEventCategory())
        builder.setProduct(product)
        builder.setBrand(product.brand)
        builder.setProductRank(TrackingUtils.getProductRank(list, product))
        builder.setSearchId(SearchManager.searchId)
        builder.setSuggested(isEmptyQueryState())

        return builder.build()
    }

    /**
     * Opens the brand of the first cart order, if there is one; otherwise nothing happens.
     */
    fun onTooltipClick() {
        val order = cartManager.firstBrandCart

        if (order != null) {
            val brand = Brand(order)
            searchView.onBrandClick(brand)
        }
    }

    private fun clearResultLists() {
        recentSearches.clear()
        trendingKeywords.clear()
        suggestedProducts.clear()
        suggestedBrands.clear()
        searchProducts.clear()
    }

    /**
     * Keyword mode 2 with empty text does not count as the empty-query state.
     */
    private fun isEmptyQueryState() = searchMode == 0 && searchQuery.isEmpty()

    //region: Analytics Methods
    private fun trackSuggestionDropdown() {
        // Keyword-mode dropdowns are reported as search dropdowns even though they show trends.
        if (searchMode != 2) {

            val trackingSuggestion = TrackingData.TrackingGlobalSearchSuggestion(
                recentSearches, trendingKeywords, TrackingUtils.getProductIdList(suggestedProducts))

            analyticsHandler.trackSuggestionDropdownShowed(
                trackManager, trackingSuggestion, true, "")
        } else {
            trackSearchDropdown()
        }
    }

    private fun trackSelectedSuggestion(rank: Int, type: String, title: String) {

        analyticsHandler.trackSelectedSuggestion(
            trackManager, title, "", rank, type, title, true)
    }

    /**
     * After a no-results query, searchProducts and suggestedBrands are empty here, while
     * searchQuery still holds the typed text.
     */
    private fun trackSearchDropdown() {

        val trackingSuggestion = TrackingData.TrackingGlobalSearchSuggestion(
            recentSearches, trendingKeywords, TrackingUtils.getProductIdList(suggestedProducts))

        analyticsHandler.trackSearchDropdownShowed(
            trackManager, trackingSuggestion, listOf(), "", searchQuery,
            TrackingUtils.getProductIdList(searchProducts),
            TrackingUtils.getStoreIdList(suggestedBrands), true)
    }

    /**
     * Reports the current query and searchProducts with the clicked row's type, title and rank;
     * callers pass rank 0 when none applies.
     */
    private fun trackSearchFunction(type: String, title: String, rank: Int) {

        analyticsHandler.trackSearchFunction(
            trackManager, searchQuery, "", listOf(),
            TrackingUtils.getProductIdList(searchProducts), listOf(), type, title, rank,
            true, SearchManager.searchId, hashMapOf())
    }

    private fun trackScreenView() {
        val data = PropertyData()
        data.putCategory("Search")
        trackManager.submitTrack(AnalyticsHandler.TrackType.SCREEN, "Groceries Global Search", data)
    }

    /**
     * The search id is nulled on the same data object before the product view is reported.
     */
    private fun trackProductViewed(data: TrackingData) {
        data.setSearchId(null)

        analyticsHandler.trackProductViewed(data, null)
    }

    /**
     * Text takes precedence: "xyz" in mode 2 gives the query view, and only empty text splits by
     * mode.
     */
    private fun currentEventCategory(): String {
        return if (searchQuery.isNotEmpty()) {
                "Global Search Query View"
            } else if (searchMode == 0) {
                "Global Search Empty View"
            } else {
                "Global Search No Results View"
            }
    }

    /**
     * Always null, so the product details screen never receives a delivery option from here.
     */
    fun getDeliveryOption(): DeliveryOption? = null
    //endregion

    companion object {
        private val logTag = GroceriesSearchPresenter::class.java.simpleName

        /**
         * Source-only marker on the header-type parameter; it has no runtime effect.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class RequestType
    }
}
