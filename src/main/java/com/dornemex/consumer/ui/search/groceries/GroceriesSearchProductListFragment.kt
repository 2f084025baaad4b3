/*
 * Shows the product results of a grocery search limited to one brand, with category and sort
 * filter panels and a header that opens the brand's store. On view creation the fragment reads its
 * arguments and builds a presenter from them and the toolbar query. It then wires the product
 * list, the filter bar and the two panels. The presenter calls back through the view interface to
 * fill items, categories, headers, the loading state and tooltips. A filter choice is written into
 * the presenter's selectedCategory or selectedSort, then refreshProductList queries again from
 * offset 1. Presenter subscription and cart listening follow onResume and onPause.
 */
package com.dornemex.consumer.ui.search.groceries

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.analytics.model.CommonAttributes
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.model.TrackingData
import com.dornemex.consumer.session.AppSession
import com.dornemex.consumer.ui.BaseFragment
import com.dornemex.consumer.ui.DialogUtils
import com.dornemex.consumer.ui.TooltipUtils
import com.dornemex.consumer.ui.main.shop.groceries.GroceryShopTabFragment
import com.dornemex.consumer.ui.main.shop.groceries.curated.CuratedOfflineShopFragment
import com.dornemex.consumer.ui.main.shop.groceries.curated.CuratedShopFragment
import com.dornemex.consumer.util.SortFilterUtils
import com.dornemex.consumer.view.FilterView
import com.dornemex.consumer.view.HBTooltipsBuilder
import com.dornemex.consumer.view.ProductListFilterView
import com.dornemex.consumer.view.ProductListView
import com.dornemex.core.data.enums.ShippingMode
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.CartData
import com.dornemex.core.data.model.Category
import com.dornemex.core.data.model.DeliveryOption
import com.dornemex.core.data.model.Sort
import com.dornemex.core.image.ImageHandlerV2
import com.dornemex.core.utils.UIUtils
import kotlinx.android.synthetic.main.fragment_groceries_search_product_list.*

