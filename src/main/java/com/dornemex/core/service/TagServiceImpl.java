/*
 * Fetches Tag lists by building a FetchTagRequest with the filter fixed to "brand" and sending it
 * through the inherited networkService with sendRequest. The shipping-mode overload delegates to
 * fetchTags with an emitter listener. The search overload builds its request inside
 * Observable.create and bridges an explicit listener to the subscriber. The two set different
 * fields: only the search one sets query and searchLimit, and only the other sets shippingMode.
 */
package com.dornemex.core.service;

import android.os.Bundle;

import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Tag;
import com.dornemex.core.data.utils.HBObservable;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.EmitterNetworkResponseListener;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.FetchTagRequest;
import com.dornemex.core.session.BaseSession;

import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;

public class TagServiceImpl extends BaseServiceImpl implements TagService {
    public static final String TAG = "TagServiceImpl";

    /**
     * Dependencies go to BaseServiceImpl, which supplies the networkService used by both fetches.
     */
    public TagServiceImpl(NetworkServiceBase networkServiceBase, BaseSession session) {
        super(networkServiceBase, session);
    }

    /**
     * Delegates to fetchTags with the emitter; the argument order differs, with serviceType before
     * address in fetchTags.
     */
    @Override
    public Observable<List<Tag>> getTags(String countryCode,
                                      Address address,
                                      ServiceType serviceType,
                                      String deliveryType,
                                      ShippingMode shippingMode) {
        return HBObservable.createDefaultObservable(
                emitter -> {
                    fetchTags(countryCode, serviceType, address, deliveryType, shippingMode, emitter);
                });
    }

    private void fetchTags(String countryCode,
                           ServiceType serviceType,
                           Address address,
                           String deliveryType,
                           ShippingMode shippingMode,
                           Emitter emitter) {
        // Request fields are filled before the listener and the send; serviceType.getValue()
        // requires a non-null serviceType.
        FetchTagRequest fetchTagRequest = new FetchTagRequest();
        fetchTagRequest.setCountryCode(countryCode);
        fetchTagRequest.setServiceType(serviceType.getValue());
        fetchTagRequest.setAddress(address);
        // The filter is the literal "brand" in both overloads, so callers cannot choose another
        // filter through this service.
        fetchTagRequest.setFilter("brand");
        fetchTagRequest.setDeliveryType(deliveryType);
        fetchTagRequest.setShippingMode(shippingMode);
        // The EmitterNetworkResponseListener ties the response to the emitter passed down from
        // getTags.
        fetchTagRequest.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
        networkService.sendRequest(fetchTagRequest);
    }

    /**
     * Built inside Observable.create, so each subscription sends its own request; a null
     * serviceType throws a NullPointerException at getValue() during subscription.
     */
    @Override
    public Observable<List<Tag>> getTags(String countryCode,
                                      Address address,
                                      ServiceType serviceType,
                                      String query,
                                      int searchLimit,
                                      String deliveryType) {
        return Observable.create(
                new Observable.OnSubscribe<List<Tag>>() {
                    @Override
                    public void call(final Subscriber<? super List<Tag>> subscriber) {
                        FetchTagRequest fetchTagRequest = new FetchTagRequest();
                        fetchTagRequest.setCountryCode(countryCode);
                        fetchTagRequest.setServiceType(serviceType.getValue());
                        // Only this overload sets query and searchLimit; shippingMode is left
                        // unset.
                        fetchTagRequest.setQuery(query);
                        fetchTagRequest.setSearchLimit(searchLimit);
                        fetchTagRequest.setAddress(address);
                        fetchTagRequest.setFilter("brand");
                        fetchTagRequest.setDeliveryType(deliveryType);
                        fetchTagRequest.setResponseListener(new NetworkResponseListener<List<Tag>>() {
                            @Override
                            public void handleResponse(HashMap<String, String> hashMap, List<Tag> tags, Bundle bundle) {
                                // One tag list per request, emitted and then completed.
                                subscriber.onNext(tags);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(HBError hbError) {
                                // Errors are forwarded as the Volley error, or as the HBError
                                // itself when it wraps none.
                                subscriber.onError(hbError.getVolleyError() != null ? hbError.getVolleyError() : hbError);
                            }
                        });

                        // Sent with sendRequest, like the shipping-mode overload.
                        networkService.sendRequest(fetchTagRequest);
                    }
                });
    }
}
