/*
 * A FrameLayout that shows grocery search results in a vertical RecyclerView, inside a
 * swipe-refresh layout whose pull gesture is turned off, with rows drawn by an injected
 * GroceriesSearchAdapter. setAdapter must run before setListener, and both before any list or cart
 * call, because those read the lateinit adapter and listener. Taps on recent-search and
 * suggested-product rows go to the Listener. Cart buttons on suggested products go through
 * applyCartChange, which picks a CartItemInteractor call from the new quantity, using the
 * adapter's cart data and the stored delivery option. Scroll-state changes are passed on to an
 * optional fragment interactor.
 */
package com.dornemex.consumer.ui.search.groceries

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.controller.CartItemInteractor
import com.dornemex.consumer.model.TrackingData
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.DialogUtils
import com.dornemex.consumer.ui.banner.HorizontalListViewListener
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedBrandItemViewHolder
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedMoreProductViewHolder
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedProductViewHolder
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter
import com.dornemex.consumer.ui.search.groceries.holder.GroceriesAllResultsStoreViewHolder
import com.dornemex.consumer.ui.search.groceries.holder.GroceriesSearchNoResultsViewHolder
import com.dornemex.consumer.ui.search.groceries.holder.GroceriesSearchSectionHeaderViewHolder
import com.dornemex.consumer.ui.search.groceries.holder.GroceriesSearchSuggestedProductViewHolder
import com.dornemex.consumer.ui.search.groceries.holder.GroceriesSearchTrendingViewHolder
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.CartData
import com.dornemex.core.data.model.DeliveryOption
import com.dornemex.core.data.model.Department
import com.dornemex.core.data.model.Product
import com.dornemex.core.data.model.Sort
import kotlinx.android.synthetic.main.view_groceries_search_list.view.*

class GroceriesSearchListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:
Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    // Nullable, so scroll-state changes are dropped until setGroceriesSearchInteractor supplies
    // one.
    private var groceriesSearchInteractor: GroceriesSearchFragmentInteractor? = null
    // Set only by setAdapter; any click, list or cart call made before that throws
    // UninitializedPropertyAccessException.
    private lateinit var adapter: GroceriesSearchAdapter
    // Set only by setListener; applyCartChange and getProductTrackingData read it, so cart buttons
    // need it set first.
    private lateinit var listener: GroceriesSearchListView.Listener
    // Read only by the add-to-cart branch of applyCartChange, which passes a null value on
    // unchanged.
    private var deliveryOption: DeliveryOption? = null
    private val cartItemInteractor = CartItemInteractor
    // Forwards only scroll-state transitions, not scroll offsets, and never says which state was
    // entered.
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            groceriesSearchInteractor?.onScrollStateChanged()
        }
    }
    private val clickListener = object : BaseRecyclerViewAdapter.OnClickListener {
        override fun onClick(position: Int) {
            // The casts below depend on the type code matching the item class; any other type code
            // is ignored.
            val item = adapter.getItem(position)
            // 2: recent search entry, 5: suggested product
            when (item.getType()) {
                2 -> {
                    val recentSearchItem = item as GroceriesSearchAdapter.RecentSearchItem
                    listener.onHistoryKeywordClick(recentSearchItem.keyword, recentSearchItem.querySearch)
                }
                5 -> {
                    val suggestedItem = item as GroceriesSearchAdapter.SuggestedItem
                    listener.onSuggestedProductClick(suggestedItem.product, suggestedItem.querySearch)
                }
            }
        }
    }
    // Every quantity callback ends in applyCartChange and returns its Boolean. The quantity passed
    // is the new total: add sends 1, remove sends 0.
    private val productItemListener = object : GroceriesSearchSuggestedProductViewHolder.Listener {
        override fun onAddToCart(position: Int): Boolean {
            val item = adapter.getItem(position) as GroceriesSearchAdapter.SuggestedItem
            return applyCartChange(item.product, 1)
        }

        // For example, going from 2 to 3 passes 3, which reaches updateProductInCart.
        override fun onIncreaseQuantity(position: Int, quantity: Int): Boolean {
            val item = adapter.getItem(position) as GroceriesSearchAdapter.SuggestedItem
            return applyCartChange(item.product, quantity)
        }

        // A decrease to 1 passes 1, which applyCartChange routes to its add branch, not its update
        // branch.
        override fun onDecreaseQuantity(position: Int, quantity: Int): Boolean {
            val item = adapter.getItem(position) as GroceriesSearchAdapter.SuggestedItem
            return applyCartChange(item.product, quantity)
        }

        override fun onRemoveFromCart(position: Int): Boolean {
            val item = adapter.getItem(position) as GroceriesSearchAdapter.SuggestedItem
            return applyCartChange(item.product, 0)
        }

        override fun onNotifyMe(brandId: String?, storeId: String?, productId: String?, brandName: String?,
                                productName: String?) {
        }

    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_groceries_search_list, this, true)

        // A plain vertical list; no item animator or fixed size is set here.
        recyclerView.layoutManager = LinearLayoutManager(context)

        // The layout only shows a spinner when setRefreshingIndicator asks for one, so a user pull
        // never starts a refresh.
        swipeRefreshLayout.isEnabled = false
    }

    // A null or empty list leaves the current rows on screen; only clearItems removes them.
    fun setAdapterItems(items: List<GroceriesSearchAdapter.Item>?) {
        if (items != null && items.isNotEmpty()) {
            adapter.items = items
            adapter.notifyDataSetChanged()
        }
    }

    // Starting a refresh first empties the list, so the spinner shows over an empty screen, not
    // over stale results.
    fun setRefreshingIndicator(refreshing: Boolean) {
        if (refreshing) {
            clearItems()
            swipeRefreshLayout.requestRefreshing()
        } else {
            swipeRefreshLayout.stopRefreshing()
        }
    }

    fun setGroceriesSearchInteractor(groceriesSearchFragmentInteractor: GroceriesSearchFragmentInteractor?) {
        groceriesSearchInteractor = groceriesSearchFragmentInteractor
    }

    // Call this once: each call adds another scroll listener and another item decoration to the
    // same RecyclerView.
    fun setAdapter(adapter: GroceriesSearchAdapter) {
        this.adapter = adapter
        this.adapter.setOnClickListener(clickListener)

        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(scrollListener)

        recyclerView.addItemDecoration(GroceriesSearchItemDecoration(recyclerView.context))
    }

    // Forwards to the adapter, so setAdapter must come first. Both this view and the adapter's
    // rows then report to the same listener.
    fun setListener(listener: GroceriesSearchListView.Listener) {
        this.listener = listener
        this.adapter.setListener(listener)
        this.adapter.setProductItemListener(productItemListener)
    }

    // The offset map is cleared together with the items, and the whole list is redrawn at once.
    fun clearItems() {
        adapter.clearItems()
        adapter.clearOffsetMap()
        adapter.notifyDataSetChanged()
    }

    // Held by the adapter; applyCartChange reads it back through getCartData for each cart call.
    fun setCartData(cartData: CartData?) {
        adapter.setCartData(cartData)
    }

    fun setDeliveryOption(deliveryOption: DeliveryOption?) {
        this.deliveryOption = deliveryOption
    }

    // onProductAddToCart fires before the branch, even for removals. With quantity 0 or less the
    // product is removed. With 1, a signed-in user gets addProductToCart with quantity 1, while a
    // guest gets an address dialog and the call returns false, since the product is saved only
    // later, in confirm. With 3, updateProductInCart sets the quantity to 3.
    private fun applyCartChange(product: Product, quantity: Int): Boolean {
        var updated = false
        val trackProductAddToCartMap = getProductTrackingMap(product)
        listener.onProductAddToCart(product)
        if (quantity <= 0) {
            updated = cartItemInteractor.removeProductFromCart(product, product.brand, adapter.getCartData(), "", false)
        } else if (quantity == 1) {
            if (Session.getInstance().isGuestBrowsing) {
                DialogUtils.showAddressEntryDialog(context, product.brand, Session.getInstance().currentCountryCode, object : DialogUtils.DialogClickListener {
                    override fun confirm() {
                        cartItemInteractor.saveGuestProductInfoInSession(product, product.brand)
                    }
                })
            } else {
                updated = cartItemInteractor.addProductToCart(product, product.brand, adapter.getCartData(),
                        deliveryOption, trackProductAddToCartMap, 1)
            }
        } else {
            updated = cartItemInteractor.updateProductInCart(product, quantity, null, product.brand, adapter.getCartData(),
                    false, trackProductAddToCartMap)
        }
        return updated
    }

    // Asks the listener for tracking data and turns it into the add-to-cart analytics map.
    private fun getProductTrackingMap(product: Product): HashMap<String, Any> {
        val productTrackingData = listener.getProductTrackingData(product)
        return AnalyticsHandler.getInstance().getTrackProductAddToCartMap(productTrackingData)
    }

    // Combines the view holders' callbacks into one type and gives no-op defaults, so an
    // implementer overrides only the events it handles.
    interface Listener : HorizontalListViewListener, CuratedBrandItemViewHolder.BrandClickListener,
            CuratedMoreProductViewHolder.Listener, CuratedProductViewHolder.ProductClickListener,
            GroceriesAllResultsStoreViewHolder.OnStoreClickListener,
            GroceriesSearchNoResultsViewHolder.OnNewSearchClickListener,
            GroceriesSearchSectionHeaderViewHolder.OnHeaderClearListener,
            GroceriesSearchTrendingViewHolder.OnTrendingKeywordClickListener {

        fun onProductAddToCart(product: Product) {}

        override fun onProductClick(product: Product, productRank: Int) {}

        override fun onBrandClick(brand: Brand?) {}

        override fun onViewMoreProduct(brand: Brand?, department: Department?, sort: Sort?) {}

        fun onHistoryKeywordClick(historyKeyword: String, querySearch: Boolean) {}

        fun onSuggestedProductClick(product: Product, querySearch: Boolean) {}

        fun onViewMoreExpanded(isExpanded: Boolean, numItemsExpanded: Int) {}

        /**
         * The default returns a TrackingData built from an empty builder, so the analytics map has
         * nothing from this product.
         */
        fun getProductTrackingData(product: Product): TrackingData {
            return TrackingData.TrackingDataBuilder().build()
        }
    }

    // Lets the hosting fragment react to scroll-state changes without holding the RecyclerView.
    interface GroceriesSearchFragmentInteractor {
        fun onScrollStateChanged()
    }
}
