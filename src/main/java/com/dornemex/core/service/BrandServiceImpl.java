/*
 * Wraps the brand endpoints as RxJava 1 Observables: single brands, paged and filtered brand
 * lists, search, favorites, tags, feature brands, habitat, shared-cart links and notify-me. Most
 * public methods defer their work into Observable.create or HBObservable.createDefaultObservable,
 * so nothing is sent until subscription, and each subscription sends a fresh request. Inside, a
 * private helper builds a request object, attaches a listener that forwards the result or error to
 * the subscriber or emitter, and passes it to the inherited networkService. Multi-page lists first
 * fetch page 1, derive a page range from it, fetch the remaining pages, then sort the responses by
 * page and concatenate their brands. The inherited session supplies the current service type and
 * the access token.
 */
package com.dornemex.core.service;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.FetchShareCartLinkRequest;
import com.dornemex.core.data.model.Habitat;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.data.utils.HBObservable;
import com.dornemex.core.exception.InvalidRequestParamException;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.DefaultNetworkResponseListener;
import com.dornemex.core.network.listener.EmitterNetworkResponseListener;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.BrandRequest;
import com.dornemex.core.network.request.BrandsHabitatRequest;
import com.dornemex.core.network.request.BrandsRequest;
import com.dornemex.core.network.request.FeatureBrandRequest;
import com.dornemex.core.network.request.NotifyMeRequest;
import com.dornemex.core.network.response.BrandListResponse;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.SortByPageComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * The networkService and session fields used throughout are inherited from BaseServiceImpl, since
 * this class declares no instance state of its own.
 */
public class BrandServiceImpl extends BaseServiceImpl implements BrandService {

    /**
     * Used only as the tag for the debug log of the merged brand count.
     */
    private static final String TAG = "BrandServiceImpl";

    public BrandServiceImpl(NetworkServiceBase networkService, BaseSession session) {
        super(networkService, session);
    }

    @Override
    public void getBrand(@NonNull String brandCode, @Nullable Address address, @Nullable ServiceType serviceType, final NetworkResponseListener<Brand> listener) {
        BrandRequest request = new BrandRequest(brandCode);
        if(address != null) {
            request.setAddress(address);
        }
        request.setResponseListener(listener);
        if (serviceType != null) {
            request.setServiceType(serviceType.getValue());
        }

        networkService.sendRequest(request);
    }

    /**
     * Unlike getBrand, this sets no address and takes the service type from the session's current
     * one rather than from the caller. The slug is sent as the country code.
     */
    private void requestBrandByCountry(@NonNull String brandCode, @Nullable String slug, final NetworkResponseListener<Brand> brandNetworkResponseListener) {
        BrandRequest request = new BrandRequest(brandCode);
        request.setCountryCode(slug);
        request.setServiceType(session.getCurrentServiceType().getValue());
        request.setResponseListener(brandNetworkResponseListener);
        networkService.sendRequest(request);
    }

    @Override
    public Observable<Brand> getBrandObs(@NonNull String brandCode, Address address, ServiceType serviceType) {
        return Observable.create(new Observable.OnSubscribe<Brand>() {
            @Override
            public void call(final Subscriber<? super Brand> subscriber) {
                getBrand(brandCode, serviceType != ServiceType.HABITAT ? address : null, serviceType != ServiceType.HABITAT ? serviceType : null, new NetworkResponseListener<Brand>() {
                    @Override
                    public void handleResponse(HashMap<String, String> headers, Brand brand, Bundle source) {
                        if (brand == null) {
                            subscriber.onError(new Throwable("Invalid brand"));
                            // The return stops onNext and onCompleted from following an error,
                            // which would break the Observable contract.
                            return;
                        }

                        subscriber.onNext(brand);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        // Subscribers receive the underlying Volley error, not the HBError
                        // wrapper.
                        subscriber.onError(error.getVolleyError());
                    }
                });
            }
        });
    }

