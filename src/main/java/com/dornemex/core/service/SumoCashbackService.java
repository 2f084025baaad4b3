package com.dornemex.core.service;

import com.dornemex.core.data.model.CashBack;
import com.dornemex.core.data.utils.HBObservable;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.EmitterNetworkResponseListener;
import com.dornemex.core.network.request.CashbackInfoRequest;
import com.dornemex.core.network.request.CashbackInfoV2Request;
import com.dornemex.core.session.BaseSession;

import rx.Emitter;
import rx.Observable;

/**
 * Fetches cashback info for a cart. Both lookups go through the session request path.
 */
public class SumoCashbackService extends BaseServiceImpl {

    public SumoCashbackService(NetworkServiceBase networkServiceBase, BaseSession session) {
        super(networkServiceBase, session);
    }

    /**
     * Get the Cashback information according to the id and cartToken, in async way.
     *
     * @param cartToken The cartToken of the Cashback Info API request's parameters.
     * @param cashbackId The cashbackId of the Cashback Info API request's parameters.
     */
    public Observable<CashBack> fetchCashbackInfoUsingCartTokenAsync(String cartToken, String cashbackId) {
        // The request is sent once per subscription, and results and errors arrive through the
        // emitter listener.
        return HBObservable.createDefaultObservable(emitter -> {
            requestCashbackInfo(cartToken, cashbackId, emitter);
        });
    }

    private void requestCashbackInfo(String cartToken, String cashbackId, Emitter emitter){
        CashbackInfoRequest cashbackInfoRequest = new CashbackInfoRequest(cartToken, cashbackId);
        cashbackInfoRequest.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
        networkService.sendSessionRequest(cashbackInfoRequest);
    }


    /**
     * Get the Cashback information according to the id and cartJson, in async way.
     *
     * @param cartJson The cart JSON of the Cashback Info API request's parameters.
     * @param cashbackId The cashbackId of the Cashback Info API request's parameters.
     */
    public Observable<CashBack> fetchCashbackInfoUsingCartJsonAsync(String cartJson, String cashbackId) {
        // Same as the cart token lookup, but the cart is sent as JSON through the V2 request.
        return HBObservable.createDefaultObservable(emitter -> {
            requestCashbackInfoV2(cartJson, cashbackId, emitter);
        });
    }

    private void requestCashbackInfoV2(String cartJson, String cashbackId, Emitter emitter){
        CashbackInfoV2Request cashbackInfoV2Request = new CashbackInfoV2Request(cartJson, cashbackId);
        cashbackInfoV2Request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
        networkService.sendSessionRequest(cashbackInfoV2Request);
    }
}
