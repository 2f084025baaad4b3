/*
 * Declares the storeless search operations, each returning an RxJava 1 Observable of a typed
 * response: trending results, store search, product autocomplete, combined store and product
 * search, and the brand list. Callers pass the catalogs, the user and the store ids already in the
 * cart on every call, so each call is described fully by its own arguments.
 */
package com.dornemex.core.service

import com.dornemex.core.data.model.Address
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.Catalog
import com.dornemex.core.data.model.GlobalSearchProductAutoCompleteResponse
import com.dornemex.core.data.model.GlobalSearchProductsResponse
import com.dornemex.core.data.model.GlobalSearchStoreResponse
import com.dornemex.core.data.model.StorelessUser
import com.dornemex.core.data.model.TrendingStorelessResponse
import rx.Observable

interface StorelessService {
    fun getStorelessTrends(catalogs:  List<Catalog>, storelessUser: StorelessUser, cartStoreIds: List<Int>): Observable<TrendingStorelessResponse>

    /**
     * cartId is nullable here and in getAutoCompleteProducts, unlike getStoresAndProducts, where
     * it is required.
     */
    fun getStores(query: String,
                  catalogs:  List<Catalog>,
                  storelessUser: StorelessUser,
                  cartId: String?,
                  cartStoreIds: List<Int>): Observable<GlobalSearchStoreResponse>

    fun getAutoCompleteProducts(query: String,
                                catalogs: List<Catalog>,
                                storelessUser: StorelessUser,
                                cartId: String?,
                                cartStoreIds: List<Int>): Observable<GlobalSearchProductAutoCompleteResponse>

    /**
     * Parameter order differs from getStores: cartId, here non-null, comes before cartStoreIds and
     * storelessUser, and an optional address follows.
     */
    fun getStoresAndProducts(query: String,
                             catalogs: List<Catalog>,
                             cartId: String,
                             cartStoreIds: List<Int>,
                             storelessUser: StorelessUser,
                             address: Address?): Observable<GlobalSearchProductsResponse>

    fun getCatalogs(address: Address?,
                    countryCode: String,
                    serviceType: String): Observable<List<Brand>>
}
