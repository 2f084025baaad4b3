/*
 * Adds, updates and removes products in the shared cart through CartManager, and publishes
 * per-product quantity changes to screens that subscribe to them. Each write builds or changes a
 * cart item inside a CartData/BrandCartData pair and then pushes that brand cart with
 * addOrUpdateBrandCartFromCartObs, firing analytics on success. Quantity watchers register a
 * product/brand key in productUpdateMap and receive ProductUpdate events from one BehaviorSubject.
 * Events come from two places: updateProductToCart emits right away, and the grocery cart listener
 * in init re-derives each watched key's quantity whenever the cart data changes.
 */
package com.dornemex.consumer.controller

import android.support.annotation.IntDef
import android.text.TextUtils
import com.firebase.client.utilities.PushIdGenerator
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.session.Session
import com.dornemex.core.data.enums.CartType
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.BrandCartData
import com.dornemex.core.data.model.CartData
import com.dornemex.core.data.model.CartItem
import com.dornemex.core.data.model.DeliveryOption
import com.dornemex.core.data.model.Product
import com.dornemex.core.utils.LogUtils
import rx.Observable
import rx.Observer
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

object CartItemInteractor {

    /**
     * Limits cartItemType arguments to the three constants below; with SOURCE retention this is
     * only a lint-time check and nothing enforces it at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(COMBINE_ITEM, LINE_ITEM, DEFAULT)
    annotation class CartItemType

    private val TAG = CartItemInteractor::class.java.simpleName

    /**
     * COMBINE_ITEM adds to any existing line for the product with "do_not_replace"; LINE_ITEM
     * always creates a separate line under a new push key; DEFAULT sets the quantity absolutely
     * with "find_best_match".
     */
    const val COMBINE_ITEM = 0
    const val LINE_ITEM = 1
    const val DEFAULT = 2

    /**
     * Keys are the product/brand pairs that have at least one registered subscription, each mapped
     * to its subscriptions; the cart listener walks only these keys and stores the last known
     * quantity in the key object itself.
     */
    private val productUpdateMap = LinkedHashMap<ProductUpdate, ArrayList<Subscription>>()

    var analyticsHandler: AnalyticsHandler? = null

    private val cartManager = CartManager.getInstance()

    //Update Product
    private val productUpdateSubject = BehaviorSubject.create<ProductUpdate>()

    /**
     * Shared subscriber for calls that do not need a result; only errors reach it in a useful way,
     * and they are just logged.
     */
    private val observer = object: Subscriber<Void>() {
        override fun onError(e: Throwable) {
            LogUtils.e(TAG, "Error while interacting with cart", e)
        }

        override fun onCompleted() {

        }

        override fun onNext(t: Void?) {
        }
    }

    /**
     * Runs once, when the object is first touched, so the listener is registered for the lifetime
     * of the process and only for the grocery cart.
     */
    init {
        // Keeps the quantities of subscribed products in sync with the grocery cart
        cartManager.registerCartDataChangedListeners(object: CartManager.ObserverCartDataChangedListener() {

            override fun getCartType(): CartType = CartType.GROCERIES

            // For each watched key, takes the item's quantity in the new cart data, or 0 when the
            // data, brand cart or item is missing, and emits only on change. Example: the key
            // holds 2 and the cart now has 3, so the key becomes 3 and is emitted; if the brand
            // cart vanishes and the key already holds 0, nothing is emitted.
            override fun onCartDataChanged(data: CartData?) {
                val iterator = productUpdateMap.keys.iterator()
                while (iterator.hasNext()) {
                    val productUpdate = iterator.next()
                    var matched = 0

                    if (data != null) {
                        val brandCartData = data.getBrandCartData(productUpdate.brandId)

                        if (brandCartData != null) {
                            val cartItem:CartItem? = brandCartData.getCartItem(productUpdate.productId)
                            if (cartItem != null) {
                                matched = cartItem.quantity
                            }
                            if (productUpdate.quantity != matched) {
                                // The map key is changed in place and then emitted, so subscribers
                                // receive the very object held in productUpdateMap.
                                productUpdate.quantity = matched
                                productUpdateSubject.onNext(productUpdate)
                            }
                        } else if (productUpdate.quantity != 0) {
                            productUpdate.quantity = 0
                            productUpdateSubject.onNext(productUpdate)
                        }

                    } else if (productUpdate.quantity != 0) {
                        productUpdate.quantity = 0
                        productUpdateSubject.onNext(productUpdate)
                    }
                }
            }
        }, CartType.GROCERIES)
    }

