/*
 * Fetches a shop's brand list from a habitat store's essentials instead of the generic brand
 * source. getBrandListObservable asks the brand service for the habitat with the current brand's
 * storeId and the session's country code, then maps the result to that habitat's essentials list.
 * The constructor arguments are handed unchanged to ShopPresenter.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated

import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.controller.IncrementalSpendingController
import com.dornemex.consumer.repository.IRepository
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.main.shop.groceries.ShopPresenter
import com.dornemex.consumer.ui.main.shop.groceries.ShopView
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.DeliveryOption
import com.dornemex.core.service.BrandService
import com.dornemex.core.service.ProductService
import com.dornemex.core.utils.LogUtils
import rx.Observable

class OfflineShopPresenter(cartManager: CartManager?,
                           view: ShopView?,
                           session: Session?, productService: ProductService?,
                           brandService: BrandService?, repository: IRepository?,
                           incrementalSpendingController: IncrementalSpendingController?,
                           deliveryOption: DeliveryOption?)
    : ShopPresenter(cartManager, view, session, productService, brandService, repository, incrementalSpendingController, deliveryOption) {

    private val LOG_TAG = OfflineShopPresenter::class.java.simpleName

    /**
     * brand.storeId is read when this method is called, so brand must be set before then; the
     * result emits whatever essentials list the habitat carries.
     */
    override fun getBrandListObservable(): Observable<List<Brand>> {
        LogUtils.d(LOG_TAG, "fetchBrand via habitat storeId=${brand.storeId}, origin brand=$brand")
        return brandService.getHabitatObs(brand.storeId, session.currentCountryCode)
                .map { habitat ->
                    habitat.essentials
                }
    }
}
