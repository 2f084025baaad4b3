/*
 * Fetches deal data for carts, stores and single products, and the fetchServiceEnable toggle given
 * at construction gates every call. Each method calls fetchServiceEnable again and flatMaps its
 * Boolean. False gives an Observable of a single null, and no request is built. True builds a deal
 * request, wraps the emitter in an EmitterNetworkResponseListener on it, and sends it through
 * networkService. Callers must therefore accept null results, which is what the disabled case
 * emits.
 */
package com.dornemex.core.service

import com.dornemex.core.data.model.CartDeals
import com.dornemex.core.data.model.StoreDeal
import com.dornemex.core.data.model.StoreDealCache
import com.dornemex.core.data.utils.HBObservable
import com.dornemex.core.network.NetworkServiceBase
import com.dornemex.core.network.listener.EmitterNetworkResponseListener
import com.dornemex.core.network.request.DealRefreshCartRequest
import com.dornemex.core.network.request.DealStoreCatalogRequest
import com.dornemex.core.network.request.ProductDealsRequest
import com.dornemex.core.session.BaseSession
import rx.Observable

class DealServiceImpl(networkService: NetworkServiceBase,
                      session: BaseSession,
                      override var fetchServiceEnable: () -> Observable<Boolean>) :
        BaseServiceImpl(networkService, session), DealService, ServiceToggle {

    override fun refreshCartDealsByCartToken(cartToken: String): Observable<CartDeals?> {
        // The toggle is read on each call, so a change in what fetchServiceEnable returns applies
        // from the next request. If its Observable emits several values, flatMap runs a request
        // for each true value.
        return fetchServiceEnable()
                .flatMap { enable ->
                    if (!enable) {
                        Observable.just(null)
                    } else {
                        HBObservable.createDefaultObservable<CartDeals> { emitter ->
                            val request = DealRefreshCartRequest(cartToken, session.currentCountryCode)

                            request.responseListener = EmitterNetworkResponseListener(emitter)
                            // Logged-in users send through sendSessionRequest and guests through
                            // sendRequest. The request is built the same way for both, from the
                            // cart token and session.currentCountryCode.
                            if (session.isLoggedIn) {
                                networkService.sendSessionRequest(request)
                            } else {
                                networkService.sendRequest(request)
                            }
                        }
                    }
                }
    }

    override fun getStoreDealForProduct(storeId: String, productId: Int): Observable<StoreDeal?> {
        return fetchServiceEnable()
                .flatMap { enable ->
                    if (!enable) {
                        Observable.just(null)
                    } else {
                        HBObservable.createDefaultObservable<StoreDeal> { emitter ->
                            val request = ProductDealsRequest(productId.toString())

                            request.responseListener = EmitterNetworkResponseListener(emitter)
                            networkService.sendRequest(request)
                        }
                    }
                }
    }

    override fun getStoreDeals(storeId: String): Observable<StoreDealCache?> {
        return fetchServiceEnable()
                .flatMap { enable ->
                    if (!enable) {
                        Observable.just(null)
                    } else {
                        HBObservable.createDefaultObservable<StoreDealCache> { emitter ->
                            val request = DealStoreCatalogRequest(storeId)

                            request.responseListener = EmitterNetworkResponseListener(emitter)
                            networkService.sendRequest(request)
                        }
                    }
                }
    }



}