    /**
     * Works on CartManager's current cart rather than a passed-in one. A missing brand cart is
     * created here, and deliveryOption is applied only to that new brand cart. The brand cart is
     * saved after the branch for cartItemType runs, and a ProductUpdate carrying the quantity
     * argument is emitted whether or not the save succeeds.
     */
    fun updateProductToCart(product: Product, brand: Brand, quantity: Int = 1, deliveryOption: DeliveryOption? = null, @CartItemType cartItemType:Int = DEFAULT) {
        val cartDara:CartData = cartManager.cartData
        var brandCartData = cartDara.getBrandCartData(brand.id)
        if (brandCartData == null) {
            brandCartData = BrandCartData(brand)
            brandCartData.setDeliveryOption(deliveryOption)
        }
        when(cartItemType) {
            COMBINE_ITEM -> {
                val cartItem: CartItem = createCartItemForCart(product, brand, cartDara)
                // If the product already has an item in the cart, that item is reused, so an
                // existing 2 plus quantity 1 gives 3.
                cartItem.quantity = cartItem.quantity + quantity
                cartItem.replacementOption = "do_not_replace"
                cartDara.updateCartItem(brandCartData, cartItem)
            }
            LINE_ITEM -> run {
                // A fresh time-based push key makes this a separate line even when the same
                // product is already in the cart.
                val productItemKey :String = PushIdGenerator.generatePushChildName(System.currentTimeMillis())
                val cartItem: CartItem = createCartItemWithKey(product, brand, productItemKey)
                cartItem.quantity = quantity
                brandCartData.setItem(productItemKey, cartItem)
                cartDara.setBrandCart(brandCartData.brandId, brandCartData)
            }
            DEFAULT -> {
                val cartItem: CartItem = createCartItemForCart(product, brand, cartDara)
                cartItem.quantity = quantity
                cartItem.replacementOption = "find_best_match"
                cartDara.updateCartItem(brandCartData, cartItem)
            }
        }
        // The subscription is not kept. On success the analytics handler, if one is set, gets an
        // empty map; on error only the message is logged.
        CartManager.getInstance().addOrUpdateBrandCartFromCartObs(brandCartData).subscribe({

            analyticsHandler?.let{
                it.trackProductAddtoCart(HashMap<String, Any>())
            }
        }, { t ->
            LogUtils.d(TAG, t.message)
        })
        productUpdateSubject.onNext(ProductUpdate(product.id.toString(), brand.id, quantity))
    }

    /**
     * The filter passes only events equal to this key, and the BehaviorSubject replays its latest
     * event to a new subscriber if that event matches. Pass the returned Subscription to
     * unsubscribeProductUpdate with the same ids, because unsubscribing it alone leaves the key in
     * productUpdateMap and the cart listener keeps tracking it.
     */
    fun subscribeProductUpdate(productId:String,
                               brandId:String,
                               next:(ProductUpdate) -> Unit,
                               error:(Throwable) -> Unit): Subscription {
        val productUpdate = ProductUpdate(productId, brandId)
        // Reuses an existing key so that every subscriber of one product shares the same key
        // object and its tracked quantity.
        var list = productUpdateMap[productUpdate]
        if (list == null) {
            list = arrayListOf()
            productUpdateMap.put(productUpdate, list)
        }
        val result = productUpdateSubject.filter { it == productUpdate}
                .subscribe({next(it)}, {error(it)})
        list.add(result)
        return result
    }

    /**
     * Drops the subscription from the key's list and removes the key once the list is empty, which
     * stops the cart listener from tracking it. The Subscription itself is not unsubscribed here;
     * the caller must do that.
     */
    fun unsubscribeProductUpdate(productId:String, brandId:String, subscription: Subscription) {
        val productUpdate = ProductUpdate(productId, brandId)
        val list = productUpdateMap[productUpdate]
        if (list != null) {
            list.remove(subscription)
            if (list.isEmpty()) {
                productUpdateMap.remove(productUpdate)
            }
        }
    }

