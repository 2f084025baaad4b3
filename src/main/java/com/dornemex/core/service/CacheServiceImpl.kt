/*
 * Fetches products and stores from the catalog cache endpoint and returns each call as an RxJava
 * Observable. Every method does the same steps inside the block given to
 * HBObservable.createDefaultObservable. It builds a request that carries
 * connectionDetail.catalogCacheEndpoint, wraps the block's emitter in an
 * EmitterNetworkResponseListener on that request, and hands the request to networkService. The
 * product lookups send through sendRequest, and the store lookups send through sendSessionRequest.
 */
package com.dornemex.core.service

import com.dornemex.core.data.model.Product
import com.dornemex.core.data.model.Store
import com.dornemex.core.data.utils.HBObservable
import com.dornemex.core.network.NetworkServiceBase
import com.dornemex.core.network.listener.EmitterNetworkResponseListener
import com.dornemex.core.network.request.CacheProductByBarCodeRequest
import com.dornemex.core.network.request.CacheProductByIdRequest
import com.dornemex.core.network.request.CacheStoreRequest
import com.dornemex.core.network.request.CacheStoresRequest
import com.dornemex.core.session.BaseSession
import rx.Observable

class CacheServiceImpl(networkService: NetworkServiceBase, session: BaseSession) : BaseServiceImpl(networkService, session), CacheService {


    override fun fetchCacheProduct(productId: Int): Observable<Product> {
        return HBObservable.createDefaultObservable<Product> {emitter ->
            val request = CacheProductByIdRequest(productId, connectionDetail.catalogCacheEndpoint)

            // The listener is attached before the send, so it is already in place for whatever
            // response the network service reports back to this emitter.
            request.responseListener = EmitterNetworkResponseListener(emitter)
            networkService.sendRequest(request)
        }

    }

    override fun fetchCacheStores(externalKey: String, storeType: String, fields: String): Observable<List<Store>> {
        return HBObservable.createDefaultObservable<List<Store>> {emitter ->

            val request = CacheStoresRequest(externalKey, storeType, fields, connectionDetail.catalogCacheEndpoint)

            request.responseListener = EmitterNetworkResponseListener(emitter)
            // Store lookups use sendSessionRequest, unlike the two product lookups in this class,
            // which use sendRequest.
            networkService.sendSessionRequest(request)
        }

    }

    override fun fetchCacheStore(storeId: String, fields: String): Observable<Store> {
        return HBObservable.createDefaultObservable<Store> {emitter ->
            val request = CacheStoreRequest(storeId, fields, connectionDetail.catalogCacheEndpoint)

            request.responseListener = EmitterNetworkResponseListener(emitter)
            networkService.sendSessionRequest(request)
        }
    }

    /**
     * The store id goes into the request along with the barcode, and the result type is a list, so
     * a barcode lookup yields a list of products rather than one.
     */
    override fun fetchCacheProducts(storeId: String, barcode: String): Observable<List<Product>> {
        return HBObservable.createDefaultObservable<List<Product>> {emitter ->
            val request = CacheProductByBarCodeRequest(storeId, barcode, connectionDetail.catalogCacheEndpoint)

            request.responseListener = EmitterNetworkResponseListener(emitter)
            networkService.sendRequest(request)
        }
    }
}
