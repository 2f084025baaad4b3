/*
 * The presenter for the offline food cart. It reuses FoodCartPresenter with the same dependencies,
 * hides the address section up front and overrides the brand check. The override loads the brand
 * of the first food cart on an IO thread. Back on the main thread, it draws the offline time slot
 * view outside checkout, then the delivery info and the footer.
 */
package com.dornemex.consumer.ui.main.cart.food

import com.dornemex.consumer.dortedor.DortedorWrapper
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.network.NetworkService
import com.dornemex.consumer.repository.Repository
import com.dornemex.consumer.session.Session
import com.dornemex.core.data.enums.CartType
import com.dornemex.core.data.model.Brand
import com.dornemex.core.service.CartService
import com.dornemex.core.service.StoreService
import com.dornemex.core.utils.RxUtils
import rx.Observable
import unnamed.CheckoutView
import unnamed.FoodCartPresenter

class FoodOfflineCartPresenter(
    view: CheckoutView,
    session: Session,
    cartManager: CartManager,
    repository: Repository,
    storeService: StoreService,
    networkService: NetworkService,
    cartService: CartService,
    dortedorWrapper: DortedorWrapper
) : FoodCartPresenter(
    view,
    session,
    cartManager,
    repository,
    storeService,
    networkService,
    cartService,
    dortedorWrapper
) {
    init {
        view.showAddressSection(false)
    }

    override fun checkBrandInfoAndValidateTimeslot(forceRefresh: Boolean, isFoodCheckout: Boolean)
            : Observable<Brand> {
        // When there is no food cart, or no brand in it below, the stream emits a single null
        // brand and no view is updated.
        if (cartManager.getCartData(CartType.FOOD) == null) return Observable.just(null)
        val cartBrand = cartManager.getFirstBrandCart(CartType.FOOD)
        val coupon = cartManager.coupon

        return if (cartBrand != null)
            getBrand(cartBrand, forceRefresh)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnNext { brand ->
                    if (!isFoodCheckout) {
                        foodCartView.createOfflineTimeSlotView(brand)
                    }
                    foodCartView.showDeliveryInfo(brand, cartBrand, coupon)
                    // The cart data is read again here rather than captured earlier, so the footer
                    // shows the cart as it is when the brand arrives.
                    foodCartView.refreshFooterView(cartManager.getCartData(CartType.FOOD))
                }
        else
            Observable.just(null)
    }
}
