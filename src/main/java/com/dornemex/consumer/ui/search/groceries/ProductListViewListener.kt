/*
 * Turns the product list's callbacks into calls on the owning fragment and on analytics. A tap
 * opens product details with the fragment's delivery option, and refresh and paging both go
 * through refreshProductList with a page number. Removal and notify-me are reported to
 * AnalyticsHandler. The listener keeps no state of its own and reads the fragment each time a
 * callback fires.
 */
package com.dornemex.consumer.ui.search.groceries

import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.app.BaseLinkHandler
import com.dornemex.consumer.model.TrackingData
import com.dornemex.consumer.ui.product.ProductDetailsActivity
import com.dornemex.consumer.view.ProductListView
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.DeliveryOption
import com.dornemex.core.data.model.Product
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils

/**
 * Callbacks of the product list of [GroceriesSearchProductListFragment]: a product opens its
 * details, paging and refresh reload the search, and notify-me subscribes to the product. The
 * list's quantity editors change the cart themselves; only removals are tracked here.
 */
class ProductListViewListener(private val fragment: GroceriesSearchProductListFragment) : ProductListView.Listener {

    override fun onItemClick(brand: Brand?, product: Product?, cartQuantity: Int, cartNotes: String?, trackingData: TrackingData?) {
        val activity = fragment.activity
        // A detached fragment or a row without a brand or product makes the tap do nothing, and
        // this check comes before tracking, so an ignored tap records no event.
        if (!fragment.isSafe || activity == null || brand == null || product == null) {
            return
        }
        trackingData?.let { fragment.trackSearchResultProducts(it) }
        // A missing argument, or one that is not a DeliveryOption, gives null, and the details
        // screen receives that null.
        val deliveryOption = fragment.arguments?.getSerializable("DELIVERY_OPTION_ARG") as? DeliveryOption
        ProductDetailsActivity.launch(activity, brand, product, BaseLinkHandler.Source.APP, true, trackingData, deliveryOption)
    }

    /**
     * Quantity changes and additions are only logged here.
     */
    override fun onIncreaseQuantity(product: Product, cartQuantity: Int) {
        LogUtils.d(TAG, "increase ${product.id} to $cartQuantity")
    }

    override fun onDecreaseQuantity(product: Product, cartQuantity: Int) {
        LogUtils.d(TAG, "decrease ${product.id} to $cartQuantity")
    }

    override fun onAddItem(userId: String?, storeId: String?, brandId: String?, product: Product, position: Int) {
        LogUtils.d(TAG, "add ${product.id} at $position")
    }

    override fun onRemoveItem(userId: String?, storeId: String?, brandId: String?, product: Product, position: Int) {
        // The product's own quantity and price are reported, under the fixed "Product Page" label.
        AnalyticsHandler.getInstance().trackProductRemoveFromCart("Product Page", storeId, brandId, null, null,
                product.id.toString(), product.title, product.quantity, product.price, false, false)
    }

    /**
     * The request and its analytics event are independent: the event is tracked whether or not
     * the request succeeds.
     */
    override fun onNotifyMe(storeId: String, brandId: String, productId: String, brandName: String?, productName: String?) {
        // The returned Disposable is discarded, so the request is not tied to the fragment's
        // lifecycle, and its outcome is only logged.
        ApplicationEx.getInstance().networkService.brandService.notifyMeObs(storeId, productId)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe({ LogUtils.d(TAG, "Notify me successful") }, { LogUtils.e(TAG, "Error while notify me", it) })
        AnalyticsHandler.getInstance().trackNotifyMe(brandId, storeId, productId, brandName, productName)
    }

    override fun onPullToRefresh() {
        // Refreshing always restarts at page 1, even after paging to page 3.
        fragment.refreshProductList(1)
    }

    override fun onLoadMore(page: Int) {
        fragment.refreshProductList(page)
    }

    companion object {
        /**
         * Resolves to "ProductListViewListener", the tag for every log line here.
         */
        private val TAG = ProductListViewListener::class.java.simpleName
    }
}
