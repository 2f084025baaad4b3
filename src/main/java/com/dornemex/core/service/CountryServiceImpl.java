/*
 * Loads geographic and coverage data over the network: countries, then the regions of a country,
 * the districts of a region and the streets of a district. It also loads serviceable countries, a
 * coverage-area polygon and the services available in a country. Each method returns a cold
 * Observable built with Observable.create, so its request is built and sent through the inherited
 * networkService only on subscribe, and again on each subscription. The hand-written listeners
 * emit one value and then complete, or pass the HBError straight to onError. fetchCountry reuses
 * fetchCountries and picks one entry, so it costs a full country-list request.
 */
package com.dornemex.core.service;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Country;
import com.dornemex.core.data.model.District;
import com.dornemex.core.data.model.Region;
import com.dornemex.core.data.model.ServiceableCountry;
import com.dornemex.core.data.model.Street;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.DefaultNetworkResponseListener;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.AddressSearchCountryRequest;
import com.dornemex.core.network.request.AvailableServiceRequest;
import com.dornemex.core.network.request.CoverageAreaPolygonRequest;
import com.dornemex.core.network.request.CoverageAreasRequest;
import com.dornemex.core.network.request.DistrictRequest;
import com.dornemex.core.network.request.RegionRequest;
import com.dornemex.core.network.request.StreetRequest;
import com.dornemex.core.network.response.AvailableServices;
import com.dornemex.core.session.BaseSession;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class CountryServiceImpl extends BaseServiceImpl implements CountryService {

    public CountryServiceImpl(NetworkServiceBase networkService, BaseSession session) {
        super(networkService, session);
    }

    @Override
    public Observable<Country> fetchCountry(final String countryCode) {
        // Scans the full list in order and returns the first country whose code equals countryCode
        // exactly. The match is case-sensitive, so "sg" does not match "SG". If nothing matches,
        // the emitted item is null, which RxJava 1 allows as an onNext value.
        return fetchCountries().map(new Func1<List<Country>, Country>() {
            @Override
            public Country call(List<Country> countries) {
                for(Country country : countries) {
                    // countryCode must be non-null because equals is called on it, while a null
                    // getCountryCode() on a list entry just fails the match.
                    if(countryCode.equals(country.getCountryCode())) {
                        return country;
                    }
                }
                return null;
            }
        });
    }

    @Override
    public Observable<List<Country>> fetchCountries() {
        return Observable.create(new Observable.OnSubscribe<List<Country>>() {
            @Override
            public void call(final Subscriber<? super List<Country>> subscriber) {
                // CoverageAreasRequest takes no parameters, so every call fetches the same full
                // list.
                CoverageAreasRequest request = new CoverageAreasRequest();
                request.setResponseListener(new NetworkResponseListener<List<Country>>() {

                    @Override
                    public void handleResponse(HashMap<String, String> headers, List<Country> response, Bundle bundle) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        // The HBError itself goes to onError, unlike CategoryServiceImpl, which
                        // unwraps the Volley error.
                        subscriber.onError(error);
                    }
                });
                networkService.sendRequest(request);
            }
        });
    }

    @Override
    public Observable<List<Region>> fetchRegions(@NonNull final Country country) {
        return Observable.create(new Observable.OnSubscribe<List<Region>>() {
            @Override
            public void call(final Subscriber<? super List<Region>> subscriber) {
                RegionRequest request = new RegionRequest();
                request.setId(String.valueOf(country.getId()));
                // The response is parsed as a Country, and its regions are read out of it rather
                // than received as a bare list.
                request.setResponseListener(new NetworkResponseListener<Country>() {
                    @Override
                    public void handleResponse(HashMap<String, String> headers, Country response, Bundle bundle) {
                        List<Region> regionList = response.getRegions();
                        // Each region gets a back-reference to the caller's Country object, not to
                        // the parsed response. An empty list is emitted as it is, and
                        // response.getRegions() must be non-null for this loop.
                        for (Region region : regionList) {
                            region.setCountry(country);
                        }
                        subscriber.onNext(regionList);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error);
                    }
                });
                networkService.sendRequest(request);
            }
        });
    }

    @Override
    public Observable<List<District>> fetchDistrict(@NonNull final Region region) {
        return Observable.create(new Observable.OnSubscribe<List<District>>() {
            @Override
            public void call(final Subscriber<? super List<District>> subscriber) {
                DistrictRequest request = new DistrictRequest();
                request.setId(String.valueOf(region.getId()));
                request.setResponseListener(new NetworkResponseListener<Region>() {
                    @Override
                    public void handleResponse(HashMap<String, String> headers, Region response, Bundle bundle) {
                        // Unlike fetchRegions, districts are emitted as parsed, with no
                        // back-reference set to their Region.
                        subscriber.onNext(response.getDistrictList());
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error);
                    }
                });
                networkService.sendRequest(request);
            }
        });
    }

    @Override
    public Observable<List<Street>> fetchStreet(@NonNull final District district) {
        return Observable.create(new Observable.OnSubscribe<List<Street>>() {
            @Override
            public void call(final Subscriber<? super List<Street>> subscriber) {
                StreetRequest request = new StreetRequest();
                request.setId(String.valueOf(district.getId()));
                request.setResponseListener(new NetworkResponseListener<District>() {
                    @Override
                    public void handleResponse(HashMap<String, String> headers, District response, Bundle bundle) {
                        // Streets are also emitted as parsed, with no back-reference set to their
                        // District.
                        subscriber.onNext(response.getStreets());
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error);
                    }
                });
                networkService.sendRequest(request);
            }
        });
    }

    @Override
    public Observable<List<ServiceableCountry>> fetchServiceableCountries() {
        return Observable.create(new Observable.OnSubscribe<List<ServiceableCountry>>() {
            @Override
            public void call(final Subscriber<? super List<ServiceableCountry>> subscriber) {
                // This is the only request here built from connectionDetail.getAddressEndpoint().
                // connectionDetail is inherited and not declared in this class.
                AddressSearchCountryRequest request = new AddressSearchCountryRequest(connectionDetail.getAddressEndpoint());
                request.setResponseListener(new NetworkResponseListener<List<ServiceableCountry>>() {
                    @Override
                    public void handleResponse(HashMap<String, String> headers, List<ServiceableCountry> response, Bundle bundle) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error);
                    }
                });
                networkService.sendRequest(request);
            }
        });
    }

    @Override
    public Observable<JSONObject> fetchCoverageAreaPolygon(@NonNull final String coverageId) {
        return Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(final Subscriber<? super JSONObject> subscriber) {
                String basePart = networkService.getConnectionDetail().getAssetHost();
                // The path is the upper-cased coverage id plus ".json", so coverageId "ab1" gives
                // "AB1.json", which is paired with the asset host. toUpperCase uses the default
                // locale.
                String extraPart = coverageId.toUpperCase() + ".json";
                CoverageAreaPolygonRequest request = new CoverageAreaPolygonRequest(basePart, extraPart);
                // DefaultNetworkResponseListener is given the subscriber directly, so its own
                // emission rules apply instead of the hand-written listeners above.
                request.setResponseListener(new DefaultNetworkResponseListener<>(subscriber));
                networkService.sendRequest(request);
            }
        });
    }

    /**
     * Takes a raw NetworkResponseListener, so the caller decides how the response reaches a
     * subscriber. address is set on the request unchanged, null included.
     */
    private void requestAvailableServices(@NonNull String countryCode, Address address, NetworkResponseListener networkResponseListener) {
        AvailableServiceRequest request = new AvailableServiceRequest(countryCode);
        request.setAddress(address);
        request.setResponseListener(networkResponseListener);
        networkService.sendRequest(request);
    }

    @Override
    public Observable<AvailableServices> getAvailableServiceObservable(@NonNull final String countryCode, final Address address) {
        return Observable.create(new Observable.OnSubscribe<AvailableServices>() {
            @Override
            public void call(final Subscriber<? super AvailableServices> subscriber) {
                // Wires the subscriber into requestAvailableServices through
                // DefaultNetworkResponseListener.
                requestAvailableServices(countryCode, address, new DefaultNetworkResponseListener<>(subscriber));
            }
        });
    }
}
