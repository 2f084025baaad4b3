/*
 * Shows all groceries search results for the query in the toolbar and hands loading and list
 * events to a presenter built in onViewCreated, which is subscribed on resume and unsubscribed on
 * pause. handleToolbarSearch must run first, because every later setup step uses the presenter. An
 * empty query closes the screen and stops the setup. As the presenter's view, it drives the
 * loading indicator, list items, the results header and navigation to a product list or curated
 * store. It also shows the first-item tooltip and second-item popup that GroceriesCartListener
 * requests.
 */
package com.dornemex.consumer.ui.search.groceries

import android.os.Bundle
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.analytics.model.CommonAttributes
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.model.TrackingData
import com.dornemex.consumer.session.AppSession
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BaseFragment
import com.dornemex.consumer.ui.DialogUtils
import com.dornemex.consumer.ui.TooltipUtils
import com.dornemex.consumer.ui.main.shop.groceries.GroceryShopTabFragment
import com.dornemex.consumer.ui.main.shop.groceries.curated.CuratedShopFragment
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter
import com.dornemex.consumer.view.HBTooltipsBuilder
import com.dornemex.core.data.model.Brand
import com.dornemex.core.datastore.ProductDatastore
import com.dornemex.core.utils.GlobalSearchCaching
import com.dornemex.core.utils.UIUtils

class GroceriesSearchAllResultsFragment : BaseFragment(), GroceryShopTabFragment.InnerFragment, GroceriesSearchAllResultsView {

    private lateinit var groceriesSearchAllResultsPresenter: GroceriesSearchAllResultsPresenter
    private var tooltipsView: HBTooltipsBuilder.TooltipsView? = null
    private val searchAdapter = GroceriesSearchAdapter(SparseIntArray())

    companion object {
        @JvmStatic
        fun newInstance() = GroceriesSearchAllResultsFragment()

        // Bundle key for the query that onSaveInstanceState writes and handleToolbarSearch reads
        // back first.
        private const val STATE_SEARCH_TEXT = "STATE_SEARCH_TEXT"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_groceries_all_results, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleToolbarSearch(savedInstanceState)
        // If the query was empty, no presenter exists and the back press is already under way, so
        // the rest of the setup is skipped.
        if (!::groceriesSearchAllResultsPresenter.isInitialized) return
        initCartListener()
        setupToolbar()
        hideKeyboard()
        setupSearchList()
        hideRecentsHeader()
    }

    /**
     * An empty toolbar query closes the screen; otherwise the presenter is built for that query.
     * After a configuration change the toolbar is still empty here, so the saved query is used.
     */
    private fun handleToolbarSearch(savedInstanceState: Bundle?) {
        (savedInstanceState?.getString(STATE_SEARCH_TEXT) ?: toolbarView.toolbarSearchText).let { query ->
            if (query.isEmpty()) activity?.onBackPressed() else requestSinglePermission(query)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // When toolbarView is null, a null is stored, and getString then falls back to the toolbar
        // text on restore.
        outState.putString(STATE_SEARCH_TEXT, toolbarView?.toolbarSearchText)
    }

    private fun initCartListener() {
        // The listener is tied to this fragment's lifecycle and is only added while a cart hint is
        // still unshown.
        GroceriesCartListener.init(AppSession, this as GroceriesCartListener.CartTooltipView, CartManager.getInstance(), lifecycle)
    }

    private fun setupToolbar() {
        toolbarView.setToolbarSearchWithRoundedBackground(false)
        toolbarView.disableToolbarSearchKeyboard()
        toolbarView.hideToolbarSearchClearIcon()
        // The keyboard is disabled for the field, so tapping it only forwards the click to the
        // presenter.
        toolbarView.setToolbarSearchEditTextOnClickListener(View.OnClickListener { groceriesSearchAllResultsPresenter.onSearchBarClick() })
        toolbarView.show()
    }

    /**
     * Assigning the lateinit property here is what onViewCreated, onResume and onPause check
     * before using the presenter.
     */
    private fun requestSinglePermission(query: String) {
        groceriesSearchAllResultsPresenter =
                GroceriesSearchAllResultsPresenter(
                    this as GroceriesSearchAllResultsView,
                    query,
                        ProductDatastore.getInstance(),
                        Session.getInstance(),
                        cartManager,
                        CommonAttributes.getInstance().advertisingId,
                        GlobalSearchCaching,
                        AnalyticsHandler.getInstance()
                )
    }

    private fun hideKeyboard() {
        UIUtils.hideKeyboard(activity)
    }

    private fun setupSearchList() {
        requireView().findViewById<GroceriesSearchListView>(R.id.groceriesSearchListView).apply {
            setAdapter(searchAdapter)
            // List events go to the presenter, and screen-launch requests come back to this
            // fragment.
            setListener(groceriesSearchAllResultsPresenter as GroceriesSearchListView.Listener)
            setGroceriesSearchInteractor(this@GroceriesSearchAllResultsFragment as GroceriesSearchListView.GroceriesSearchFragmentInteractor)
        }
    }

    /**
     * Both header views start hidden, and setAdapterItems shows the recents header again when
     * there are at least two items.
     */
    private fun hideRecentsHeader() {
        requireView().findViewById<ConstraintLayout>(R.id.recentsHeaderContainer).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.clearOrAllResultsTextview).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // The guard covers the empty-query case, where no presenter was ever built.
        if (::groceriesSearchAllResultsPresenter.isInitialized) groceriesSearchAllResultsPresenter.subscribe()
    }