class GroceriesSearchProductListFragment : BaseFragment(), CartManager.CartDataChangedListener,
    GroceryShopTabFragment.InnerFragment,
    GroceriesCartListener.CartTooltipView,
    GroceriesSearchProductListView,
    ProductListView.OnScrollStateChangedListener {

    // Created in initPresenter during onViewCreated; setupSortFilter, onResume and every filter
    // callback read it, so it must exist before any of them run.
    private lateinit var groceriesSearchProductListPresenter: GroceriesSearchProductListPresenter

    // Set only by readArguments; initPresenter and updateHeaderVisibility dereference it with !!,
    // so the fragment needs a BRAND_ARG argument, which newInstance always supplies.
    private var brand: Brand? = null
    private var trackingData: TrackingData? = null
    // Passed to the presenter unchanged; it is 0 when the argument is absent, because getInt
    // defaults to 0.
    private var showAllResultsType: Int = 0
    // Assigned only when setCategories receives a non-empty list; applyCategoryFilter reads it, so
    // categories must have arrived before a category is chosen.
    private lateinit var categories: List<Category>
    // Snapshots of whether each filter panel was open, recorded in onPause.
    private var categoryFilterWasDisplayed: Boolean = false
    private var sortFilterWasDisplayed: Boolean = false

    // Corner radius shared by the store logo and its placeholder, resolved lazily so resources are
    // read only once the fragment is attached.
    private val mediumRadius by lazy { resources.getDimensionPixelSize(R.dimen.medium) }

    // Kept so dismissTooltip can close the tooltip opened by showFirstItemTooltip; null while none
    // is shown.
    private var tooltipsView: HBTooltipsBuilder.TooltipsView? = null
    private val productListViewListener = ProductListViewListener(this)
    private var deliveryOption: DeliveryOption? = null

    // The sort and category panels exclude each other: a click hides the other panel before
    // toggling its own, so at most one is open.
    private val productListFilterViewListener = object : ProductListFilterView.Listener {
        override fun onSortFilterClick() {
            categoryFilterView.hide()
            sortFilterView.toggleDisplay()
        }

        override fun onCategoryFilterClick() {
            sortFilterView.hide()
            categoryFilterView.toggleDisplay()
        }

        // Empty on purpose, since setupProductFilter disables and hides the department option.
        override fun onDepartmentFilterClick() {

        }
    }

    companion object {

        val TAG: String = GroceriesSearchProductListFragment::class.java.simpleName
        /**
         * Bundle key for the toolbar query saved across configuration changes and read back in
         * initPresenter.
         */
        private const val STATE_SEARCH_TEXT = "STATE_SEARCH_TEXT"

        /**
         * Stores the values under fixed keys that readArguments reads back, so the keys must match
         * on both sides; a null deliveryOption comes back as null through the safe cast.
         */
        @JvmStatic
        fun newInstance(brand: Brand, trackingData: TrackingData,
                        deliveryOption: DeliveryOption?, showAllResultsType: Int):
                GroceriesSearchProductListFragment {
            val shopProductListFragment = GroceriesSearchProductListFragment()
            val bundle = Bundle()
            bundle.putParcelable("BRAND_ARG", brand)
            bundle.putParcelable("TRACKING_DATA_ARG", trackingData)
            bundle.putSerializable("DELIVERY_OPTION_ARG", deliveryOption)
            bundle.putInt("SHOW_ALL_RESULTS_TYPE", showAllResultsType)
            shopProductListFragment.arguments = bundle
            return shopProductListFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // With ADJUST_PAN the window pans when the keyboard opens instead of resizing this layout.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return inflater.inflate(R.layout.fragment_groceries_search_product_list,
            container, false)
    }

    // Order matters: arguments must be read before initPresenter uses brand, and the presenter
    // must exist before setupSortFilter reads selectedSort.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initCartListener()
        readArguments()
        initPresenter(savedInstanceState)
        setupToolbar()
        setupProductList()
        setupProductFilter()
        setupCategoryFilter()
        setupSortFilter()
    }

    private fun initCartListener() {
        GroceriesCartListener.init(AppSession, this, CartManager.getInstance(), lifecycle)
    }

    private fun readArguments() {
        // Without arguments every field keeps its default and brand stays null.
        val arguments = arguments ?: return

        brand = arguments.getParcelable("BRAND_ARG")
        trackingData = arguments.getParcelable("TRACKING_DATA_ARG")
        showAllResultsType = arguments.getInt("SHOW_ALL_RESULTS_TYPE")
        deliveryOption = arguments.getSerializable("DELIVERY_OPTION_ARG") as? DeliveryOption
    }

    // After a configuration change the toolbar is still empty here, so the saved query is used.
    private fun initPresenter(savedInstanceState: Bundle?) {
        // Inside apply, storeService, brandService and cartManager resolve against the network
        // service, while the this@ qualifiers pick the fragment itself as the view and session
        // source.
        ApplicationEx.getInstance().networkService.apply {
            groceriesSearchProductListPresenter = GroceriesSearchProductListPresenter(
                this@GroceriesSearchProductListFragment,
                showAllResultsType,
                storeService,
                brandService,
                brand!!,
                savedInstanceState?.getString(STATE_SEARCH_TEXT) ?: getToolbarView().toolbarSearchText,
                this@GroceriesSearchProductListFragment.session,
                CommonAttributes.getInstance().advertisingId,
                cartManager,
                AnalyticsHandler.getInstance()
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The text is null when no toolbar view is attached, and initPresenter then falls back to
        // the live toolbar text.
        outState.putString(STATE_SEARCH_TEXT, toolbarView?.toolbarSearchText)
    }

    private fun setupToolbar() {
        val toolbarView = getToolbarView()
        toolbarView.setToolbarSearchWithRoundedBackground(false)
        toolbarView.setToolbarSearchHint(getString(R.string.global_search_grey_text))
        toolbarView.show()
    }

    // Called by the presenter; tapping the header opens the brand's store through launchStore.
    override fun setStoreHeader() {
        sectionStoreHeader.visibility = View.VISIBLE
        sectionStoreHeader.setOnClickListener { launchStore(brand) }
        allResultsStoreTextview.text = brand?.name
        allResultsStoreAllResultsTextview.text = getString(R.string.search_go_to_store)
        loadStoreLogo()
    }

    private fun loadStoreLogo() {
        brand?.let {
            val imageHandler = ImageHandlerV2.getInstance()
            // Loads the logo by the brand slug; on error it falls back to the placeholder drawable
            // with the same rounded-corner crop.
            imageHandler.with(context).loadStoreLogo(it.slug)
                .error(imageHandler.with(context).load(R.drawable.img_food_placeholder)
                    .roundedCornersWithCenterCrop(mediumRadius))
                .roundedCornersWithCenterCrop(mediumRadius)
                .into(allResultsStoreImageview)
        }
    }

    private fun setupProductList() {
        // Headers start hidden; setStoreHeader and showResultsHeader reveal them once results
        // arrive.
        sectionStoreHeader.visibility = View.GONE
        recentsHeaderContainer.visibility = View.GONE
        clearOrAllResultsTextview.visibility = View.GONE

        productListView.apply {
            setBrand(brand)
            setDeliveryOption(deliveryOption)
            setListener(productListViewListener)
            setOnScrollStateChangedListener(this@GroceriesSearchProductListFragment)
            // With pull-to-refresh off, reloads come only from filter changes and the presenter.
            disablePullToRefresh()
        }
    }

    private fun setupProductFilter() {
        productFilterView.setDepartmentEnabled(false)
        productFilterView.hideDepartment()
        productFilterView.setListener(productListFilterViewListener)
    }

    private fun setupCategoryFilter() {
        categoryFilterView.setProductListFilterView(productFilterView)
        categoryFilterView.setListener(object : FilterView.Listener<Category> {
            override fun onItemClickListener(item: Category?) {
                // The interface passes a nullable item, but this cast requires a non-null
                // Category.
                val selectedCategory = item as Category
                // Stored in the presenter first because applyCategoryFilter reads the selection
                // back from there.
                groceriesSearchProductListPresenter.selectedCategory = selectedCategory
                applyCategoryFilter()
                categoryFilterView.hide(true)
            }
        })
    }

    private fun setupSortFilter() {
        sortFilterView.run {
            setProductListFilterView(productFilterView)
            // The initial sort list marks the presenter's current sort as selected.
            setSorts(groceriesSearchProductListPresenter.selectedSort, true)
            setListener(object : FilterView.Listener<Sort> {
                override fun onItemClickListener(item: Sort?) {
                    val selectedSort = item as Sort
                    groceriesSearchProductListPresenter.selectedSort = selectedSort
                    applySortFilter()
                    sortFilterView.hide(true)
                }
            })
        }
    }

    private fun applyCategoryFilter() {
        // Refilling the panel with the stored choice lets it resolve its own selectedCategory.
        // That value is written back so presenter and panel agree before the list view gets its id
        // and title. The list then reloads from offset 1.
        categoryFilterView.setCategories(categories, groceriesSearchProductListPresenter.selectedCategory)
        groceriesSearchProductListPresenter.selectedCategory = categoryFilterView.selectedCategory
        productListView.setCategoryId(categoryFilterView.selectedCategory.id)
        productListView.setCategoryName(categoryFilterView.selectedCategory.title)
        refreshProductList(1)
    }

    private fun applySortFilter() {
        // Same round trip as applyCategoryFilter: the panel resolves the selection and the
        // presenter adopts the panel's result.
        sortFilterView.setSorts(groceriesSearchProductListPresenter.selectedSort, true)
        groceriesSearchProductListPresenter.selectedSort = sortFilterView.selectedSort
        refreshProductList(1)
    }

    override fun onResume() {
        super.onResume()
        // Both registrations exist only while resumed; onPause removes them so no updates reach a
        // paused view.
        groceriesSearchProductListPresenter.subscribe()
        cartManager.addCartDataChangedListeners(this)
    }

    override fun onPause() {
        super.onPause()
        groceriesSearchProductListPresenter.unsubscribe()
        cartManager.removeCartDataChangedListeners(this)
        categoryFilterWasDisplayed = categoryFilterView.isDisplayed
        sortFilterWasDisplayed = sortFilterView.isDisplayed
    }

    override fun addListener() {
        // Routes toolbar search add and delete events to the presenter; removeListener detaches
        // them by passing null.
        getToolbarView().setToolBarSearchAddDeleteListener(groceriesSearchProductListPresenter)
    }

    override fun removeListener() {
        getToolbarView().setToolBarSearchAddDeleteListener(null)
    }

    override fun onBack(): Boolean {
        // Back first closes an open filter panel and consumes the event, checking category before
        // sort; only with both closed does it defer to the base class.
        if (categoryFilterView.isDisplayed) {
            categoryFilterView.hide()
            return true
        }

        if (sortFilterView.isDisplayed) {
            sortFilterView.hide()
            return true
        }

        return super.onBack()
    }

    override fun onCartDataChanged(cartData: CartData?) {
        productListView.setCartData(cartData)
    }

    override fun setProductListViewItems(items: List<ProductListView.Item>?, page: Int) {
        // A null list counts as 0 items, which hides the filter bar and both headers.
        updateHeaderVisibility(items?.size ?: 0)

        productListView.apply {
            setTrackingData(buildTrackingData())
            setItems(items, page)
        }

        // Loading ends only after the items are in place.
        dismissLoadingView()
    }

    override fun setEmptyView(isQueryEmpty: Boolean) {
        productListView.setEmptyView(isQueryEmpty)
    }

    private fun updateHeaderVisibility(itemsSize: Int) {
        if (itemsSize == 0) {
            productFilterView.visibility = View.GONE
            sectionStoreHeader.visibility = View.GONE
            recentsHeaderContainer.visibility = View.GONE

        } else {
            // The header title is the selected category's title, or the brand name without one;
            // the count is the presenter's product total, not the size of this page.
            val category = groceriesSearchProductListPresenter.selectedCategory
            val title = category?.title ?: brand!!.name
            showResultsHeader(title, groceriesSearchProductListPresenter.getProductsSize())
        }
    }

    private fun buildTrackingData(): TrackingData? {
        // Mutates the one trackingData instance in place on every call, overwriting eventCategory
        // and searchId with the presenter's current values; null when no tracking argument was
        // given.
        return trackingData?.apply {
            eventCategory = groceriesSearchProductListPresenter.getEventCategory()
            searchId = groceriesSearchProductListPresenter.getSearchId()

            setIsSuggested(false)
        }
    }

    private fun showResultsHeader(queryString: String, exactResultsCount: Int) {
        // With a count of 0 the header's visibility is left unchanged.
        if (exactResultsCount > 0) {
            val textToShow: String = getResultsText(exactResultsCount, queryString)
            recentsHeaderContainer.visibility = View.VISIBLE
            headerTextview.text = textToShow
        }
    }

    private fun getResultsText(count: Int, keyword: String): String {
        // The count and keyword fill the resource's format arguments in that order, e.g. 12 and
        // the brand name.
        return getString(R.string.search_items_results, count, keyword)
    }

    override fun showLoadingView() {
        productListView.setRefreshingIndicator(true)
    }

    override fun dismissLoadingView() {
        productListView.setRefreshingIndicator(false)
    }

    internal fun refreshProductList(offset: Int) {
        val category = groceriesSearchProductListPresenter.selectedCategory
        val sort = groceriesSearchProductListPresenter.selectedSort

        // The same offset goes to the list view and the presenter; filter changes pass 1.
        productListView.startRefresh(offset)
        // A sort without a param falls back to the default search sort's param.
        val sortType = sort.param ?: SortFilterUtils.getDefaultSearchSelectedSort().param

        // An id equal to "-101", ignoring case, becomes that literal; no category gives "". For
        // example, no category yields "", so select is false and TYPE_DEFAULT is used, while an id
        // of "42" selects TYPE_FETCH_CATEGORY_PRODUCTS.
        val categoryId = when {
            category?.id?.equals("-101", true) ?: false ->
                "-101"
            else -> category?.id ?: ""
        }

        val select: Boolean = categoryId.isNotBlank()

        groceriesSearchProductListPresenter.refresh(categoryId, sortType, offset, if (select) GroceriesSearchProductListPresenter.TYPE_FETCH_CATEGORY_PRODUCTS else GroceriesSearchProductListPresenter.TYPE_DEFAULT)
    }

    override fun setCategories(categories: List<Category>?) {
        // A null or empty list is ignored, which leaves the filter bar hidden and categories
        // unassigned.
        if (!categories.isNullOrEmpty()) {
            productFilterView.visibility = View.VISIBLE
            this.categories = categories!!
            categoryFilterView.setCategories(categories, groceriesSearchProductListPresenter.selectedCategory)
        }
    }


    override fun onScrollStateChanged() {
        // Scrolling dismisses the keyboard and search focus, but only while isSafe holds, so the
        // activity and toolbar are touched only then.
        if (isSafe) {
            UIUtils.hideKeyboard(activity)
            toolbarView.clearToolbarSearchFocus()
        }
    }

    override fun trackSearchResultProducts(trackingData: TrackingData) {
        groceriesSearchProductListPresenter.trackSearchResultProducts(trackingData)
    }

    override fun launchStore(brand: Brand?) {

        if (!isSafe) return

        // A null brand does nothing. Offline shipping mode builds the offline store fragment with
        // the brand; any other mode uses the regular one with setBrand.
        brand?.let {
            val curatedShopFragment: CuratedShopFragment =
                if (ShippingMode.isOfflineMode(deliveryOption?.shippingMode)) {
                    CuratedOfflineShopFragment.newInstance(it, null)
                } else {
                    CuratedShopFragment.newInstance().apply { setBrand(it) }
                }

            switchFragment(curatedShopFragment, 0)
        }
    }

    private fun dismissTooltip() {
        // Nulling after close makes repeated calls harmless.
        tooltipsView?.close()
        tooltipsView = null
    }

    override fun showFirstItemTooltip() {
        if (!isSafe) return

        // A tap on the tooltip closes it and then tells the presenter.
        val clickListener = View.OnClickListener {
            dismissTooltip()
            groceriesSearchProductListPresenter.onToolTipClick()
        }

        tooltipsView = TooltipUtils.getGroceriesFirstItemAddedTooltip(getToolbarView(), clickListener)
    }

    override fun showSecondItemBottomPopup() {
        // The popup needs a live context, hence the isSafe guard like the other presenter
        // callbacks.
        if (!isSafe) return
        DialogUtils.showGroceriesSecondItemAddedPopup(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
