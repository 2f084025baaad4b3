/*
 * Runs the grocery search screen as the view half of a presenter pair: the fragment owns the
 * toolbar search field and list widgets, and GroceriesSearchPresenter decides what to show and
 * calls back through the GroceriesSearchView methods. onViewCreated must run its four setup steps
 * in order, because the presenter is built from the toolbar text and is then handed to the list as
 * its listener. onResume and onPause subscribe and unsubscribe the presenter and cart listener as
 * a pair. Going back calls clearCache, which resets the toolbar, list and presenter together.
 */
package com.dornemex.consumer.ui.search.groceries

import android.os.Bundle
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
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
import com.dornemex.consumer.ui.main.shop.groceries.curated.CuratedShopFragment
import com.dornemex.consumer.ui.product.ProductDetailsActivity
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter
import com.dornemex.consumer.util.UIUtils
import com.dornemex.consumer.view.HBTooltipsBuilder
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.CartData
import com.dornemex.core.data.model.DeliveryOption
import com.dornemex.core.data.model.Product
import com.dornemex.core.datastore.ProductDatastore
import com.dornemex.core.utils.GlobalSearchCaching
import kotlinx.android.synthetic.main.fragment_groceries_search.*

class GroceriesSearchFragment : BaseFragment(),
        CartManager.CartDataChangedListener,
        GroceryShopTabFragment.InnerFragment,
        GroceriesSearchListView.GroceriesSearchFragmentInteractor,
        GroceriesSearchView {

    @Retention(AnnotationRetention.SOURCE)
    annotation class GroceriesSearchSwitchType

    // Built once in init and kept for the fragment's lifetime, so setupList reattaches the same
    // adapter each time the view is recreated.
    private val adapter: GroceriesSearchAdapter

    private val viewTypes = SparseIntArray()

    // The tooltip shown after the first item is added; it is null when none is showing, and
    // dismissFirstItemTooltip closes it and clears it back to null.
    private var firstItemTooltip: HBTooltipsBuilder.TooltipsView? = null

    // Assigned only in onViewCreated, so any earlier use, including clearCache before the view
    // exists, throws UninitializedPropertyAccessException.
    private lateinit var presenter: GroceriesSearchPresenter

    init {
        adapter = GroceriesSearchAdapter(viewTypes)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // Panning keeps the focused search field visible when the keyboard opens, instead of
        // resizing the layout.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return inflater.inflate(R.layout.fragment_groceries_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initCartListener()
        // Must come before setupList, which passes presenter to the list as its listener.
        initPresenter(savedInstanceState)
        setupToolbar()
        setupList()
    }

    private fun initCartListener() {
        GroceriesCartListener.init(
                AppSession,
                (this as GroceriesCartListener.CartTooltipView),
                CartManager.getInstance(),
                this.lifecycle
        )
    }

    // After a configuration change the toolbar is still empty here, so the saved query is used.
    private fun initPresenter(savedInstanceState: Bundle?) {
        // If the bundle exists but has no saved text, getString returns null and the current
        // toolbar text is used.
        presenter = GroceriesSearchPresenter(
                this,
                savedInstanceState?.getString(STATE_SEARCH_TEXT) ?: toolbarView.toolbarSearchText,
                AppSession,
                ProductDatastore.getInstance(),
                cartManager,
                session,
                GlobalSearchCaching,
                CommonAttributes.getInstance().advertisingId,
                AnalyticsHandler.getInstance()
        )
    }

    private fun setupToolbar() {
        toolbarView.apply {
            setToolbarSearchWithRoundedBackground(true)
            setToolbarSearchHint(getString(R.string.global_search_grey_text))
            showKeyboard()
            show()
        }
    }

    private fun setupList() {
        groceriesSearchListView.apply {
            setAdapter(this@GroceriesSearchFragment.adapter)
            setListener(presenter)
            setGroceriesSearchInteractor(this@GroceriesSearchFragment)
        }
    }

    private fun hideKeyboard() {
        UIUtils.hideKeyboard(activity)
    }

    override fun onResume() {
        super.onResume()
        // Paired with the calls in onPause, so presenter updates and cart callbacks arrive only
        // while the fragment is resumed.
        presenter.subscribe()
        cartManager.addCartDataChangedListeners(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
        cartManager.removeCartDataChangedListeners(this)
    }

    override fun onBack(): Boolean {
        // Runs before super.onBack so the toolbar, list and presenter are reset before navigation
        // leaves this screen.
        clearCache()
        return super.onBack()
    }

    override fun addListeners() {
        toolbarView.apply {
            // The presenter receives both text edits and search clicks; removeListeners sets both
            // back to null.
            setToolBarSearchAddDeleteListener(presenter)
            setToolBarSearchClickListener(presenter)
        }
    }

    override fun removeListeners() {
        toolbarView.apply {
            setToolBarSearchAddDeleteListener(null)
            setToolBarSearchClickListener(null)
        }
    }

    override fun setAdapterItems(items: List<GroceriesSearchAdapter.Item>) {
        groceriesSearchListView.setAdapterItems(items)
    }

    override fun showLoadingView() {
        groceriesSearchListView.setRefreshingIndicator(true)
    }

    override fun dismissLoadingView() {
        groceriesSearchListView.setRefreshingIndicator(false)
    }

    override fun onScrollStateChanged() {
        if (!isSafe) return
        // Scrolling the results dismisses the keyboard and takes focus off the search field.
        UIUtils.hideKeyboard(activity)
        toolbarView.clearToolbarSearchFocus()
    }

    override fun setToolbarQuery(keywordText: String) {
        toolbarView.apply {
            setToolbarSearchText(keywordText)
            clearToolbarSearchFocus()
        }
    }

    override fun onCartDataChanged(cartData: CartData?) {
        groceriesSearchListView.setCartData(cartData)
    }

    fun clearCache() {
        // Safe calls let clearCache run even when the synthetic view references are null, for
        // example if it is called after the view is gone.
        toolbarView?.apply {
            reset()
            // Detaching the listeners before the text is emptied means the presenter is not told
            // about the clearing edit.
            removeListeners()
            setToolbarSearchText("")
        }

        groceriesSearchListView?.apply {
            clearItems()
        }

        presenter.clearCache()

        hideKeyboard()
    }

    override fun launchProductDetailsScreen(product: Product,
            trackingData: TrackingData, deliveryOption: DeliveryOption?) {
        ProductDetailsActivity.launch(
                activity, product.brand, product, BaseLinkHandler.Source.APP,
                true, trackingData, deliveryOption
        )
    }

    override fun launchAllResults(text: String) {
        // A callback that arrives while the fragment is hidden does not switch screens.
        if (isVisible) {
            switchFragment(GroceriesSearchAllResultsFragment.newInstance(), 0)
        }
    }

    override fun onBrandClick(brand: Brand?) {
        // A null brand does nothing.
        brand?.let {
            val shopFragment = CuratedShopFragment.newInstance()
            shopFragment.setBrand(brand)
            switchFragment(shopFragment, 0)
        }
    }

    override fun showFirstItemTooltip() {
        if (!isSafe) return

        val listener = object : View.OnClickListener {
            // The tooltip is closed before the presenter is told, so a follow-up the presenter
            // starts is not shown under a stale tooltip.
            override fun onClick(view: View) {
                dismissFirstItemTooltip()
                presenter.onTooltipClick()
            }
        }

        firstItemTooltip = TooltipUtils.getGroceriesFirstItemAddedTooltip(toolbarView, listener)
    }

    private fun dismissFirstItemTooltip() {
        firstItemTooltip?.close()
        firstItemTooltip = null
    }

    override fun showSecondItemBottomPopup() {
        if (!isSafe) return

        DialogUtils.showGroceriesSecondItemAddedPopup(context)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in initPresenter, so the query survives a configuration change.
        outState.putString(STATE_SEARCH_TEXT, toolbarView?.toolbarSearchText)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun newInstance() = GroceriesSearchFragment()

        val TAG = GroceriesSearchFragment::class.java.simpleName
        private const val STATE_SEARCH_TEXT = "STATE_SEARCH_TEXT"

        const val NONE = 0x00
        const val SHOW_ALL_RESULTS_GLOBAL_SEARCH = 0x0D
        const val SHOW_ALL_RESULTS_STORE_SEARCH = 0x0E
    }
}