    override fun onPause() {
        super.onPause()
        if (::groceriesSearchAllResultsPresenter.isInitialized) groceriesSearchAllResultsPresenter.unsubscribe()
        // Closing the tooltip on pause keeps it from staying on screen after the fragment leaves.
        dismissTooltip()
    }

    override fun showLoadingView() {
        requireView().findViewById<GroceriesSearchListView>(R.id.groceriesSearchListView).setRefreshingIndicator(true)
    }

    override fun dismissLoadingView() {
        requireView().findViewById<GroceriesSearchListView>(R.id.groceriesSearchListView).setRefreshingIndicator(false)
    }

    override fun setAdapterItems(items: List<GroceriesSearchAdapter.Item>) {
        // Two or more items show the header, while a single item leaves it as it was. This method
        // never hides it again.
        if (items.isNotEmpty() && items.size > 1) {
            requireView().findViewById<ConstraintLayout>(R.id.recentsHeaderContainer).visibility = View.VISIBLE
        }
        requireView().findViewById<GroceriesSearchListView>(R.id.groceriesSearchListView).setAdapterItems(items)
    }

    override fun setSectionHeader(productsCount: Int, storesCount: Int) {
        val headerTextView = requireView().findViewById<TextView>(R.id.headerTextview)
        // productsCount picks the plural form and fills the first placeholder, and storesCount
        // fills the second, for example 5 products in 2 stores.
        headerTextView.text = resources.getQuantityString(R.plurals.search_stores_results, productsCount, productsCount, storesCount)
    }

    override fun dismissView() {
        // The back press happens only while the fragment is visible.
        if (isVisible) {
            activity?.onBackPressed()
        }
    }

    override fun onScrollStateChanged() {
        if (!isSafe) return
        UIUtils.hideKeyboard(activity)
        toolbarView.clearToolbarSearchFocus()
    }

    override fun launchGroceriesSearchProductListScreen(brand: Brand?, query: String) {

        if (!isSafe) return

        // A null brand opens nothing, and the query is not passed on to the product list.
        brand?.let {
            val trackingData = TrackingData.TrackingDataBuilder().build()
            // The product list gets empty tracking data and the show-all-results global search
            // mode.
            switchFragment(GroceriesSearchProductListFragment.newInstance(it, trackingData, null, GroceriesSearchFragment.SHOW_ALL_RESULTS_GLOBAL_SEARCH), 0)
        }
    }

    override fun launchStore(brand: Brand) {

        if (!isSafe) return

        val curatedShopFragment = CuratedShopFragment.newInstance()
        curatedShopFragment.setBrand(brand)
        switchFragment(curatedShopFragment, 0)
    }

    override fun showSecondItemBottomPopup() {
        if (!isSafe) return
        DialogUtils.showGroceriesSecondItemAddedPopup(context)
    }

    /**
     * Nulling the reference after closing makes a second call do nothing, so both pause and a
     * tooltip click can call it.
     */
    private fun dismissTooltip() {
        tooltipsView?.close()
        tooltipsView = null
    }

    override fun showFirstItemTooltip() {

        if (!isSafe) return

        // A tap closes the tooltip first and then tells the presenter.
        val listener = View.OnClickListener {
            dismissTooltip()
            groceriesSearchAllResultsPresenter.onToolTipClick()
        }

        // The tooltip is anchored to the toolbar and kept in a field so that dismissTooltip can
        // close it later.
        tooltipsView = TooltipUtils.getGroceriesFirstItemAddedTooltip(toolbarView, listener)
    }
}
