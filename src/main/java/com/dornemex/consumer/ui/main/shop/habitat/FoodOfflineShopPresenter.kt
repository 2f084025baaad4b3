/*
 * Specialises FoodShopPresenter for offline food shopping at a habitat location. Delivery is fixed
 * to one offline "asap" option. fetchBrand loads the brand only if its store id is among the
 * location's restaurant ids, and then takes the matching restaurant from the fetched habitat. Any
 * miss or failure ends in the invalid-product dialog. Department fetch errors become a null
 * emission instead of an error.
 */
package com.dornemex.consumer.ui.main.shop.habitat

import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.controller.MembershipManager
import com.dornemex.consumer.model.FoodShopMenu
import com.dornemex.consumer.repository.Repository
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.main.shop.food.FoodShopPresenter
import com.dornemex.consumer.ui.main.shop.food.FoodShopView
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.data.enums.ShippingMode
import com.dornemex.core.data.model.DeliveryOption
import com.dornemex.core.data.model.Department
import com.dornemex.core.service.BrandService
import com.dornemex.core.service.DiningVoucherService
import com.dornemex.core.service.StoreService
import com.dornemex.core.service.TimeSlotService
import com.dornemex.core.utils.RxUtils
import com.dornemex.habitat.model.HabitatLocation
import rx.Observable
import rx.functions.Func1

/**
 * A null location makes fetchBrand show the invalid-product dialog instead of loading anything.
 */
class FoodOfflineShopPresenter(
        foodShopView: FoodShopView,
        brandService: BrandService,
        storeService: StoreService,
        diningVoucherService: DiningVoucherService,
        timeSlotService: TimeSlotService,
        foodShopMenu: FoodShopMenu,
        repository: Repository,
        cartManager: CartManager,
        membershipManager: MembershipManager,
        session: Session,
        private val location: HabitatLocation.Location?) : FoodShopPresenter(
        foodShopView, brandService, storeService, diningVoucherService, timeSlotService, foodShopMenu, repository, cartManager, membershipManager, session, null) {

    private val repository: Repository = repository
    private val shopView: FoodShopView = foodShopView
    /**
     * One instance is created per presenter and returned by every getDeliveryOption call.
     */
    private val offlineDeliveryOption: DeliveryOption = DeliveryOption(ShippingMode.OFFLINE, "asap")

    override fun getDeliveryOption(): DeliveryOption = offlineDeliveryOption

    override fun fetchBrand(isCheckVoucher: Boolean) {
        if (location == null) {
            shopView.dismissLoadingView()
            shopView.showInvalidProductDialog()
            return
        }

        // Example: the location's ids are "a" and "b" and brand.storeId is "b". first emits "b",
        // the habitat is fetched for "b", and map picks the restaurant whose storeId is "b". If no
        // id matches, first signals an error, which goes to the error callback.
        subscriptions.add(Observable.just(location)
                .flatMap(RestaurantIdsMapper)
                .first { it == brand.storeId }
                .flatMap { repository.fetchBrandsHabitatObs(it, false) }
                .map { habitat ->
                    val curBrand = brand
                    // A null brand or a null restaurant list yields null, which the subscriber
                    // treats as an invalid product.
                    val restaurants = habitat.restaurants
                    if (curBrand == null || restaurants == null) {
                        return@map null
                    }
                    restaurants.firstOrNull { it.storeId == curBrand.storeId }
                }
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe({
                    if (it == null) {
                        shopView.dismissLoadingView()
                        shopView.showInvalidProductDialog()

                    } else {
                        shopView.setBrand(it)
                    }

                    // refresh runs on both branches, including right after the invalid-product
                    // dialog.
                    shopView.refresh(isCheckVoucher)

                }, {
                    // If the view reports it is not safe to touch, the error is dropped without
                    // any UI change.
                    if (!shopView.isFragmentSafe) {
                        return@subscribe
                    }

                    shopView.dismissLoadingView()
                    shopView.showInvalidProductDialog()
                }))
    }

    override fun getDepartmentsObs(storeId: String, forceRefresh: Boolean): Observable<ArrayList<Department>> {
        // An error is replaced by a single null emission, so subscribers get a null list instead
        // of an error.
        return repository.getDepartmentsObs(ServiceType.FOOD, storeId, null, forceRefresh)
                .onErrorReturn(ErrorToNullMapper)
    }


    private object RestaurantIdsMapper : Func1<HabitatLocation.Location, Observable<String>> {
        override fun call(location: HabitatLocation.Location): Observable<String> {
            // Emits each restaurant id from the location's store info separately, so first can
            // test them one at a time.
            return Observable.from(location.storeInfo?.restaurants)
        }
    }

    /**
     * Nothing? is used because its only value is null.
     */
    private object ErrorToNullMapper : Func1<Throwable, Nothing?> {
        override fun call(throwable: Throwable): Nothing? {
            return null
        }
    }
}
