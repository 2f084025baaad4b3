/*
 * Fetches an order fulfillment record or changes its status by sending a request that carries the
 * record id and the caller's Role. The callback methods build the request with an anonymous
 * listener that forwards the parsed OrderFulfillment or HBError to the caller's Callback, then
 * send it on the session path. The Observable methods call those callback methods, so both styles
 * share one request path; the Rx versions only translate results into subscriber events.
 */
package com.dornemex.core.service;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.Role;
import com.dornemex.core.data.enums.Status;
import com.dornemex.core.data.model.OrderFulfillment;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.request.FetchOrderFulfillmentRequest;
import com.dornemex.core.network.request.UpdateOrderFulfillmentStatusRequest;
import com.dornemex.core.session.BaseSession;

import rx.Observable;
import rx.Subscriber;

public class OrderFulfillmentServiceImpl extends BaseServiceImpl implements OrderFulfillmentService {

    public OrderFulfillmentServiceImpl(NetworkServiceBase networkService, BaseSession session) {
        super(networkService, session);
    }

    @Override
    public void getById(String id, @NonNull Role role, final Callback<OrderFulfillment> callback) {
        // The listener ignores requestId and passes only the parsed record on. The callback must
        // be non-null, because it is dereferenced when the reply arrives.
        FetchOrderFulfillmentRequest request = new FetchOrderFulfillmentRequest(id, role,
                new FetchOrderFulfillmentRequest.FulfilmentResponseListener() {
                    @Override
                    public void onResponse(String requestId, OrderFulfillment response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(HBError error) {
                        callback.onError(error);
                    }
                });

        // The request is sent as soon as getById is called; nothing is returned, so results arrive
        // only through the callback.
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<OrderFulfillment> getByIdObs(final String id, @NonNull final Role role) {
        // Observable.create runs call once per subscription, so each subscriber triggers its own
        // fetch; subscribing twice sends two requests.
        return Observable.create(new Observable.OnSubscribe<OrderFulfillment>() {
            @Override
            public void call(final Subscriber<? super OrderFulfillment> subscriber) {
                // Emits onNext followed by onCompleted; errors carry the underlying Volley error
                // rather than the HBError.
                getById(id, role, new Callback<OrderFulfillment>() {

                    @Override
                    public void onSuccess(OrderFulfillment orderFulfillment) {
                        subscriber.onNext(orderFulfillment);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error.getVolleyError());
                    }
                });
            }
        });
    }

    @Override
    public void update(String id, @NonNull Role role, Status status, final Callback<OrderFulfillment>callback) {
        // The listener forwards the record or error to the callback exactly as getById does.
        UpdateOrderFulfillmentStatusRequest request = new UpdateOrderFulfillmentStatusRequest(
                id, role, status, new UpdateOrderFulfillmentStatusRequest.FulfilmentResponseListener() {
            @Override
            public void onResponse(String requestId, OrderFulfillment response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(HBError error) {
                callback.onError(error);
            }
        });

        // The status change is sent immediately; the result arrives only through the callback.
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<OrderFulfillment> updateObs(final String id, final Role role, final Status status) {
        // Each subscription sends its own status update, so resubscribing, for example on retry,
        // repeats the update request.
        return Observable.create(new Observable.OnSubscribe<OrderFulfillment>() {
            @Override
            public void call(final Subscriber<? super OrderFulfillment> subscriber) {
                // Same wrapping as getByIdObs: onCompleted follows onNext, and failures come out as
                // the Volley error.
                update(id, role, status, new Callback<OrderFulfillment>() {
                    @Override
                    public void onSuccess(OrderFulfillment orderFulfillment) {
                        subscriber.onNext(orderFulfillment);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error.getVolleyError());
                    }
                });
            }
        });
    }
}
