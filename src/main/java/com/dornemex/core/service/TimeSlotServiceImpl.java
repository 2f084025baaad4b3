/*
 * Answers timeslot questions by building a request object for each call (delivery, pickup,
 * dropoff, ranges, next available slot, fake feature toggle), attaching a listener and passing it
 * to the inherited network service. Callback methods forward the listener's response or error
 * straight to the caller. The Observable methods either wrap those callback methods with
 * Observable.create, so each subscription sends a fresh request, or build the request inside an
 * emitter. The single-store methods build a one-entry store-to-total map, call the matching list
 * method, and then pick out the entry whose store id matches. Several calls choose
 * sendSessionRequest when the session reports a login and sendRequest otherwise, while pickup and
 * dropoff always use sendSessionRequest.
 */
package com.dornemex.core.service;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.DeliveryTimeRanges;
import com.dornemex.core.data.model.DeliveryTiming;
import com.dornemex.core.data.model.NextAvailableTimeslot;
import com.dornemex.core.data.utils.HBObservable;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.DefaultNetworkResponseListener;
import com.dornemex.core.network.listener.EmitterNetworkResponseListener;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.DeliveryTimeslotRequest;
import com.dornemex.core.network.request.DropoffTimeslotRequest;
import com.dornemex.core.network.request.FetchFakeTimeslotFeatureToggleRequest;
import com.dornemex.core.network.request.NextAvailableTimeslotRequest;
import com.dornemex.core.network.request.PickupTimeslotRequest;
import com.dornemex.core.network.request.TimeslotRangesListRequest;
import com.dornemex.core.network.response.FakeTimeslotFeatureToggleResponse;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class TimeSlotServiceImpl extends BaseServiceImpl implements TimeSlotService {
    private static final String TAG = "TimeSlotServiceImpl";

    CartService cartService;
    ZoneService zoneService;
    AddressService addressService;

    public TimeSlotServiceImpl(NetworkServiceBase networkService, BaseSession session, CartService cartService, ZoneService zoneService, AddressService addressService) {
        super(networkService, session);
        this.cartService = cartService;
        this.zoneService = zoneService;
        this.addressService = addressService;
    }

    /**
     * Returns the first timing for storeId, or null when the list is null or empty, when no store
     * matches, or when the match has null or empty days, so a store with no days counts as
     * missing. storeId must not be null because equals is called on it. Example: storeId "12"
     * matches a timing whose getStoreId() turns into "12" through String.valueOf.
     */
    private DeliveryTiming findTimingByStoreId(String storeId, List<DeliveryTiming> deliveryTimingList) {
        if (deliveryTimingList == null || deliveryTimingList.isEmpty()) {
            return null;
        }

        DeliveryTiming deliveryTiming = null;

        for (DeliveryTiming timing : deliveryTimingList) {
            // The null guard matters because String.valueOf on a null object gives "null", which
            // would otherwise match a storeId of "null".
            if (timing.getStoreId() != null && storeId.equals(String.valueOf(timing.getStoreId()))) {
                deliveryTiming = timing;
                // Stops at the first match, so any later timings for the same store are ignored.
                break;
            }
        }

        if (deliveryTiming == null || deliveryTiming.getDays() == null || deliveryTiming.getDays().isEmpty()) {
            deliveryTiming = null;
        }

        return deliveryTiming;
    }

    /**
     * Builds a ranges request from the address, the optional store-total map and the service
     * type's value, and lets EmitterNetworkResponseListener pass the response or error to the
     * emitter. serviceType must not be null because getValue() is called on it. The request always
     * goes through sendRequest, whatever the login state.
     */
    @Override
    public Observable<List<DeliveryTimeRanges>> getTimeslotRangesList(Address address, @Nullable HashMap<String, Float> storeTotalMap, ServiceType serviceType, ShippingMode shippingMode) {
        return HBObservable.createDefaultObservable(emitter -> {
            TimeslotRangesListRequest request = new TimeslotRangesListRequest();
            request.setAddress(address);
            request.setStoreTotalMap(storeTotalMap);
            request.setServiceType(serviceType.getValue());
            request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
            networkService.sendRequest(request);
        });
    }

    /**
     * Asks for ranges with a map holding only this store and total, using the session's current
     * service type. It flattens the list, keeps ranges whose store id string equals storeId, and
     * takes the first. If nothing matches, first() ends with a NoSuchElementException. The error
     * is logged here and still reaches the subscriber.
     */
    @Override
    public Observable<DeliveryTimeRanges> getTimeslotRanges(Address address, String storeId, Float total, ShippingMode shippingMode) {
        return getTimeslotRangesList(address, new HashMap<String, Float>(){{
            put(storeId, total);
        }}, session.getCurrentServiceType(), shippingMode)
                .flatMapIterable(r -> r)
                .filter(deliveryTimeRanges -> storeId.equals(String.valueOf(deliveryTimeRanges.getStoreId())))
                .first()
                .doOnError(throwable -> LogUtils.e(TAG, "DeliveryTimeRanges is either null or empty for address=" + address + " storeId=" + storeId + " throwable: " + throwable));
    }

    /**
     * Sends a delivery timeslot request and passes the parsed list or the HBError unchanged to the
     * callback. The callback is only called from the network listener, not synchronously here.
     */
    @Override
    public void getDeliveryTimingList(Address address, String cartId, @Nullable HashMap<String, Float> storeTotalMap, ServiceType serviceType, ShippingMode shippingMode, Callback<List<DeliveryTiming>> callback) {
        DeliveryTimeslotRequest request = new DeliveryTimeslotRequest();
        request.setResponseListener(new NetworkResponseListener<List<DeliveryTiming>>() {
            @Override
            public void handleResponse(HashMap<String, String> headers, List<DeliveryTiming> response, Bundle extra) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(HBError error) {
                callback.onError(error);
            }
        });
        request.setAddress(address);
        // TextUtils.isEmpty treats null and "" alike, so in both cases the request goes out with
        // no cart id set.
        if (!TextUtils.isEmpty(cartId)) {
            request.setCartId(cartId);
        }
        request.setStoreTotalMap(storeTotalMap);
        request.setServiceType(serviceType.getValue());
        request.setShippingMode(shippingMode);

        // Logged-in users go through sendSessionRequest and guests through sendRequest, so this
        // call works before login.
        if (session.isLoggedIn()) {
            networkService.sendSessionRequest(request);
        } else {
            networkService.sendRequest(request);
        }
    }

    /**
     * Wraps storeId and total in a one-entry map and maps the resulting list to that store's
     * timing. When the store is missing or has no days, this emits null instead of an error, so
     * subscribers must check for null.
     */
    @Override
    public Observable<DeliveryTiming> getDeliveryTimingObs(Address address, String cartId, String storeId, Float total, ShippingMode shippingMode) {
        return getDeliveryTimingListObs(address, cartId, new HashMap<String, Float>(){{
            put(storeId, total);
        }}, session.getCurrentServiceType(), shippingMode).map(deliveryTimingList -> findTimingOrLogMissing(storeId, address, deliveryTimingList));
    }

    /**
     * Logs the address and store when no usable timing is found, then returns the lookup result,
     * which may be null.
     */
    private DeliveryTiming findTimingOrLogMissing(String storeId, Address address, List<DeliveryTiming> deliveryTimingList) {
        DeliveryTiming deliveryTiming = findTimingByStoreId(storeId, deliveryTimingList);
        if (deliveryTiming == null) {
            LogUtils.e(TAG, "Delivery timings is either null or empty for address=" + address + " storeId=" + storeId);
        }
        return deliveryTiming;
    }

    /**
     * Same request shape as the delivery list but with no shipping mode. It is always sent as a
     * session request, so it relies on a logged-in session.
     */
    @Override
    public void getPickupTimingList(Address address, String cartId, @Nullable HashMap<String, Float> storeTotalMap, ServiceType serviceType, Callback<List<DeliveryTiming>> callback) {
        PickupTimeslotRequest request = new PickupTimeslotRequest();
        request.setResponseListener(new NetworkResponseListener<List<DeliveryTiming>>() {
            @Override
            public void handleResponse(HashMap<String, String> headers, List<DeliveryTiming> response, Bundle extra) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(HBError error) {
                callback.onError(error);
            }
        });
        request.setAddress(address);
        if (!TextUtils.isEmpty(cartId)) {
            request.setCartId(cartId);
        }
        request.setStoreTotalMap(storeTotalMap);
        request.setServiceType(serviceType.getValue());

        networkService.sendSessionRequest(request);

    }

    /**
     * Like the pickup list, plus the chosen pickup timeslot id, which ties the dropoff options to
     * that pickup. It is always sent as a session request.
     */
    @Override
    public void getDropoffTimingList(Address address, String cartId, @Nullable HashMap<String, Float> storeTotalMap, String pickupTimingId, ServiceType serviceType, Callback<List<DeliveryTiming>> callback) {
        DropoffTimeslotRequest request = new DropoffTimeslotRequest();
        request.setResponseListener(new NetworkResponseListener<List<DeliveryTiming>>() {
            @Override
            public void handleResponse(HashMap<String, String> headers, List<DeliveryTiming> response, Bundle extra) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(HBError error) {
                callback.onError(error);
            }
        });
        request.setAddress(address);
        if (!TextUtils.isEmpty(cartId)) {
            request.setCartId(cartId);
        }
        request.setStoreTotalMap(storeTotalMap);
        request.setPickupTimeslotId(pickupTimingId);
        request.setServiceType(serviceType.getValue());
        networkService.sendSessionRequest(request);

    }

    /**
     * Turns the callback result into one onNext followed by onCompleted. On failure it passes
     * error.getVolleyError() rather than the HBError, so subscribers see the underlying Volley
     * error. Each subscription sends a new request.
     */
    @Override
    public Observable<List<DeliveryTiming>> getDeliveryTimingListObs(Address address, String cartId, HashMap<String, Float> storeTotalMap, ServiceType serviceType, ShippingMode shippingMode) {
        return Observable.create(new Observable.OnSubscribe<List<DeliveryTiming>>() {
            @Override
            public void call(final Subscriber<? super List<DeliveryTiming>> subscriber) {
                getDeliveryTimingList(address, cartId, storeTotalMap, serviceType, shippingMode, new Callback<List<DeliveryTiming>>() {
                    @Override
                    public void onSuccess(List<DeliveryTiming> result) {
                        subscriber.onNext(result);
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
     * A convenience overload, not part of the interface, that asks without a pickup timeslot by
     * passing null.
     */
    public void getNextAvailableTimeslot(Address address, String storeId, Callback<NextAvailableTimeslot> callback) {
        getNextAvailableTimeslot(address, storeId, null, callback);
    }

    /**
     * Builds a next-available request for the store and an optional pickup timeslot id. It chooses
     * a session or plain request by login state, as the delivery list does.
     */
    @Override
    public void getNextAvailableTimeslot(Address address, String storeId, String pickupTimeslotId, Callback<NextAvailableTimeslot> callback) {
        NextAvailableTimeslotRequest request = new NextAvailableTimeslotRequest();
        request.setResponseListener(new NetworkResponseListener<NextAvailableTimeslot>() {
            @Override
            public void handleResponse(HashMap<String, String> headers, NextAvailableTimeslot response, Bundle extra) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(HBError error) {
                callback.onError(error);
            }
        });
        request.setAddress(address);
        request.setStoreId(storeId);
        request.setPickupTimeslotId(pickupTimeslotId);

        if (session.isLoggedIn()) {
            networkService.sendSessionRequest(request);
        } else {
            networkService.sendRequest(request);
        }
    }

    /**
     * The plain delivery case: it delegates with a null pickup timeslot id.
     */
    @Override
    public Observable<NextAvailableTimeslot> getNextAvailableTimeslotObs(Address address, String storeId) {
        return getNextAvailableDeliveryTimeslotObs(address, storeId, null);
    }

    /**
     * Wraps the callback version: success gives one onNext and then onCompleted, and failure emits
     * the Volley error taken from the HBError.
     */
    @Override
    public Observable<NextAvailableTimeslot> getNextAvailableDeliveryTimeslotObs(Address address, String storeId, String pickupTimeslotId) {
        return Observable.create(new Observable.OnSubscribe<NextAvailableTimeslot>() {
            @Override
            public void call(final Subscriber<? super NextAvailableTimeslot> subscriber) {
                getNextAvailableTimeslot(address, storeId, pickupTimeslotId, new Callback<NextAvailableTimeslot>() {
                    @Override
                    public void onSuccess(NextAvailableTimeslot result) {
                        subscriber.onNext(result);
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
     * DefaultNetworkResponseListener drives the subscriber directly. The request is built and sent
     * on each subscription, using the session path when logged in.
     */
    @Override
    public Observable<FakeTimeslotFeatureToggleResponse> getFakeTimeslotFeatureToggle(FeatureToggleKey featureKey, String version) {
        return Observable.create(subscriber -> {
            FetchFakeTimeslotFeatureToggleRequest request = new FetchFakeTimeslotFeatureToggleRequest();
            request.setFeatureKey(featureKey);
            request.setVersion(version);
            request.setResponseListener(new DefaultNetworkResponseListener<>(subscriber));
            if (session.isLoggedIn()) {
                networkService.sendSessionRequest(request);
            } else {
                networkService.sendRequest(request);
            }
        });
    }
}
