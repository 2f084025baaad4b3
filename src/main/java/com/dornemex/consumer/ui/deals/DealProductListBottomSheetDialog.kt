/*
 * Shows the required products of the store deal that contains one product, in a bottom sheet where
 * the user can change cart quantities, and tells the caller on dismissal whether to refresh.
 * Creation wires the views and starts a load that zips the deal lookup, a cart-deal refresh and
 * the store deal cache, then fetches the deal's required products and lists them. Quantity changes
 * go to DealStatusController, which is subscribed only between onStart and onStop. Cart updates
 * come through the CartManager listener registered in onCreate and removed on dismiss, and they
 * redraw the redemption hint. shouldRefresh is cleared when a load starts and set after a failure
 * or an out-of-stock close.
 */
package com.dornemex.consumer.ui.deals

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.model.TrackingData
import com.dornemex.consumer.model.tracking.DealProduct
import com.dornemex.consumer.repository.Repository
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.product.DealStatusController
import com.dornemex.consumer.view.HBBottomSheetDialog
import com.dornemex.consumer.view.ProductListView
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.CartData
import com.dornemex.core.data.model.CartDeals
import com.dornemex.core.data.model.Product
import com.dornemex.core.data.model.StoreDeal
import com.dornemex.core.data.model.StoreDealCache
import com.dornemex.core.network.HBError
import com.dornemex.core.service.DealService
import com.dornemex.core.service.ProductService
import com.dornemex.core.utils.RxUtils
import com.dornemex.core.utils.ScreenUtil
import com.dornemex.core.utils.json.JsonUtils
import rx.Observable
import rx.Subscription
import rx.functions.Func3

