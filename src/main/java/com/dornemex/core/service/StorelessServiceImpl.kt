/*
 * Implements the storeless search operations by turning each call into one network request. Each
 * public method returns an Observable from HBObservable.createDefaultObservable, whose lambda
 * receives an emitter, wraps it in an EmitterNetworkResponseListener and hands it with the
 * arguments to a private send method. That method builds the matching request object against
 * connectionDetail.groceriesGlobalSearchEndpoint, attaches the listener and passes the request to
 * networkService.sendRequest. The listener built on the emitter is the only link between the sent
 * request and the returned Observable. networkService and connectionDetail are not declared here
 * but inherited from BaseServiceImpl.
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
import com.dornemex.core.data.utils.HBObservable
import com.dornemex.core.network.NetworkServiceBase
import com.dornemex.core.network.listener.EmitterNetworkResponseListener
import com.dornemex.core.network.request.CatalogsRequest
import com.dornemex.core.network.request.GlobalSearchProductAutoCompleteRequest
import com.dornemex.core.network.request.GlobalSearchStoreRequest
import com.dornemex.core.network.request.StorelessSearchRequest
import com.dornemex.core.network.request.TrendingStorelessRequest
import com.dornemex.core.session.BaseSession
import rx.Observable

/**
 * Takes the network base and session only to pass them to BaseServiceImpl; this class stores
 * nothing of its own.
 */
class StorelessServiceImpl(networkServiceBase: NetworkServiceBase,
                           session: BaseSession) :
        BaseServiceImpl(networkServiceBase, session), StorelessService {

    /**
     * The request is built and sent inside the lambda, not at this call, so nothing goes out until
     * createDefaultObservable invokes that lambda, and each invocation makes a new listener and
     * request.
     */
    override fun getStorelessTrends(catalogs: List<Catalog>, storelessUser: StorelessUser, cartStoreIds: List<Int>): Observable<TrendingStorelessResponse> =
             HBObservable.createDefaultObservable { emitter ->
                                sendStorelessTrendsRequest(catalogs, storelessUser, cartStoreIds, EmitterNetworkResponseListener(emitter))
                            }

    override fun getStores(query: String,
                           catalogs: List<Catalog>,
                           storelessUser: StorelessUser,
                           cartId: String?,
                           cartStoreIds: List<Int>): Observable<GlobalSearchStoreResponse> =
            HBObservable.createDefaultObservable { emitter -> sendGlobalSearchStoreRequest(query, catalogs, storelessUser, cartId, cartStoreIds, EmitterNetworkResponseListener(emitter)) }


    override fun getAutoCompleteProducts(query: String,
                                         catalogs: List<Catalog>,
                                         storelessUser: StorelessUser,
                                         cartId: String?,
                                         cartStoreIds: List<Int>): Observable<GlobalSearchProductAutoCompleteResponse> =
            HBObservable.createDefaultObservable { emitter -> sendGlobalSearchAutoCompleteRequest(query, catalogs, storelessUser, cartId, cartStoreIds, EmitterNetworkResponseListener(emitter)) }

    /**
     * Arguments are forwarded in the interface's own order, cartId before cartStoreIds and
     * storelessUser, which is also the order StorelessSearchRequest takes; swapping cartId and
     * storelessUser would not compile, since their types differ.
     */
    override fun getStoresAndProducts(query: String,
                                      catalogs: List<Catalog>,
                                      cartId: String,
                                      cartStoreIds: List<Int>,
                                      storelessUser: StorelessUser,
                                      address: Address?): Observable<GlobalSearchProductsResponse> =
            HBObservable.createDefaultObservable { emitter -> sendStorelessSearchRequest(query, catalogs, cartId, cartStoreIds, storelessUser, address, EmitterNetworkResponseListener(emitter)) }


    /**
     * Yields a list of Brand rather than Catalog objects, yet uses the same search endpoint as the
     * four search calls.
     */
    override fun getCatalogs(address: Address?, countryCode: String, serviceType: String): Observable<List<Brand>> =
            HBObservable.createDefaultObservable { emitter -> sendCatalogsRequest(address, countryCode, serviceType, EmitterNetworkResponseListener(emitter)) }


    private fun sendStorelessTrendsRequest(catalogs: List<Catalog>,
                                           storelessUser: StorelessUser,
                                           cartStoreIds:List<Int>,
                                           networkResponseListener: EmitterNetworkResponseListener<TrendingStorelessResponse>) {
        val request = TrendingStorelessRequest(
                catalogs,
                storelessUser,
                cartStoreIds,
                connectionDetail.groceriesGlobalSearchEndpoint).apply {
            // The listener is assigned inside apply, before sendRequest runs, so the request
            // already carries it when handed to the network layer.
            responseListener = networkResponseListener
        }
        // The send method returns nothing; results and failures can reach the caller only through
        // the listener attached above, never as a return value.
        networkService.sendRequest(request)
    }

    private fun sendGlobalSearchStoreRequest(query: String,
                                             catalogs: List<Catalog>,
                                             storelessUser: StorelessUser,
                                             cartId: String?,
                                             cartStoreIds: List<Int>,
                                             networkResponseListener: EmitterNetworkResponseListener<GlobalSearchStoreResponse>) {

        // A null cartId is passed through as is, with no default substituted here.
        val request = GlobalSearchStoreRequest(query, catalogs, storelessUser, cartId, cartStoreIds, connectionDetail.groceriesGlobalSearchEndpoint)
                .apply {
                    responseListener = networkResponseListener
                }

        networkService.sendRequest(request)
    }

    private fun sendGlobalSearchAutoCompleteRequest(query: String,
                                                    catalogs: List<Catalog>,
                                                    storelessUser: StorelessUser,
                                                    cartId: String?,
                                                    cartStoreIds: List<Int>,
                                                    networkResponseListener: EmitterNetworkResponseListener<GlobalSearchProductAutoCompleteResponse>) {
        // Takes exactly the same arguments as the store search, so only the request class
        // distinguishes autocomplete results from store results.
        val request = GlobalSearchProductAutoCompleteRequest(query, catalogs, storelessUser, cartId, cartStoreIds, connectionDetail.groceriesGlobalSearchEndpoint)
                .apply {
                    responseListener = networkResponseListener
                }
        networkService.sendRequest(request)
    }

    private fun sendStorelessSearchRequest(query: String,
                                           catalogs: List<Catalog>,
                                           cartId: String,
                                           cartStoreIds:List<Int>,
                                           storelessUser: StorelessUser,
                                           address: Address?,
                                           networkResponseListener: EmitterNetworkResponseListener<GlobalSearchProductsResponse>) {
        // address may be null and is forwarded unchanged; cartId is non-null on this path, unlike
        // the store and autocomplete searches.
        val request = StorelessSearchRequest(query, catalogs, cartId, cartStoreIds, storelessUser, address, connectionDetail.groceriesGlobalSearchEndpoint)
                .apply {
                    responseListener = networkResponseListener
                }
        networkService.sendRequest(request)
    }

    private fun sendCatalogsRequest(address: Address?, countryCode: String, serviceType: String, networkResponseListener: EmitterNetworkResponseListener<List<Brand>>) {
        // Unlike the other four requests, this one takes no user, cart or catalogs, only the
        // optional address, countryCode and serviceType.
        val request = CatalogsRequest(address, countryCode, serviceType, connectionDetail.groceriesGlobalSearchEndpoint)
                .apply {
                    responseListener = networkResponseListener
                }
        networkService.sendRequest(request)
    }
}