    /**
     * Runs addProductToCart synchronously on subscribe. Because that call returns true, the
     * subscriber gets one null and then completion, without waiting for the cart save.
     */
    fun addProductToCartObs(product: Product, brand: Brand, cartData: CartData, deliveryOption: DeliveryOption?,
                            data: HashMap<String, Any>?, quantity: Int): Observable<Void> = Observable.create<Void> {
        val successfully = addProductToCart(product, brand, cartData, deliveryOption, data, quantity)
        if (!successfully) {
            it.onCompleted()
            return@create
        }
        it.onNext(null)
        it.onCompleted()
    }

    /**
     * Records the previous units and cart amount into data before changing anything, then upserts
     * the item with "find_best_match" into a temporary BrandCartData that carries the delivery
     * option. On a successful save, the updated units are added to data and tracked. Always
     * returns true.
     */
    fun addProductToCart(product: Product, brand: Brand, cartData: CartData, deliveryOption: DeliveryOption?,
                         data: HashMap<String, Any>?, quantity: Int): Boolean {
        AnalyticsHandler.addPreviousUnitsAndPreviousCartAmount(data, cartData)
        val brandCartData = BrandCartData(brand)
        brandCartData.setDeliveryOption(deliveryOption)
        val cartItem: CartItem = createCartItemForCart(product, brand, cartData)
        cartItem.quantity = quantity
        cartItem.replacementOption = "find_best_match"
        cartData.updateCartItem(brandCartData, cartItem)
        // Pushes the brand cart that cartData holds for this brand after updateCartItem, not the
        // temporary object built above.
        CartManager.getInstance().addOrUpdateBrandCartFromCartObs(cartData.getBrandCartData(brandCartData.brandId))
                .subscribe(object : Observer<Void> {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                        LogUtils.d(TAG, e.message)
                    }

                    override fun onNext(aVoid: Void?) {
                        AnalyticsHandler.addUpdatedUnitsAndUpdateCartAmount(
                                data, cartData
                        )
                        AnalyticsHandler.getInstance().trackProductAddtoCart(data)
                    }
                })

