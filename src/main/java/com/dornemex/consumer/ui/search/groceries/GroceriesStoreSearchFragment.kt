/*
 * Runs a search limited to one brand's store. It reads the brand, trends and delivery option from
 * the fragment arguments and builds a GroceriesStoreSearchPresenter from them and the current
 * query. The toolbar and the search list are wired to that presenter as listeners. The presenter
 * then drives the screen back through the GroceriesStoreSearchView methods: list items, cart data,
 * the loading indicator, navigation and tooltips. The typed query survives view recreation through
 * the searchText field and the saved instance state.
 */
package com.dornemex.consumer.ui.search.groceries

import android.os.Bundle
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.StringRes
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.analytics.model.CommonAttributes
import com.dornemex.consumer.app.BaseLinkHandler
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.model.TrackingData
import com.dornemex.consumer.session.AppSession
import com.dornemex.consumer.ui.BaseFragment
import com.dornemex.consumer.ui.DialogUtils
import com.dornemex.consumer.ui.TooltipUtils
import com.dornemex.consumer.ui.main.shop.groceries.GroceryShopTabFragment
import com.dornemex.consumer.ui.product.ProductDetailsActivity
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter
import com.dornemex.consumer.util.UIUtils
import com.dornemex.consumer.view.HBTooltipsBuilder
import com.dornemex.consumer.view.ToolbarView
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.CartData
import com.dornemex.core.data.model.DeliveryOption
import com.dornemex.core.data.model.Product
import com.dornemex.core.data.model.Trends
import com.dornemex.core.datastore.ProductDatastore
import com.dornemex.core.utils.GlobalSearchCaching
import kotlinx.android.synthetic.main.fragment_groceries_store_search.*

class GroceriesStoreSearchFragment : BaseFragment(), GroceryShopTabFragment.InnerFragment, GroceriesCartListener.CartTooltipView, GroceriesSearchListView.GroceriesSearchFragmentInteractor, GroceriesStoreSearchView {

    // Assigned in initPresenter during onViewCreated. Any earlier read, including through
    // onResume, onPause or clearCache, throws UninitializedPropertyAccessException.
    private lateinit var groceriesStoreSearchPresenter: GroceriesStoreSearchPresenter

    // This same instance is handed to the adapter at construction. Both live as fields, so they
    // outlast any single view.
    private val viewTypeCache = SparseIntArray()
    private val adapter = GroceriesSearchAdapter(viewTypeCache)

    private var trends: Trends? = null
    private var brand: Brand? = null
    // Kept so that a click on the tooltip, through dismissFirstItemTooltip, can close it and drop
    // the reference.
    private var firstItemTooltip: HBTooltipsBuilder.TooltipsView? = null
    private var deliveryOption: DeliveryOption? = null

