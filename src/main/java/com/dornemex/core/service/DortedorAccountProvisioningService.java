/*
 * Fetches two strings for the Dortedor setup: an account provisioning code and a Unity signing
 * token. Each comes from an Observable that sends one session request per subscription and emits
 * the reply text once before completing. On failure the HBError is logged and handed to the
 * subscriber itself. A plain Exception replaces it when the error or its Volley error is null.
 */
package com.dornemex.core.service;

import android.os.Bundle;

import com.dornemex.core.data.model.UnitySignParamsData;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.DortedorAccountProvisioningRequest;
import com.dornemex.core.network.request.UnitySignParamsRequest;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.utils.LogUtils;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

/**
 * Requests used to set up Dortedor: an account provisioning code and a Unity signing token, both
 * sent as session requests.
 */
public class DortedorAccountProvisioningService extends BaseServiceImpl {

    private static final String TAG = DortedorAccountProvisioningService.class.getSimpleName();

    public DortedorAccountProvisioningService(NetworkServiceBase networkService, BaseSession session) {
        super(networkService, session);
    }
    
    public Observable<String> fetchCodeAsync() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                DortedorAccountProvisioningRequest request = new DortedorAccountProvisioningRequest();
                // The client id comes from connectionDetail, which the base class captured at
                // construction.
                request.setClientId(connectionDetail.getDortedorClientId());
                request.setResponseListener(new NetworkResponseListener<String>() {
                    @Override
                    public void handleResponse(HashMap<String, String> requestHeaders, String response, Bundle doNotShareExtra) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        LogUtils.e(TAG, error);
                        // Unlike the address service, the subscriber gets the HBError itself. The
                        // Volley error is checked only to choose between it and a message-less
                        // Exception; for example, an HBError without a Volley error becomes new
                        // Exception().
                        subscriber.onError(error == null ? new Exception() : error.getVolleyError() == null ? new Exception() : error);
                    }
                });
                networkService.sendSessionRequest(request);
            }
        });
    }

    public Observable<String> fetchUnityTokenAsync() {
        // The lambda's subscriber reaches requestUnitySignParams as a raw Subscriber, so the
        // String result type isn't checked at compile time there.
        return Observable.create(sub -> requestUnitySignParams(sub));
    }

    private void requestUnitySignParams(final Subscriber sub) {
        // The access token goes in through the constructor. Name and email are added only when the
        // session has a user; with no user the request is sent without data.
        UnitySignParamsRequest request = new UnitySignParamsRequest(session.getAccessToken());
        UserDetails user = session.getUser();
        if (user != null) {
            request.setData(new UnitySignParamsData(user.getGivenName(), user.getSurname(), user.getEmail()));
        }
        request.setResponseListener(new NetworkResponseListener<String>() {
            @Override
            public void handleResponse(HashMap<String, String> requestHeaders, String response, Bundle doNotShareExtra) {
                sub.onNext(response);
                sub.onCompleted();
            }

            @Override
            public void onError(HBError error) {
                LogUtils.e(TAG, error);
                sub.onError(error == null ? new Exception() : error.getVolleyError() == null ? new Exception() : error);
            }
        });
        networkService.sendSessionRequest(request);
    }
}
