/*
 * Implements store lookups and in-store product search, wrapping each network request in an
 * Observable from HBObservable.createDefaultObservable. Each request gets an
 * EmitterNetworkResponseListener around the emitter before networkService sends it. The two
 * single-store overloads lead into one implementation, and getBrandObs reuses that implementation
 * with a fixed set of fields. Only fetchStores uses sendSessionRequest; the other methods use
 * sendRequest.
 */
package com.dornemex.core.service

import com.dornemex.core.data.model.Address
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.Store
import com.dornemex.core.data.utils.HBObservable
import com.dornemex.core.network.NetworkServiceBase
import com.dornemex.core.network.listener.EmitterNetworkResponseListener
import com.dornemex.core.network.request.StoreRequest
import com.dornemex.core.network.request.StoreSearchProductsRequest
import com.dornemex.core.network.request.StoresRequest
import com.dornemex.core.network.response.ProductListResponse
import com.dornemex.core.session.BaseSession
import rx.Observable

class StoreServiceImpl(networkService: NetworkServiceBase, session: BaseSession) : BaseServiceImpl(networkService, session), StoreService {

    override fun fetchStores(externalKey: String, storeType: String, fields: String): Observable<List<Store>> {

        return HBObservable.createDefaultObservable<List<Store>> {emitter ->
            val request = StoresRequest(externalKey, storeType, fields)

            request.responseListener = EmitterNetworkResponseListener(emitter)
            networkService.sendSessionRequest(request)
        }
    }

    /**
     * The vararg fields arrive as an Array<out String?> and go to StoreRequest whole, without
     * being spread. The address may be null.
     */
    override fun getStoreInfoObs(storeId: String?, address: Address?, vararg fields: String?):  Observable<Store?> {
        return HBObservable.createDefaultObservable<Store?> {emitter ->

            val request = StoreRequest(storeId, address, fields)

            request.responseListener = EmitterNetworkResponseListener(emitter)
            networkService.sendRequest(request)
        }
    }

    override fun getStoreInfoObs(storeId: String?, vararg fields: String?): Observable<Store?> {
        // The cast to Address? selects the three-parameter overload. A bare null would also match
        // this overload's vararg, so the cast is what makes the target unambiguous.
        return getStoreInfoObs(storeId, null as Address?, *fields)
    }

    override fun getBrandObs(storeId: String?): Observable<Brand?> {
        // Requests the brand, membership program and address fields, then keeps only the brand. A
        // null store maps to a null brand.
        return getStoreInfoObs(storeId, StoreService.FIELD_BRAND, StoreService.FIELD_MEMBERSHIP_PROGRAM, StoreService.FIELD_ADDRESS)
                .map { store -> store?.brand }
    }

    override fun getAllStoreSearchProducts(storeId: String, searchQuery: String, sortType: String, address: Address?, advertisingId: String?, userId: String?, page: Int): Observable<ProductListResponse?> {
        return HBObservable.createDefaultObservable<ProductListResponse?> {emitter ->
            val request = StoreSearchProductsRequest(storeId, searchQuery, sortType, address, advertisingId, userId, page)
            // Only the search path calls setFields. The category path below sets a category id on
            // the same request type instead.
            request.setFields()
            request.responseListener = EmitterNetworkResponseListener(emitter)
            networkService.sendRequest(request)
        }
    }

    override fun getCategoryProducts(storeId: String, categoryId: String, searchQuery: String, sortType: String, address: Address?, advertisingId: String?, userId: String?, page: Int): Observable<ProductListResponse?> {
        return HBObservable.createDefaultObservable<ProductListResponse?> {emitter ->
            val request = StoreSearchProductsRequest(storeId, searchQuery, sortType, address, advertisingId, userId, page)
            request.setCategoryId(categoryId)

            request.responseListener = EmitterNetworkResponseListener(emitter)
            networkService.sendRequest(request)
        }
    }

}