        // Tracked at once with a fixed count of 1, whatever the quantity passed in and whatever
        // the outcome of the save.
        AnalyticsHandler.getInstance().trackProductAddToCart(product, 1)
        return true
    }

    /**
     * Works on the caller's cartData and uses the caller's timestamp for push keys. There is no
     * DEFAULT branch, so a type other than COMBINE_ITEM or LINE_ITEM changes nothing before the
     * push.
     */
    fun addProductToCart(product: Product, quantity: Int, brand: Brand, cartData: CartData, type: Int, currentTimeMillis: Long): Boolean {
        var brandCartData = cartData.getBrandCartData(brand.id)
        if (brandCartData == null) {
            brandCartData = BrandCartData(brand)
        }

        if (type == COMBINE_ITEM) {
            val cartItem: CartItem = createCartItemForCart(product, brand, cartData)
            cartItem.quantity = cartItem.quantity + quantity
            cartItem.replacementOption = "do_not_replace"
            cartData.updateCartItem(brandCartData, cartItem)
        } else if (type == LINE_ITEM) {
            // Because the timestamp comes from the caller, the caller decides what time the
            // generated push key is based on.
            val productItemKey : String = PushIdGenerator.generatePushChildName(currentTimeMillis)

            val cartItem: CartItem = createCartItemWithKey(product, brand, productItemKey)
            cartItem.quantity = quantity
            brandCartData.setItem(productItemKey, cartItem)
            cartData.setBrandCart(brandCartData.brandId, brandCartData)
        }

        CartManager.getInstance().addOrUpdateBrandCartFromCartObs(cartData.getBrandCartData(brandCartData.brandId)).subscribe(observer)
        return true
    }

    /**
     * Same as the six-argument addProductToCart, except that COMBINE_ITEM sets the quantity
     * instead of adding it: an existing 2 with quantity 5 becomes 5 here, where addProductToCart
     * would give 7.
     */
    fun updateProductToCart(product: Product, quantity: Int, brand: Brand, cartData: CartData, type: Int, currentTimeMillis: Long): Boolean {
        var brandCartData = cartData.getBrandCartData(brand.id);
        if (brandCartData == null) {
            brandCartData = BrandCartData(brand)
        }

        if (type == COMBINE_ITEM) {
            val cartItem: CartItem = createCartItemForCart(product, brand, cartData)
            cartItem.quantity = quantity
            cartItem.replacementOption = "do_not_replace"
            cartData.updateCartItem(brandCartData, cartItem)
        } else if (type == LINE_ITEM) {
            val productItemKey : String = PushIdGenerator.generatePushChildName(currentTimeMillis);

            val cartItem : CartItem = createCartItemWithKey(product, brand, productItemKey);
            cartItem.quantity = quantity
            brandCartData.setItem(productItemKey, cartItem)
            cartData.setBrandCart(brandCartData.brandId, brandCartData)
        }

        CartManager.getInstance().addOrUpdateBrandCartFromCartObs(cartData.getBrandCartData(brandCartData.brandId)).subscribe(observer)
        return true
    }

    /**
     * Builds a new item whose id is the given push key. The quantity is reset to 1 here, and every
     * caller then overwrites it.
     */
    private fun createCartItemWithKey(product: Product, brand: Brand, key: String): CartItem {
        val cartItem = CartItem("do_not_replace")
        cartItem.fromProduct(brand.id, product, brand.isCommodityStore)
        cartItem.id = key
        cartItem.quantity = 1
        cartItem.isCustomerNotesEnabled = product.isCustomerNotesEnabled
        return cartItem
    }

    /**
     * Uses the given item, or otherwise finds or creates one by product id, and sets its quantity
     * absolutely. On a successful save it updates data and tracks either an add or "Removed from
     * Cart" according to isAdd. Analytics is skipped entirely when data is null. Always returns
     * true.
     */
    fun updateProductInCart(product: Product, quantity: Int, cartItem: CartItem?, brand: Brand,
                            cartData: CartData, isAdd: Boolean, data: HashMap<String, Any>?): Boolean {
        if (data != null) {
            AnalyticsHandler.addPreviousUnitsAndPreviousCartAmount(data, cartData)
        }

        val brandCartData = BrandCartData(brand)
        val tempCartItem: CartItem = cartItem ?: createCartItemForCart(product, brand, cartData)
        tempCartItem.quantity = quantity
        cartData.updateCartItem(brandCartData, tempCartItem)

        CartManager.getInstance().addOrUpdateBrandCartFromCartObs(cartData.getBrandCartData(brandCartData.brandId)).subscribe(object : Observer<Void> {

            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                LogUtils.d(TAG, e.message)
            }

            override fun onNext(aVoid: Void?) {
                data?.let {
                    if (cartData != null) {
                        AnalyticsHandler.addUpdatedUnitsAndUpdateCartAmount(it, cartData)
                    }
                    if (isAdd) {
                        AnalyticsHandler.getInstance().trackProductAddtoCart(it)
                    } else {
                        AnalyticsHandler.getInstance().trackEventWithBasic("Removed from Cart", it)
                    }
                }
            }
        })
        return true
    }

    /**
     * Returns before any request when the store or product id is empty. The request runs on the io
     * scheduler with results delivered on the main thread, and its outcome is only logged. The
     * analytics event is sent right after the request is subscribed, whatever the outcome.
     */
    fun notifyMe(brandId: String, storeId: String, productId: String, brandName: String, productName: String) {
        if (TextUtils.isEmpty(storeId) || TextUtils.isEmpty(productId)) {
            return
        }
        val networkService = ApplicationEx.getInstance().networkService

        networkService.brandService.notifyMeObs(storeId, productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    _ -> LogUtils.d(TAG, "Notify me successful")
                }) { t -> LogUtils.e(TAG, "Error while notify me", t) }

        //NotifyMe
        AnalyticsHandler.getInstance().trackNotifyMe(brandId, storeId, productId, brandName, productName)
    }

    /**
     * Saves an item the caller has already prepared, returning CartManager's observable so that
     * the caller handles the result.
     */
    fun updateProductInCart(cartItem: CartItem, brand: Brand, cartData: CartData): Observable<Void> {
        val brandCartData = BrandCartData(brand)
        cartData.updateCartItem(brandCartData, cartItem)
        return CartManager.getInstance().addOrUpdateBrandCartFromCartObs(cartData.getBrandCartData(brandCartData.brandId))
    }

    /**
     * Emits once updateProductInCart returns, so success here means only that the save was
     * started, not that it finished.
     */
    fun updateProductInCartObs(product: Product, quantity: Int, item: CartItem, brand: Brand, cartData: CartData,
                               isAdd: Boolean, data: HashMap<String, Any>?): Observable<Void> =
            Observable.create {
                updateProductInCart(product, quantity, item, brand, cartData, isAdd, data)
                it.onNext(null)
                it.onCompleted()
            }

    /**
     * Unlike the wrapper above, this one waits for the save and passes its success or error on to
     * the subscriber.
     */
    fun updateProductInCartObs(item: CartItem, brand: Brand, cartData: CartData) : Observable<Void> = Observable.create { subscriber ->
        updateProductInCart(item, brand, cartData).subscribe({
            subscriber.onNext(null)
            subscriber.onCompleted()
        }, { t ->
            subscriber.onError(t)
        })
    }

    /**
     * Tracks the removal before asking CartManager to delete the item keyed by the product id from
     * this brand's cart; errors go to the shared logging observer. Always returns true.
     */
    fun removeProductFromCart(product: Product, brand: Brand, cartData: CartData,
                              eventLocation: String, isFromRecommendation: Boolean): Boolean {
        AnalyticsHandler.getInstance().trackProductRemoveFromCart(eventLocation, brand.storeId, brand.id, null, null,
                product.id.toString(), product.title, product.quantity, product.price, product.isSponsored, isFromRecommendation);
        CartManager.getInstance().removeProductItemFromCart(
                cartData.getBrandCartData(brand.id), product.id.toString()).subscribe(observer);
        return true
    }

    /**
     * Removes synchronously on subscribe, then emits one null and completes without waiting for
     * the removal.
     */
    fun removeProductFromCartObs(product: Product, brand: Brand, data: CartData,
                                eventLocation: String, isFromRecommendation: Boolean): Observable<Void> = Observable.create {
        removeProductFromCart(product, brand, data, eventLocation, isFromRecommendation)
        it.onNext(null)
        it.onCompleted()
    }

    /**
     * Deletes a line stored under a push key, such as those created by LINE_ITEM, which cannot be
     * found by product id.
     */
    fun removeProductItemFromCartWithCustomKeyObs(brandCartData: BrandCartData, productItemKey: String)
            : Observable<Void> = CartManager.getInstance().removeProductItemFromCartWithCustomKey(brandCartData, productItemKey)

    /**
     * Returns the cart's existing item for the product id when there is one, so COMBINE_ITEM can
     * add to its quantity. Otherwise it creates an item with "find_best_match" when the current
     * service type is groceries and "do_not_replace" for any other type. In both cases the
     * customer-notes flag is refreshed from the product.
     */
    private fun createCartItemForCart(product: Product, brand: Brand, data: CartData?): CartItem {
        var replacementOption = "do_not_replace"
        var cartItem : CartItem? = null

        if (data != null) {
            cartItem = data.findCartItem(product.id.toString());
        }

        if (cartItem == null) {
            if (Session.getInstance().getCurrentServiceType() == ServiceType.GROCERIES) {
                replacementOption = "find_best_match"
            }

            cartItem = CartItem(replacementOption)
            cartItem.fromProduct(brand.id, product, brand.isCommodityStore)
        }
        cartItem.isCustomerNotesEnabled = product.isCustomerNotesEnabled
        return cartItem
    }

    /**
     * Stores the product, brand and current country code on the session together, so the three
     * guest fields stay consistent with one another.
     */
    fun saveGuestProductInfoInSession(product: Product, brand: Brand) {
        val countryCode = Session.getInstance().currentCountryCode
        Session.getInstance().guestProduct = product
        Session.getInstance().guestBrand = brand
        Session.getInstance().guestCountryCode = countryCode
    }

}