    // Holds the query while no view exists. It is written in onDestroyView and read back by
    // initSearchText.
    private var searchText = ""
    private var searchTextInitialized: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Applied to the whole activity window, not just this fragment, so the keyboard pans the
        // layout instead of resizing it.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return inflater.inflate(R.layout.fragment_groceries_store_search, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here. searchText must be resolved before the presenter is built, because
        // the presenter takes it at construction. The presenter must exist before the toolbar and
        // list receive it as a listener.
        initSearchText(savedInstanceState)
        initCartListener()
        initPresenter()
        setupToolbar()
        setupSearchList()
    }

    private fun initCartListener() {
        GroceriesCartListener.init(AppSession, this, CartManager.getInstance(), lifecycle)
    }

    override fun initArguments() {
        arguments?.apply {
            brand = getParcelable(EXTRA_BRAND)
            trends = getParcelable(EXTRA_TRENDS)
            // The safe cast yields null when the key is missing or holds another type.
            deliveryOption = getSerializable(EXTRA_DELIVERY_OPTION) as? DeliveryOption
        }
    }

    override fun onResume() {
        super.onResume()
        // Presenter subscriptions are active only between onResume and onPause.
        groceriesStoreSearchPresenter.subscribe()
    }

    override fun onPause() {
        super.onPause()
        groceriesStoreSearchPresenter.unsubscribe()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Prefers the live toolbar text and falls back to the stored field when toolbarView is
        // null.
        outState.putString(STATE_SEARCH_TEXT, toolbarView?.toolbarSearchText ?: searchText)
    }

    override fun onDestroyView() {
        // Saves the query before the views go away, so a recreated view restores it through
        // initSearchText.
        toolbarView?.let { searchText = it.toolbarSearchText }
        super.onDestroyView()
    }

    override fun onBack(): Boolean {
        clearCache()
        return super.onBack()
    }

    private fun initSearchText(savedInstanceState: Bundle?) {
        // Only a first creation with no saved state starts from an empty query; a recreated view
        // takes the query kept from its previous view or from the saved state.
        if (savedInstanceState == null && !searchTextInitialized) {
            searchTextInitialized = true
            searchText = ""
        } else {
            // Example: a saved state holding "milk" yields "milk". A bundle without the key keeps
            // the current field value.
            searchText = savedInstanceState?.getString(STATE_SEARCH_TEXT) ?: searchText
        }
    }

    override fun addListeners() {
        // These casts throw ClassCastException if the presenter does not implement the toolbar
        // listener interfaces.
        toolbarView.setToolBarSearchAddDeleteListener(groceriesStoreSearchPresenter as ToolbarView.ToolBarSearchAddDeleteListener)
        toolbarView.setToolBarSearchClickListener(groceriesStoreSearchPresenter as ToolbarView.ToolBarSearchClickListener)
    }

    override fun removeListeners() {
        toolbarView.setToolBarSearchAddDeleteListener(null)
        toolbarView.setToolBarSearchClickListener(null)
    }

    private fun initPresenter() {
        groceriesStoreSearchPresenter = GroceriesStoreSearchPresenter(
                this,
                searchText,
                brand,
                trends,
                AppSession,
                ProductDatastore.getInstance(),
                GlobalSearchCaching,
                session,
                CartManager.getInstance(),
                CommonAttributes.getInstance().advertisingId,
                deliveryOption,
                AnalyticsHandler.getInstance())
    }

    private fun setupToolbar() {
        toolbarView.setToolbarSearchWithRoundedBackground(true)
        toolbarView.setToolbarSearchHint(getString(R.string.search_store_toolbar_hint, brand?.name))
        toolbarView.showKeyboard()
        // Restores the query resolved in initSearchText, which is empty on first creation.
        toolbarView.setToolbarSearchText(searchText)
        toolbarView.show()
    }

    private fun setupSearchList() {
        groceriesSearchListView.run {
            setAdapter(adapter)
            setDeliveryOption(deliveryOption)
            setListener(groceriesStoreSearchPresenter as GroceriesSearchListView.Listener)
            setGroceriesSearchInteractor(this@GroceriesStoreSearchFragment)
        }
    }

    override fun setCartData(cartData: CartData?) {
        groceriesSearchListView.setCartData(cartData)
    }

    override fun setAdapterItems(items: List<GroceriesSearchAdapter.Item>) {
        groceriesSearchListView.setAdapterItems(items)
    }

    override fun setToolbarQuery(keywordText: String) {
        toolbarView.setToolbarSearchText(keywordText)
        // Focus is cleared after the text is set programmatically.
        toolbarView.clearToolbarSearchFocus()
    }

    override fun launchProductDetailsScreen(product: Product, trackingData: TrackingData, deliveryOption: DeliveryOption?) {
        ProductDetailsActivity.launch(activity, product.brand, product, BaseLinkHandler.Source.APP, true, trackingData, deliveryOption)
    }

    override fun launchStoreAllResults(text: String, brand: Brand, trackingData: TrackingData) {
        if (!isSafe) {
            return
        }
        // Switches to the product list showing all store results. It passes this fragment's
        // deliveryOption and the SHOW_ALL_RESULTS_STORE_SEARCH mode.
        switchFragment(GroceriesSearchProductListFragment.newInstance(brand, trackingData, deliveryOption, GroceriesSearchFragment.SHOW_ALL_RESULTS_STORE_SEARCH), 0)
    }

    override fun showLoadingView() {
        groceriesSearchListView.setRefreshingIndicator(true)
    }

    override fun dismissLoadingView() {
        groceriesSearchListView.setRefreshingIndicator(false)
    }

    fun clearCache() {
        // Safe calls let this run when the toolbar or list view is already null. The presenter
        // call below still needs initPresenter to have run.
        toolbarView?.run {
            reset()
            removeListeners()
        }
        groceriesSearchListView?.run {
            clearItems()
        }
        groceriesStoreSearchPresenter.clearCache()
        UIUtils.hideKeyboard(activity)
    }

    override fun onScrollStateChanged() {
        if (!isSafe) {
            return
        }
        // Scrolling the list dismisses the keyboard and drops focus from the search field.
        UIUtils.hideKeyboard(activity)
        toolbarView.clearToolbarSearchFocus()
    }

    override fun showFirstItemTooltip() {
        if (!isSafe) {
            return
        }
        val listener = View.OnClickListener { dismissFirstItemTooltip() }
        // The tooltip is anchored to the toolbar, and clicking it closes it.
        firstItemTooltip = TooltipUtils.getGroceriesFirstItemAddedTooltip(toolbarView, listener)
    }

    private fun dismissFirstItemTooltip() {
        firstItemTooltip?.close()
        firstItemTooltip = null
    }

    override fun showSecondItemBottomPopup() {
        if (!isSafe) {
            return
        }
        DialogUtils.showGroceriesSecondItemAddedPopup(context)
    }

    override fun getQuantityString(@StringRes stringResId: Int, quantity: Int, vararg varArgs: Any): String {
        // Quantity is passed twice, once to choose the plural form and once as the first format
        // argument. For example, quantity 3 with varArgs "x" formats with (3, "x").
        return resources.getQuantityString(stringResId, quantity, quantity, *varArgs)
    }

    companion object {

        /**
         * These keys are shared between newInstance, which writes them, and initArguments, which
         * reads them.
         */
        const val EXTRA_BRAND = "EXTRA_BRAND"
        const val EXTRA_TRENDS = "EXTRA_TRENDS"
        const val EXTRA_DELIVERY_OPTION = "EXTRA_DELIVERY_OPTION"
        private const val STATE_SEARCH_TEXT = "STATE_SEARCH_TEXT"

        @JvmStatic
        fun newInstance(brand: Brand, trends: Trends?, deliveryOption: DeliveryOption?) =
                GroceriesStoreSearchFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(EXTRA_BRAND, brand)
                        putParcelable(EXTRA_TRENDS, trends)
                        // A null deliveryOption is stored as null and read back as null in
                        // initArguments.
                        putSerializable(EXTRA_DELIVERY_OPTION, deliveryOption)
                    }
                }
    }
}
