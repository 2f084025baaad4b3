/*
 * Resolves delivery zones from a postal code or an address through network requests, and keeps the
 * user's current zone in the session. Each request is built, given a listener, then sent with
 * networkService. The listener hands the result back either to a Callback or to an RxJava
 * subscriber. The Observable variants are lazy: nothing is sent until a subscriber arrives, and
 * each subscription sends its own request. The postal-code Observables wrap the callback methods,
 * while the address-based ones build their requests directly. The current zone is read from and
 * written to the session user's default zone.
 */
package com.dornemex.core.service;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Zone;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.FetchDeliveryZoneRequest;
import com.dornemex.core.network.request.UpdateDefaultAddressRequest;
import com.dornemex.core.network.request.UpdateDefaultPostalCodeRequest;
import com.dornemex.core.network.request.ZoneRequest;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.utils.LogUtils;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

public class ZoneServiceImpl extends BaseServiceImpl implements ZoneService {
    public static final String TAG = "ZoneServiceImpl";

    public ZoneServiceImpl(NetworkServiceBase networkService, BaseSession session) {
        super(networkService, session);
    }

    /**
     * The result and the error are forwarded unchanged to the callback, and no session access
     * token is attached to this request.
     */
    @Override
    public void fetchZoneFromPostalCode(String postalCode, final Callback<Zone> callback) {
        ZoneRequest zoneRequest = new ZoneRequest();
        zoneRequest.setPostalCode(postalCode);

        zoneRequest.setResponseListener(new NetworkResponseListener<Zone>() {
            @Override
            public void handleResponse(HashMap<String, String> headers, Zone zone, Bundle bundle) {
                callback.onSuccess(zone);
            }

            @Override
            public void onError(HBError error) {
                callback.onError(error);
            }

        });

        // The listener has to be set before sending, because the response and any error reach the
        // caller only through it.
        networkService.sendRequest(zoneRequest);
    }

    @Override
    public Observable<Zone> fetchZoneFromPostalCodeObs(final String postalCode) {

        // Emits the zone on success and then completes, so operators that wait for
        // completion (toList, concat, last) can finish on this stream alone.
        return Observable.create(new Observable.OnSubscribe<Zone>() {
            @Override
            public void call(final Subscriber<? super Zone> subscriber) {
                fetchZoneFromPostalCode(postalCode, new Callback<Zone>() {
                    @Override
                    public void onSuccess(Zone value) {
                        subscriber.onNext(value);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        // Subscribers receive the underlying Volley error rather than the HBError,
                        // whereas the address-based Observables pass the HBError itself, so
                        // callers that combine them must handle both error types.
                        subscriber.onError(error.getVolleyError());
                    }
                });
            }
        });
    }


    /**
     * Attaches the session's access token as it stands when this method runs; a token that changes
     * later is not seen by a request that is already built.
     */
    @Override
    public void updateZoneFromPostalCode(String postalCode, final Callback<Zone> callback) {
        UpdateDefaultPostalCodeRequest zoneRequest = new UpdateDefaultPostalCodeRequest();
        zoneRequest.setPostalCode(postalCode);
        zoneRequest.setAccessToken(session.getAccessToken());
        zoneRequest.setResponseListener(new NetworkResponseListener<Zone>() {
            @Override
            public void handleResponse(HashMap<String, String> headers, Zone zone, Bundle bundle) {
                callback.onSuccess(zone);
            }

            @Override
            public void onError(HBError error) {
                callback.onError(error);
            }

        });

        networkService.sendRequest(zoneRequest);
    }

    @Override
    public Observable<Zone> updateZoneFromPostalCodeObs(final String postalCode) {

        // Like the fetch variant, this emits onNext followed by onCompleted and unwraps the error to
        // its Volley cause.
        return Observable.create(new Observable.OnSubscribe<Zone>() {
            @Override
            public void call(final Subscriber<? super Zone> subscriber) {
                // Because updateZoneFromPostalCode runs inside call, the access token is read at
                // subscription time, not when the Observable is created.
                updateZoneFromPostalCode(postalCode, new Callback<Zone>() {
                    @Override
                    public void onSuccess(Zone value) {
                        subscriber.onNext(value);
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

    /**
     * Emits the default-address update response rather than a Zone. The access token is read when
     * a subscriber arrives, and errors reach the subscriber as the HBError unchanged.
     */
    @Override
    public Observable<UpdateDefaultAddressRequest.UpdateDefaultAddressResponse> fetchZoneFromAddress(final Address address) {
        // Logs at warning level each time the Observable is built, even if nothing ever subscribes
        // to it.
        LogUtils.w(TAG,"fetchZoneFromAddress is getting called");
        return Observable.create(new Observable.OnSubscribe<UpdateDefaultAddressRequest.UpdateDefaultAddressResponse>() {
            @Override
            public void call(final Subscriber<? super UpdateDefaultAddressRequest.UpdateDefaultAddressResponse> subscriber) {

                UpdateDefaultAddressRequest updateDefaultAddressRequest = new UpdateDefaultAddressRequest();
                updateDefaultAddressRequest.setAddress(address);
                updateDefaultAddressRequest.setAccessToken(session.getAccessToken());
                updateDefaultAddressRequest.setResponseListener(new NetworkResponseListener<UpdateDefaultAddressRequest.UpdateDefaultAddressResponse>() {

                    @Override
                    public void handleResponse(HashMap<String, String> headers, UpdateDefaultAddressRequest.UpdateDefaultAddressResponse updateDefaultAddressResponse, Bundle bundle) {
                        subscriber.onNext(updateDefaultAddressResponse);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        subscriber.onError(hbError);
                    }
                });
                networkService.sendRequest(updateDefaultAddressRequest);
            }
        });
    }

    /**
     * Sends no access token. The non-null address is captured and turned into a request only when
     * a subscriber arrives.
     */
    @Override
    public Observable<Zone> fetchDeliveryZoneFromAddress(@NonNull final Address address) {
        return Observable.create(new Observable.OnSubscribe<Zone>() {
            @Override
            public void call(final Subscriber<? super Zone> subscriber) {

                FetchDeliveryZoneRequest fetchDeliveryZoneRequest = new FetchDeliveryZoneRequest(address);
                fetchDeliveryZoneRequest.setResponseListener(new NetworkResponseListener<Zone>() {
                    @Override
                    public void handleResponse(HashMap<String, String> headers, Zone zone, Bundle bundle) {
                        subscriber.onNext(zone);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        LogUtils.e(TAG, "Error while fetching delivery zone API");
                        subscriber.onError(hbError);
                    }
                });

                networkService.sendRequest(fetchDeliveryZoneRequest);
            }
        });
    }

    /**
     * Requires the session to have a user, since getUser() is dereferenced without a check. When
     * no default zone is set, a new Zone with id "1" is built on every call and returned without
     * being stored, so the session still has no default zone afterwards.
     */
    @Override
    public Zone getCurrentZone() {
        Zone zone = session.getUser().getDefaultZone();
        if (zone != null)
            return zone;

            //TODO need to discuss about a better solution
        else {
            zone = new Zone();
            zone.setId("1");
            zone.setName("MOCK ZONE");
            return zone;
        }
    }

    @Override
    public void setCurrentZone(Zone zone) {
        // Overwrites the session user's default zone; passing null makes getCurrentZone return the
        // newly built zone again.
        session.getUser().setDefaultZone(zone);
    }
}