class DealProductListBottomSheetDialog(
        context: Context,
        val productId: Int,
        private val localTag: String,
        private val brand: Brand,
        private var listener: DealProductListBottomSheetDialog.Listener?
) : HBBottomSheetDialog(context, R.style.BottomPopupDialogTheme), CartManager.CartDataChangedListener {

    /**
     * Callback for the owner of the dialog; it receives the final shouldRefresh value once the
     * dialog is dismissed.
     */
    interface Listener {
        fun onDismiss(shouldRefresh: Boolean)
    }

    private val rootContainer by bindView<FrameLayout>(R.id.root_container)
    private val productListView by bindView<ProductListView>(R.id.product_list_view)
    private val closeButton by bindView<ImageView>(R.id.close_btn)
    private val localTagTextView by bindView<TextView>(R.id.local_tag)
    private val errorView by bindView<View>(R.id.error_layout)
    private val reloadButton by bindView<Button>(R.id.reload_button)

    /**
     * Becomes true when showError runs or when setListItems closes the dialog over an out-of-stock
     * product; showLoading sets it back to false on every load.
     */
    private var shouldRefresh : Boolean = false
    /**
     * Assigned only inside loadDeals once a deal is found, so it stays null while the first load
     * is running or after it fails.
     */
    private var storeDeal: StoreDeal? = null
    private var storeDealCache: StoreDealCache? = null
    /**
     * Filled only by onCartDataChanged; the CartDeals from the zipped refresh is dropped, so the
     * redemption hint counts 0 applied and 0 unapplied until a cart callback arrives.
     */
    private var cartDeals:CartDeals? = null
    /**
     * Built in setListItems and read by buildTrackingData, so tracking sent before the products
     * load has no productList entry.
     */
    private var dealProducts:List<DealProduct>? = null
    /**
     * The load currently in flight; it is cancelled before a reload and on dismiss so a late
     * result cannot fill the list.
     */
    private var subscription: Subscription? = null
    private val previousViewKey = "previous_view"
    /**
     * Kept across instance state under previousViewKey; restoring falls back to an empty string.
     */
    var previousView: String = ""
    get() = field
    set(value) {field = value}

    private val session: Session
    private val cartManager: CartManager
    private var productService: ProductService
    private var dealService: DealService
    private val dealStatusController:DealStatusController

    /**
     * The content view is set here, before any bound view is read, and the services and controller
     * come from application-wide singletons.
     */
    init {
        setContentView(R.layout.view_deal_product_list_dialog)

        val networkService = ApplicationEx.getInstance().networkService
        session = Session.getInstance()
        cartManager = CartManager.getInstance()
        productService = networkService.productService
        dealService = networkService.dealService
        dealStatusController = DealStatusController(false, false, cartManager)
    }

    /**
     * setupViews runs before loadDeals because loading clears and configures productListView; the
     * cart listener is registered last and removed in handleDismiss.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        loadDeals()
        cartManager.addCartDataChangedListeners(this)
    }


    override fun onStart() {
        super.onStart()
        // Paired with unsubscribe in onStop, so quantity records are processed only while the
        // dialog is visible.
        dealStatusController.subscribe()
    }

    private fun setupViews() {
        // The sheet's height is the screen height minus the top margin dimension; for example, a
        // 1920 px screen with a 200 px margin gives a 1720 px container.
        rootContainer.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.screenHeight - context.resources.getDimensionPixelSize(R.dimen.deal_item_list_top_margin))

        productListView.apply {

            val padding = context.resources.getDimensionPixelSize(R.dimen.deal_item_list_padding)
            setPadding(padding, 0, padding, 0)
            setSwipeEnabled(false)
            setInsertShopItems(false)
            setInsertDealHeaderItem(true)
            // Only add, increase, decrease and remove do anything; paging, pull-to-refresh, item
            // clicks and notify-me are ignored here.
            setListener(object : ProductListView.Listener {
                override fun onLoadMore(page: Int) {
                }

                override fun onPullToRefresh() {
                }

                override fun onAddItem(userId: String?, storeId: String?, brandId: String?, product: Product, position: Int) {
                    // Adding a product records a quantity of 1 that should count toward the deal.
                    updateQuantity(product, 1, true)
                }

                override fun onIncreaseQuantity(product: Product, quantity: Int) {
                    updateQuantity(product, quantity, true)
                }

                override fun onDecreaseQuantity(product: Product?, quantity: Int) {
                    updateQuantity(product, quantity, false)
                }

                override fun onItemClick(brand: Brand?, product: Product?, quantity: Int, notes: String?, trackingData: TrackingData?) {
                }

                override fun onRemoveItem(userId: String?, storeId: String?, brandId: String?, product: Product, quantity: Int) {
                    // Removal records quantity 0 with shouldBeInDeal false.
                    updateQuantity(product, 0, false)
                }

                override fun onNotifyMe(brandId: String, storeId: String, productId: String, brandName: String?, productName: String?) {
                }

                // A null product is ignored; otherwise the change is recorded with the current
                // storeDeal, which may still be null if loading hasn't finished, plus tracking
                // data flagged as deal-eligible.
                private fun updateQuantity(product: Product?, quantity: Int, shouldBeInDeal: Boolean) {
                    if (product == null) return
                    dealStatusController.setQuantityUpdateRecord(
                            storeDeal,
                            brand,
                            product,
                            quantity,
                            shouldBeInDeal,
                            buildTrackingData().apply { this["isDealEligible"] = true }
                    )
                }
            })
        }
        localTagTextView.text = localTag
        closeButton.setOnClickListener{this.dismiss()}
        reloadButton.setOnClickListener{loadDeals()}
        // Every dismissal path, including the close button and the out-of-stock close, goes
        // through handleDismiss.
        setOnDismissListener{handleDismiss()}
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        previousView = savedInstanceState.getString(previousViewKey, "")
    }

    override fun onSaveInstanceState(): Bundle {
        return super.onSaveInstanceState().apply { this.putString(previousViewKey, previousView) }
    }

    /**
     * Can be called again from the reload button; each call cancels the previous load and resets
     * the list, the spinner and the error state first.
     */
    private fun loadDeals() {
        subscription?.unsubscribe()
        productListView.apply {
            clearItems()
            setRefreshingIndicator(true)
            setBrand(brand)
        }
        showLoading()
        // zip waits for all three sources, so a failure in any of them, the cart-deal refresh
        // included, sends the flow to onLoadFailed.
        subscription = Observable.zip(
                dealService.getStoreDealForProduct(brand.storeId, productId),
                dealService.refreshCartDealsByCartToken(session.groceriesCartToken),
                Repository.getInstance().fetchStoreDealCache(brand.storeId, false),
                Func3<StoreDeal?, CartDeals?, StoreDealCache, Pair<StoreDeal?, StoreDealCache?>> {t1, t2, t3 ->
                    t1 to t3
                }
        )
                .compose(RxUtils.applyComputationMainSchedulers<Pair<StoreDeal?, StoreDealCache?>>())
                .doOnTerminate { productListView.setRefreshingIndicator(false) }
                .flatMap { t ->
                    t.first?.let {
                        // The deal and cache are stored before the products are fetched so
                        // setListItems, the hint and tracking can read them; with no deal the
                        // chain fails with an HBError instead.
                        storeDeal = it
                        storeDealCache = t.second
                        productService.getProductsByIdList(brand.storeId, it.requiredProductIdList)
                    } ?: Observable.error(HBError("cannot find a deal for product"))
                }
                .subscribe(
                        {
                            // The list is filled first, so the hint and the screen-view event can
                            // use the stored deal and dealProducts.
                            setListItems(it)
                            updateRedemptionHint()
                            trackScreenView()
                        },
                        { onLoadFailed(it) }
                )
    }

    private fun trackScreenView() {
        AnalyticsHandler.getInstance().trackScreenWithBasic("Deal Page", buildTrackingData().apply {
            this["label"] = storeDeal?.tag?.description
        })
    }

    /**
     * The deal counts fall back to 0 when the cache or cart data is missing; the deal fields are
     * added only when a deal is loaded, and productList only after setListItems has run.
     */
    private fun buildTrackingData(): HashMap<String, Any?> {
        val trackingData = hashMapOf<String, Any?>(
                "category" to "Deal Page",
                "brand" to brand.name,
                "brandId" to brand.id,
                "storeName" to brand.name,
                "storeId" to brand.storeId,
                "experimentDetails" to null,
                "pageTitle" to "Deal",
                "totalDealsAvailable" to (storeDealCache?.getTotalDealsAvailable() ?:0),
                "distinctDealsApplied" to (cartManager.cartData?.cartDeals?.getDistinctDealsApplied() ?:0),
                "totalDealsApplied" to (cartManager.cartData?.cartDeals?.getTotalDealsApplied() ?:0)
        )
        storeDeal?.let {
            trackingData["dealDescription"] = it.tag.description
            trackingData["dealType"] = it.getDealType().typeStr
            trackingData["dealId"] = it.dealId
        }
        dealProducts?.let { trackingData["productList"] = JsonUtils.getInstance().toJson(it) }
        return trackingData
    }

    private fun showError() {
        shouldRefresh = true
        productListView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }

    private fun showLoading() {
        shouldRefresh = false
        productListView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
    }

    private fun onLoadFailed(error: Throwable) {
        // The Throwable is not inspected, so a missing deal, a network error and a failed product
        // fetch all show the same error view.
        showError()
    }

    /**
     * A null product list or a null deal shows the error view instead of the list.
     */
    private fun setListItems(products: List<Product>?) {
        products?.let { productList ->
            storeDeal?.let { deal->
                // A required product being out of stock makes the deal unusable, so close and ask for a refresh
                if (productList.any { it.statusEnum == Product.Status.OUT_OF_STOCK }) {
                    shouldRefresh = true
                    dismiss()
                    return
                }
                // The tracking entries are built before the items are rendered, so
                // trackScreenView, called right after this, includes the product list.
                this.dealProducts = productList.map {product ->
                    DealProduct(product.id.toString(), product.title, deal.tag.localTag, product.normalPrice)
                }
                // Observable.from has no scheduler here, so the items are built and handed to the
                // list synchronously on the current thread.
                Observable.from(productList)
                        .map<ProductListView.Item> { ProductListView.Item.RequiredDealItem(brand, it, deal) }
                        .toList()
                        .subscribe { actualProductsItems ->
                            productListView.setItems(actualProductsItems, 1)
                        }
                // Leaves setListItems directly from inside the inline let, so the showError
                // fallbacks run only for a null deal or list.
                return
            } ?: showError()
        } ?: showError()

    }

    override fun onStop() {
        super.onStop()
        dealStatusController.unsubscribe()
    }

    /**
     * Cancels any pending load and stops cart callbacks before the owner hears the shouldRefresh
     * result.
     */
    private fun handleDismiss(){
        subscription?.unsubscribe()
        cartManager.removeCartDataChangedListeners(this)
        listener?.onDismiss(shouldRefresh)
    }

    /**
     * Stores the cart's deals so updateRedemptionHint measures use against the latest cart instead
     * of the zipped refresh.
     */
    override fun onCartDataChanged(cartData: CartData?) {
        productListView.setCartData(cartData)
        cartDeals = cartData?.cartDeals
        updateRedemptionHint()
    }

    private fun updateRedemptionHint() {
        storeDeal?.let {
            val cartDeal  = cartDeals
            val appliedCount = cartDeal?.getAppliedCountByDealId(it.dealId) ?:0
            val unappliedCount = cartDeal?.getMissedDealByDealId(it.dealId)?.unappliedDealCount ?: 0
            // Uses whichever is larger, applied or unapplied; for example, redemptionCount 3, 1
            // applied and 2 unapplied leaves 3 − 2 = 1. Exactly 0 shows the limit text, and any
            // other value is shown in the subheader.
            val redemptionLeft = it.redemptionCount - (Math.max(appliedCount, unappliedCount))
            productListView.apply {
                if (redemptionLeft == 0) {
                    updateRedemptionCountHint(context.getString(R.string.deal_page_limit))
                } else {
                    updateRedemptionCountHint(context.getString(R.string.deal_page_subheader, redemptionLeft))
                }
            }
        }
    }
}
