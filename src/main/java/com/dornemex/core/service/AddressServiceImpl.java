/*
 * Implements AddressService by building one request object per call, attaching a listener that
 * forwards its result, and passing it to the network service. The user's saved addresses (create,
 * list, delete, update) go through sendSessionRequest, and the searches go through sendRequest.
 * Observable methods either wrap a callback method or build the request inside OnSubscribe, so
 * nothing is sent until subscription and every subscription sends its own request. addressCache is
 * the one piece of shared state: list fetches fill it, delete and update evict from it, and
 * getAddress reads it without touching the network. Observable paths with their own listeners hand
 * subscribers the HBError's Volley error.
 */
package com.dornemex.core.service;

import android.os.Bundle;
import android.util.LruCache;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.AddressFromSearch;
import com.dornemex.core.data.model.AddressFromSearchText;
import com.dornemex.core.data.model.City;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.DefaultNetworkResponseListener;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.AddressSearchByPostalRequest;
import com.dornemex.core.network.request.AddressSearchCityRequest;
import com.dornemex.core.network.request.AddressSearchLatLngRequest;
import com.dornemex.core.network.request.AddressSearchRequest;
import com.dornemex.core.network.request.AddressSearchTextRequest;
import com.dornemex.core.network.request.CreateAddressRequest;
import com.dornemex.core.network.request.DeleteAddressRequest;
import com.dornemex.core.network.request.HBRequest;
import com.dornemex.core.network.request.HBRequestAPI;
import com.dornemex.core.network.request.UpdateAddressRequest;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class AddressServiceImpl extends BaseServiceImpl implements AddressService {

    /**
     * Holds at most 20 addresses keyed by id, each entry counting 1 toward the limit, and evicts
     * the least recently used first. LruCache synchronizes get, put and remove, so listener
     * callbacks and callers of getAddress can use it together.
     */
    private LruCache<Integer, Address> addressCache = new LruCache<>(20);

    public AddressServiceImpl(NetworkServiceBase networkService, BaseSession session) {
        super(networkService, session);
    }
    @Override
    public void createAddress(final Address address, final Callback<Address> callback) {
        CreateAddressRequest request = new CreateAddressRequest();
        request.setAddress(address);
        request.setResponseListener(new NetworkResponseListener<Address>() {
            @Override
            public void handleResponse(HashMap<String, String> requestHeaders, Address response, Bundle doNotShareExtra) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(HBError error) {
                callback.onError(error);
            }
        });
        // The request goes out only after its listener is attached, and every method here keeps
        // this set-then-send order.
        networkService.sendSessionRequest(request);
    }

    @Override
    public void listAddress(String countryCode, final Callback<List<Address>> callback) {
        // The countryCode argument is passed to the request, so the query string carries it
        // alongside the access token when it is set.
        FetchAddressesRequest request = new FetchAddressesRequest();
        request.setCountryCode(countryCode);
        request.setResponseListener(new NetworkResponseListener<List<Address>>() {
            @Override
            public void handleResponse(HashMap<String, String> requestHeaders, List<Address> response, Bundle doNotShareExtra) {
                // Only a list fetch fills the cache; an address updated or deleted through this
                // service leaves it, and one created joins it at the next list fetch.
                for (Address address : response) {
                    // Keyed by getId(), so a repeated id replaces the older object. With 25
                    // distinct ids in the reply and an empty cache, the first 5 put are evicted by
                    // the time the loop ends, and getAddress then misses on them.
                    addressCache.put(address.getId(), address);
                }
                // The cache is filled before onSuccess runs, so getAddress called from the
                // callback already sees these entries.
                callback.onSuccess(response);
            }

            @Override
            public void onError(HBError error) {
                callback.onError(error);
            }
        });
        networkService.sendSessionRequest(request);
    }

    @Override
    public Address getCurrentAddress() {
        // Reads the session's current address, not the cache, and sends no request.
        return session.getCurrentAddress();
    }

    @Override
    public Address getAddress(int addressId) {
        // Returns null when the id isn't cached, as before the first list fetch or after eviction.
        // A hit also marks the entry most recently used.
        return addressCache.get(addressId);
    }

    /**
     * Reached only through deleteAddressObs. It is the only request in this class that is given
     * the session's access token explicitly before sending.
     */
    private void deleteAddress(final int addressId, final Callback<Response> callback) {
        DeleteAddressRequest request = new DeleteAddressRequest();
        request.setAccessToken(session.getAccessToken());
        request.setAddressId(addressId);
        request.setResponseListener(new NetworkResponseListener<Response>() {
            @Override
            public void handleResponse(HashMap<String, String> requestHeaders, Response response, Bundle doNotShareExtra) {
                // The entry is evicted only after a successful reply; on error the cached address
                // stays.
                addressCache.remove(addressId);
                callback.onSuccess(response);
            }

            @Override
            public void onError(HBError error) {
                callback.onError(error);
            }
        });
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<Address> createAddress(final Address address) {
        // Wraps the callback version. Because the create call runs inside OnSubscribe, subscribing
        // twice sends two create requests.
        return Observable.create(new Observable.OnSubscribe<Address>() {
            @Override
            public void call(final Subscriber<? super Address> subscriber) {
                createAddress(address, new Callback<Address>() {
                    @Override
                    public void onSuccess(Address newAddress) {
                        // onCompleted follows, so operators waiting for completion, such as
                        // toList or last, emit from this stream.
                        subscriber.onNext(newAddress);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        // Subscribers get the Volley error carried by the HBError, not the HBError
                        // itself.
                        subscriber.onError(error.getVolleyError());
                    }
                });
            }
        });
    }

    @Override
    public Observable<List<Address>> getAddressList(final String countryCode) {
        // Goes through listAddress, so by the time a successful list is emitted the cache has
        // already been refreshed.
        return Observable.create(new Observable.OnSubscribe<List<Address>>() {
            @Override
            public void call(final Subscriber<? super List<Address>> subscriber) {
                listAddress(countryCode, new Callback<List<Address>>() {
                    @Override
                    public void onSuccess(List<Address> addressList) {
                        subscriber.onNext(addressList);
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
    public Observable<Response> deleteAddressObs(final int addressId) {
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(final Subscriber<? super Response> subscriber) {
                // Delegates to the private deleteAddress, so the cache entry is gone before the
                // subscriber's onNext runs.
                deleteAddress(addressId, new Callback<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        subscriber.onNext(response);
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
    public Observable<List<AddressFromSearch>> searchAddress(final String query,
                                                             final String countryCode, final Integer limit) {
        // Unlike the other searches, this one goes through sendRequest without an address endpoint.
        return Observable.create(new Observable.OnSubscribe<List<AddressFromSearch>>() {
            @Override
            public void call(final Subscriber<? super List<AddressFromSearch>> subscriber) {
                // Built inside OnSubscribe, so each subscription issues its own search using the
                // query, countryCode and limit captured when the Observable was made.
                AddressSearchRequest request = new AddressSearchRequest();
                request.setQuery(query);
                request.setCountryCode(countryCode);
                request.setLimit(limit);
                request.setResponseListener(new NetworkResponseListener<List<AddressFromSearch>>() {
                    @Override
                    public void handleResponse(HashMap<String, String> requestHeaders, List<AddressFromSearch> response, Bundle doNotShareExtra) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error.getVolleyError());
                    }
                });
                networkService.sendRequest(request);
            }
        });
    }

    @Override
    public Observable<List<AddressFromSearchText>> searchAddressByPostalCode(final String postalCode,
                                          final String countryCode, final String cityName) {
        // The lambda acts as the OnSubscribe: every subscription calls requestPostalSearch with
        // its own subscriber.
        return Observable.create(sub -> requestPostalSearch(countryCode, postalCode, sub));
    }

    /**
     * Takes a raw Subscriber. The request receives the address endpoint, country code and postal
     * code through its constructor, and DefaultNetworkResponseListener is the only link between
     * the reply and sub.
     */
    private void requestPostalSearch(final String countryCode, final String postalCode, final Subscriber sub) {
        AddressSearchByPostalRequest request = new AddressSearchByPostalRequest(connectionDetail.getAddressEndpoint(),
                countryCode, postalCode);
        request.setResponseListener(new DefaultNetworkResponseListener<List<AddressFromSearchText>>(sub));
        networkService.sendRequest(request);
    }

    @Override
    public Observable<List<City>> searchCities(final String countryCode) {
        return Observable.create(new Observable.OnSubscribe<List<City>>() {
            @Override
            public void call(final Subscriber<? super List<City>> subscriber) {
                // Targets the address endpoint from connectionDetail, which the base class read
                // once at construction.
                AddressSearchCityRequest request = new AddressSearchCityRequest(connectionDetail.getAddressEndpoint());
                request.setCountryCode(countryCode);
                request.setResponseListener(new NetworkResponseListener<List<City>>() {
                    @Override
                    public void handleResponse(HashMap<String, String> requestHeaders, List<City> response, Bundle doNotShareExtra) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error.getVolleyError());
                    }
                });
                networkService.sendRequest(request);
            }
        });
    }

    @Override
    public Observable<List<AddressFromSearchText>> searchAddress(final String query,
                                                                 final String countryCode,
                                                                 final String city) {
        return Observable.create(new Observable.OnSubscribe<List<AddressFromSearchText>>() {
            @Override
            public void call(final Subscriber<? super List<AddressFromSearchText>> subscriber) {
                // Only this search sets a city filter; query, countryCode and city are each passed
                // through as given.
                AddressSearchTextRequest request = new AddressSearchTextRequest(connectionDetail.getAddressEndpoint());
                request.setQuery(query);
                request.setCountryCode(countryCode);
                request.setCity(city);
                request.setResponseListener(new NetworkResponseListener<List<AddressFromSearchText>>() {
                    @Override
                    public void handleResponse(HashMap<String, String> requestHeaders, List<AddressFromSearchText> response, Bundle doNotShareExtra) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error.getVolleyError());
                    }
                });
                networkService.sendRequest(request);
            }
        });
    }

    @Override
    public Observable<List<AddressFromSearchText>> searchAddress(final String lat,
                                                                 final String lng) {
        return Observable.create(new Observable.OnSubscribe<List<AddressFromSearchText>>() {
            @Override
            public void call(final Subscriber<? super List<AddressFromSearchText>> subscriber) {
                // A new request is built per subscription and pointed at the address endpoint, as
                // in the text and city searches.
                AddressSearchLatLngRequest request = new AddressSearchLatLngRequest(connectionDetail.getAddressEndpoint());
                // lat and lng stay strings and go to the request unparsed, with no range check
                // here.
                request.setLatLng(lat, lng);
                request.setResponseListener(new NetworkResponseListener<List<AddressFromSearchText>>() {
                    @Override
                    public void handleResponse(HashMap<String, String> requestHeaders, List<AddressFromSearchText> response, Bundle doNotShareExtra) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error.getVolleyError());
                    }
                });
                networkService.sendRequest(request);
            }
        });
    }

    @Override
    public Observable<Address> updateAddressObs(final int addressId, final Address address) {
        // The doOnNext eviction runs after the reply arrives and before downstream subscribers see
        // the saved address. The saved object itself is not put into the cache.
        return Observable.create(new Observable.OnSubscribe<Address>() {
            @Override
            public void call(final Subscriber<? super Address> subscriber) {
                UpdateAddressRequest request = new UpdateAddressRequest(addressId, address);
                request.setResponseListener(new DefaultNetworkResponseListener<Address>(subscriber));
                networkService.sendSessionRequest(request);
            }
        }).doOnNext(saved -> addressCache.remove(addressId));
    }

    /**
     * Request used by listAddress: an HTTP call to the ADDRESSES api whose reply body is a JSON
     * array of addresses.
     */
    public static class FetchAddressesRequest extends HBRequest<List<Address>> {

        public static final String COUNTRY_CODE_PARAM = "country_code";
        private String countryCode;

        public FetchAddressesRequest() {
            // Fixed as an HTTP request to HBRequestAPI.ADDRESSES; only countryCode varies between
            // instances.
            super(HBRequestType.HTTP, HBRequestAPI.ADDRESSES);
        }

        @Override
        public String getFullUrl() {
            // Built from the endpoint and api path only; getQueryString produces the parameters
            // separately.
            return getEndpoint() + getApiUrl();
        }

        @NonNull
        @Override
        public String getQueryString() {
            HashMap<String, String> params = new HashMap<>();
            // getAccessToken() is read when the query string is built, and listAddress never sets
            // a token on this request itself.
            params.put("access_token", getAccessToken());
            // With a null countryCode, as from listAddress(null, cb), only access_token goes into
            // the map.
            if (countryCode != null) {
                params.put(COUNTRY_CODE_PARAM, countryCode);
            }
            return HttpUtils.getParamsAsQueryStr(params);
        }

        @Override
        public List<Address> parseResponse(String response) {
            // The anonymous TypeToken subclass keeps the ArrayList<Address> type argument that
            // erasure would drop from a plain class literal, so Gson can build Address elements.
            Type resultType = new TypeToken<ArrayList<Address>>() {}.getType();
            return JsonUtils.getInstance().fromJson(response, resultType);
        }

        /**
         * Optional: leaving it unset keeps country_code out of the query string.
         */
        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }
    }
}
