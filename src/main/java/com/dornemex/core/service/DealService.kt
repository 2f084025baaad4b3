package com.dornemex.core.service

import com.dornemex.core.data.model.CartDeals
import com.dornemex.core.data.model.StoreDeal
import com.dornemex.core.data.model.StoreDealCache
import rx.Observable

/**
 * Every method may emit null, which means the deal service is switched off rather than that no
 * deals exist.
 */
interface DealService {

    /**
     * Refresh deals upon cart for cart deals update
     */
    fun refreshCartDealsByCartToken(cartToken: String): Observable<CartDeals?>

    /**
     * Get StoreDealCache with the deals of a store
     */
    fun getStoreDeals(storeId: String): Observable<StoreDealCache?>

    /**
     * Get StoreDeal for a product
     * @param productId bo product id
     */
    fun getStoreDealForProduct(storeId: String, productId: Int): Observable<StoreDeal?>
}