    @Override
    public Observable<Brand> getBrandByCountryObs(@NonNull final String brandCode, final String slug) {
        return Observable.create(new Observable.OnSubscribe<Brand>() {
            @Override
            public void call(final Subscriber<? super Brand> subscriber) {

                if (TextUtils.isEmpty(slug)) {
                    subscriber.onError(new InvalidRequestParamException());
                    return;
                }

                requestBrandByCountry(brandCode, slug, new NetworkResponseListener<Brand>() {
                    @Override
                    public void handleResponse(HashMap<String, String> headers, Brand brand, Bundle source) {
                        if (brand == null) {
                            subscriber.onError(new Throwable("Invalid brand"));
                            return;
                        }

                        subscriber.onNext(brand);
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
    @Deprecated
    public Observable<List<Brand>> getBrandsObs(final @NonNull Address address,
                                                final ServiceType serviceType) {

        // Fetches every page and emits them merged into one list.
        return fetchAllBrandPages(address, serviceType);
    }

    /**
     * Page 1 is fetched once and reused as the first entry of the range. Example: a first response
     * with 3 total pages yields page 1 from that response plus new requests for pages 2 and 3, all
     * merged into one list. An error on any page fails the whole Observable.
     */
    private Observable<List<Brand>> fetchAllBrandPages(@NonNull final Address address, final ServiceType serviceType) {
        return getBrandsObs(address, serviceType, 1)
                .flatMap(new Func1<BrandListResponse, Observable<List<Brand>>>() {
                    @Override
                    public Observable<List<Brand>> call(BrandListResponse brandListResponse) {
                        return fetchPages(brandListResponse);
                    }

                    private Observable<List<Brand>> fetchPages(final BrandListResponse initialResponse) {

                        // One index per page from 1 to the page count of the first response. With
                        // a count of 3 this yields 1, 2, 3; a count of 0 emits an empty list
                        // without building a range or buffer.
                        if (initialResponse.getTotalPages() == 0) {
                            return Observable.just((List<Brand>) new ArrayList<Brand>());
                        }
                        // flatMap merges the inner page Observables, so responses can arrive in
                        // completion order rather than page order. Because the buffer size equals
                        // the page count and the range completes after exactly that many pages,
                        // buffer emits a single list holding every response once all pages
                        // succeed.
                        return Observable.range(1, initialResponse.getTotalPages())
                                .flatMap(new Func1<Integer, Observable<BrandListResponse>>() {
                                    @Override
                                    public Observable<BrandListResponse> call(Integer page) {
                                        return fetchPage(page);
                                    }

                                    private Observable<BrandListResponse> fetchPage(Integer pageIndex) {

                                        // Reusing the first response avoids requesting page 1
                                        // twice.
                                        if (pageIndex == 1) {
                                            return Observable.just(initialResponse);
                                        } else {
                                            return getBrandsObs(address, serviceType, pageIndex);
                                        }
                                    }
                                })
                                .buffer(initialResponse.getTotalPages())
                                .flatMap(new Func1<List<BrandListResponse>, Observable<List<Brand>>>() {
                                    @Override
                                    public Observable<List<Brand>> call(List<BrandListResponse> brandListResponses) {
                                        return combinePages(brandListResponses);
                                    }

                                    private Observable<List<Brand>> combinePages(List<BrandListResponse> brandListResponses) {

                                        List<Brand> brands = new ArrayList<>();

                                        // Sorting with SortByPageComparator happens before
                                        // concatenation, because the flatMap above may deliver
                                        // pages out of request order.
                                        Collections.sort(brandListResponses, new SortByPageComparator());
                                        for (BrandListResponse brandListResponse : brandListResponses) {
                                            // A null response or a null brand list is skipped
                                            // rather than raising an error, so a missing page just
                                            // adds no brands.
                                            if (brandListResponse != null && brandListResponse.getBrands() != null) {
                                                brands.addAll(brandListResponse.getBrands());
                                            }
                                        }

                                        LogUtils.d(TAG, "brands size = " + brands.size());

                                        return Observable.just(brands);
                                    }

                                });
                    }
                });
    }

    @Override
    public Observable<BrandListResponse> getBrandsObs(final @NonNull Address address,
                                                      final ServiceType serviceType, final int page) {

        // Sends no country slug, no tags and no delivery option, with the favorite flag off.
        return createBrandsObservable(null, address, serviceType, page, false, null, null);
    }

    @Override
    public Observable<BrandListResponse> getBrandsObs(final @NonNull Address address,
                                                      final ServiceType serviceType, final int page, final DeliveryOption deliveryType) {
        // Same as the page-only overload, but forwards the delivery option, which drives the
        // delivery type and shipping-mode filter.
        return createBrandsObservable(null, address, serviceType, page, false, null, deliveryType);
    }

    public Observable<BrandListResponse> getBrandsObs(String slug, final Address address,
                                                      final ServiceType serviceType, final int page, final String deliveryType) {
        // The delivery-type string is always wrapped in a new DeliveryOption, even when it is
        // null, so sendBrandsRequest always takes its delivery-option branch for this overload.
        return createBrandsObservable(slug, address, serviceType, page, false, null, new DeliveryOption(deliveryType));
    }

    private Observable<BrandListResponse> createBrandsObservable(final String slug, final @NonNull Address address,
                                                                 final ServiceType serviceType, final int page, final boolean isFavorite, final ArrayList<String> tags, final DeliveryOption deliveryType) {
        // The request is sent only when the Observable is subscribed, once per subscription.
        return Observable.create(subscriber -> subscribeBrands(slug, address, serviceType, page, isFavorite, tags, deliveryType,
                subscriber));
    }

    private void subscribeBrands(String slug, @NonNull Address address, final ServiceType serviceType, int page,
                                 boolean isFavorite, ArrayList tags, DeliveryOption deliveryType, Subscriber<? super BrandListResponse> subscriber) {
        // The DefaultNetworkResponseListener receives the subscriber, so request outcomes reach it
        // without custom handling here.
        NetworkResponseListener<BrandListResponse> listener = new DefaultNetworkResponseListener<>(subscriber);
        sendBrandsRequest(slug, address, serviceType, page, isFavorite, tags, deliveryType, listener);
    }

    private void sendBrandsRequest(String slug, Address address, ServiceType serviceType, int page,
                                   boolean isFavorite, ArrayList<String> tags, DeliveryOption deliveryType,
                                   NetworkResponseListener<BrandListResponse> listener) {
        BrandsRequest request = new BrandsRequest(page);
        // serviceType must be non-null, since getValue is called on it unconditionally.
        request.setServiceType(serviceType.getValue());
        request.setCountryCode(slug);
        request.setAddress(address);
        if (deliveryType != null) {
            request.setDeliveryType(deliveryType.getDeliveryType());
            // An explicit shipping mode wins. Without one, FOOD requests ask for both REGULAR and
            // MERCHANT_DELIVERY and turn on the shipping-mode filter, while other service types
            // get no shipping mode.
            if(deliveryType.getShippingMode() != null) {
                request.setShippingMode(Collections.singletonList(deliveryType.getShippingMode().getModeTitle()));
            } else if(ServiceType.FOOD == serviceType) {
                request.setShippingMode(Arrays.asList(ShippingMode.REGULAR.getModeTitle(), ShippingMode.MERCHANT_DELIVERY.getModeTitle()));
                request.setShippingModeFilter(true);
            }
        }
        request.setResponseListener(listener);
        // Tags and the favorite flag are only set for FOOD; for other service types they are
        // ignored.
        if (ServiceType.FOOD == serviceType) {
            request.setTag(tags);
            if (isFavorite) {
                request.setFavorite(true);
            }
        }
        // The session's access token is read at send time, so each request carries whatever token
        // the session holds then.
        request.setAccessToken(session.getAccessToken());
        networkService.sendRequest(request);
    }

    /**
     * Extends sendBrandsRequest with page size, query text, UUID, platform, user id and the
     * trending flag, but sets no access token. FOOD favorite queries go through
     * sendSessionRequest, and every other combination goes through sendRequest.
     */
    private void sendBrandsQueryRequest(String slug, Address address, ServiceType serviceType, int page,
                                        int perPage, boolean isFavorite, ArrayList<String> tags, String searchText,
                                        int mSearchLimit, DeliveryOption deliveryType, String token,
                                        String mUserId, boolean mIsTrendingOn, NetworkResponseListener<BrandListResponse> listener) {
        BrandsRequest request = new BrandsRequest(page);
        request.setPageSize(perPage);
        request.setServiceType(serviceType.getValue());
        request.setCountryCode(slug);
        request.setAddress(address);
        request.setQuery(searchText);
        // The search limit is only sent when trending is on; otherwise mSearchLimit has no effect.
        if (mIsTrendingOn)
            request.setSearchLimit(mSearchLimit);
        // Shipping-mode rules match sendBrandsRequest: an explicit mode first, else both REGULAR
        // and MERCHANT_DELIVERY with the filter for FOOD.
        if (deliveryType != null) {
            request.setDeliveryType(deliveryType.getDeliveryType());
            if(deliveryType.getShippingMode() != null) {
                request.setShippingMode(Collections.singletonList(deliveryType.getShippingMode().getModeTitle()));
            } else if(ServiceType.FOOD == serviceType) {
                request.setShippingMode(Arrays.asList(ShippingMode.REGULAR.getModeTitle(), ShippingMode.MERCHANT_DELIVERY.getModeTitle()));
                request.setShippingModeFilter(true);
            }
        }
        request.setUUID(token);
        request.setPlatform();
        request.setUserId(mUserId);
        request.setTrends(mIsTrendingOn);
        request.setResponseListener(listener);
        if (ServiceType.FOOD == serviceType) {
            request.setTag(tags);
            if (isFavorite) {
                request.setFavorite(true);
                networkService.sendSessionRequest(request);
            } else {
                networkService.sendRequest(request);
            }
        } else {
            networkService.sendRequest(request);
        }
    }

    private void requestShareCartLink(@NonNull String cartId, final NetworkResponseListener<FetchShareCartLinkRequest.FetchShareCartLinkResponse> cartLinkResponseListener) {
        FetchShareCartLinkRequest request = new FetchShareCartLinkRequest(cartId);
        request.setResponseListener(cartLinkResponseListener);
        // Sent with sendSessionRequest rather than sendRequest.
        networkService.sendSessionRequest(request);
    }

    private void sendNotifyMeRequest(@NonNull String brandId, @NonNull String itemId, final NetworkResponseListener<Response> networkResponseListener) {
        NotifyMeRequest request = new NotifyMeRequest(brandId, itemId);
        request.setResponseListener(networkResponseListener);
        // Also sent with sendSessionRequest.
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<List<Brand>> getBrandsByCountryObs(@NonNull final String countryCode, final ServiceType serviceType) {
        return Observable.create(new Observable.OnSubscribe<List<Brand>>() {

            @Override
            public void call(final Subscriber<? super List<Brand>> subscriber) {
                sendBrandsRequest(countryCode, null, serviceType, 1, false, null, null, new NetworkResponseListener<BrandListResponse>() {
                    @Override
                    public void handleResponse(HashMap<String, String> headers, BrandListResponse brandListResponse, Bundle source) {
                        subscriber.onNext(brandListResponse == null ? null : brandListResponse.getBrands());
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
    public Observable<List<Brand>> getAllBrandsByCountryObs(@NonNull final String countryCode, final ServiceType serviceType) {

        // Page 1 is fetched to read the total count. Pages 1 through getTotalCount() are then
        // requested, including page 1 again, and toList gathers every response before merging.
        // Example: a count of 2 gives pages 1 and 2, fetched after the initial call, and their
        // brands are concatenated in page order.
        return getBrandsObs(countryCode, null, serviceType, 1, null)
                .flatMap(brandListResponse -> toCountRange(brandListResponse))
                .flatMap(pageNumber -> getBrandsForPage(countryCode, serviceType, pageNumber))
                .toList()
                .map(list -> mergeBrandPages(list));
    }

    private static Observable<Integer> toCountRange(BrandListResponse brandListResponse) {
        // A count of 0 emits no page numbers, so toList produces an empty list and the merge
        // returns no brands. A negative count makes Observable.range throw
        // IllegalArgumentException.
        return Observable.range(1, brandListResponse.getTotalCount());
    }

    private Observable<BrandListResponse> getBrandsForPage(@NonNull String countryCode, ServiceType serviceType,
                                        Integer pageNumber) {
        // Passes a null delivery-type string, which the overload wraps into a DeliveryOption.
        return getBrandsObs(countryCode, null, serviceType, pageNumber,
                null);
    }

    /**
     * Uses raw types and sorts the given list in place before concatenating, skipping null
     * responses and null brand lists, just as combinePages does for fetchAllBrandPages.
     */
    private static List mergeBrandPages(List brandListResponses) {
        List<Brand> brands = new ArrayList<>();

        Collections.sort(brandListResponses, new SortByPageComparator());
        for (BrandListResponse brandListResponse : (List<BrandListResponse>)brandListResponses) {
            if (brandListResponse != null && brandListResponse.getBrands() != null) {
                brands.addAll(brandListResponse.getBrands());
            }
        }

        return brands;
    }

    @Override
    public Observable<List<Brand>> getBrandsByFavoriteObs(@NonNull final Address address, final ServiceType serviceType,
                                                          final DeliveryOption deliveryType) {
        return Observable.create(new Observable.OnSubscribe<List<Brand>>() {
            @Override
            public void call(final Subscriber<? super List<Brand>> subscriber) {
                sendBrandsRequest(null, address, serviceType, 1, true, null, deliveryType, new NetworkResponseListener<BrandListResponse>() {
                    @Override
                    public void handleResponse(HashMap<String, String> headers, BrandListResponse brandListResponse, Bundle source) {
                        subscriber.onNext(brandListResponse == null ? null : brandListResponse.getBrands());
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
    public Observable<BrandListResponse> getBrandsByTagsObs(@NonNull final Address address, final com.dornemex.core.data.enums.ServiceType serviceType, final int page, final ArrayList<String> tags, final DeliveryOption deliveryType) {
        return Observable.create(new Observable.OnSubscribe<BrandListResponse>() {
            @Override
            public void call(Subscriber<? super BrandListResponse> subscriber) {
                sendBrandsRequest(null, address, serviceType, page, false, tags, deliveryType, new DefaultNetworkResponseListener<>(subscriber));
            }
        });
    }

    @Override
    public Observable<BrandListResponse> getBrandsByQueryObs(@NonNull final Address address, final com.dornemex.core.data.enums.ServiceType serviceType, final int page, final int perPage, final String searchText, final int mSearchLimit, final DeliveryOption deliveryType, final String token, final String mUserId) {
        // Empty or null search text short-circuits to an Observable that emits a single null and
        // completes, without sending a request.
        if (TextUtils.isEmpty(searchText)) {
            return Observable.just(null);
        }
        return Observable.create(new Observable.OnSubscribe<BrandListResponse>() {
            @Override
            public void call(Subscriber<? super BrandListResponse> subscriber) {
                // Trending is passed as false, so mSearchLimit is never sent from this overload.
                sendBrandsQueryRequest(null, address, serviceType, page, perPage, false, null, searchText, mSearchLimit, deliveryType, token, mUserId, false, new DefaultNetworkResponseListener<>(subscriber));
            }
        });
    }

    @Override
    public Observable<BrandListResponse> getBrandsByQueryObs(@NonNull final Address address, final ServiceType serviceType, final int page, final int perPage, final String searchText, final int mSearchLimit, final DeliveryOption deliveryType, final String token, final String userId, final boolean isTrendingOn) {
        return HBObservable.createDefaultObservable(emitter -> sendBrandsQueryToEmitter(address, serviceType, page, perPage, searchText, mSearchLimit, deliveryType, token, userId, isTrendingOn, emitter));
    }

    private void sendBrandsQueryToEmitter(@NonNull Address address, ServiceType serviceType, int page, int perPage, String searchText, int mSearchLimit, DeliveryOption deliveryType, String token, String userId, boolean isTrendingOn, Emitter emitter) {
        // The raw Emitter is wrapped in an EmitterNetworkResponseListener, so the response or
        // error goes to it.
        sendBrandsQueryRequest(null, address, serviceType, page, perPage, false, null, searchText, mSearchLimit, deliveryType, token, userId, isTrendingOn, new EmitterNetworkResponseListener<>(emitter));
    }


    @Override
    public Observable<FetchShareCartLinkRequest.FetchShareCartLinkResponse> fetchSharedCartLinkObs(@NonNull final String cartId) {
        return Observable.create(new Observable.OnSubscribe<FetchShareCartLinkRequest.FetchShareCartLinkResponse>() {
            @Override
            public void call(Subscriber<? super FetchShareCartLinkRequest.FetchShareCartLinkResponse> subscriber) {
                requestShareCartLink(cartId, new DefaultNetworkResponseListener<FetchShareCartLinkRequest.FetchShareCartLinkResponse>(subscriber) {
                    @Override
                    public void handleResponse(HashMap<String, String> headers, FetchShareCartLinkRequest.FetchShareCartLinkResponse response, Bundle source) {
                        if (response == null) {
                            // Returning here keeps super.handleResponse from also running after
                            // the error.
                            subscriber.onError(new Throwable("Fetch shared cart link error"));
                            return;
                        }
                        super.handleResponse(headers, response, source);
                    }
                });
            }
        });
    }

    @Override
    public Observable<Response> notifyMeObs(@NonNull final String brandId, @NonNull final String itemId) {
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                NetworkResponseListener<Response> listener = new DefaultNetworkResponseListener<>(subscriber);
                sendNotifyMeRequest(brandId, itemId, listener);
            }
        });
    }

    @Override
    public Observable<List<Brand>> fetchFeatureBrandObs(@NonNull final ServiceType serviceType, @NonNull final String slug, @NonNull final Address deliveryAddress) {
        return Observable.create(new Observable.OnSubscribe<List<Brand>>() {
            @Override
            public void call(Subscriber<? super List<Brand>> subscriber) {
                FeatureBrandRequest featureBrandRequest = new FeatureBrandRequest(serviceType, slug, deliveryAddress);
                featureBrandRequest.setResponseListener(new DefaultNetworkResponseListener<>(subscriber));
                networkService.sendRequest(featureBrandRequest);
            }
        });
    }

    @Override
    public Observable<Habitat> getHabitatObs(@NonNull final String brandId, @NonNull final String countryCode) {
        // Emits the Habitat for the brand and country through an emitter-based Observable, as the
        // ten-argument query overload does.
        return HBObservable.createDefaultObservable(emitter -> sendBrandsHabitatRequest(brandId, countryCode, emitter));
    }

    private void sendBrandsHabitatRequest(@NonNull String brandId, @NonNull String countryCode, Emitter emitter) {
        BrandsHabitatRequest request = new BrandsHabitatRequest(brandId, countryCode);
        request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
        networkService.sendRequest(request);
    }

}
