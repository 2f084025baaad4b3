/*
 * Fetches products for category, department, store, deal, id, barcode and recommendation queries
 * by building a request object, attaching a response listener and passing it to the inherited
 * networkService. Callback methods map the listener's handleResponse and onError onto Callback.
 * Observable methods wrap those callbacks or a listener; with Observable.create each subscription
 * sends its own request and emits one value, then onCompleted. The private helpers
 * fetchProductsByDepartment and fetchStoreDealProducts deliver the whole ProductListResponse and
 * are shared by several public methods, which keep the product list, the total count or the full
 * response. Most error paths emit hbError.getVolleyError() when it is non-null, else the HBError.
 */
package com.dornemex.core.service;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.utils.HBObservable;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.DefaultNetworkResponseListener;
import com.dornemex.core.network.listener.EmitterNetworkResponseListener;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.FetchProductByIdRequest;
import com.dornemex.core.network.request.FetchProductListByCategoryIdRequest;
import com.dornemex.core.network.request.FetchProductListByDepartmentRequest;
import com.dornemex.core.network.request.FetchProductsByIdListRequest;
import com.dornemex.core.network.request.GetProductByBarcodeRequest;
import com.dornemex.core.network.request.OrderedProductsRequest;
import com.dornemex.core.network.request.RecommendationProductsRequest;
import com.dornemex.core.network.request.StoreDealProductsRequest;
import com.dornemex.core.network.request.StoreProductsRequest;
import com.dornemex.core.network.request.StoreRecommendationsRequest;
import com.dornemex.core.network.response.ProductListResponse;
import com.dornemex.core.session.BaseSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class ProductServiceImpl extends BaseServiceImpl implements ProductService{


    /**
     * Passes both dependencies to BaseServiceImpl; the networkService and session fields used by
     * every method here come from that superclass.
     */
    public ProductServiceImpl(NetworkServiceBase networkServiceBase, BaseSession session){
        super(networkServiceBase, session);
    }

    /**
     * Sends one category request per call; the headers and metadata Bundle given to handleResponse
     * are dropped, so the callback sees only the parsed product list.
     */
    @Override
    public void getProductsByCategoryId(final String categoryId, final String storeId, int page, final Callback<ArrayList<Product>> callback) {
        FetchProductListByCategoryIdRequest request = new FetchProductListByCategoryIdRequest(categoryId, storeId);

        request.setResponseListener(new NetworkResponseListener<ArrayList<Product>>() {
            @Override
            public void handleResponse(HashMap<String, String> headers, ArrayList<Product> response, Bundle metaData) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(HBError hbError) {
                callback.onError(hbError);
            }
        });
        // The page number is set before sendRequest so that it is part of the request that goes
        // out; categoryId and storeId were fixed in the constructor.
        request.setPage(page);
        networkService.sendRequest(request);
    }

    /**
     * Adapts getProductsByCategoryId to an Observable: the callback's single product list becomes
     * onNext followed by onCompleted on the emitter, and a failure becomes onError.
     */
    @Override
    public Observable<ArrayList<Product>> getProductsByCategoryIdObs(final String categoryId, final String storeId, final int page) {
        return HBObservable.createDefaultObservable(new Action1<Emitter<ArrayList<Product>>>() {
            @Override
            public void call(final Emitter<ArrayList<Product>> emitter) {
                getProductsByCategoryId(categoryId, storeId, page, new Callback<ArrayList<Product>>() {
                    @Override
                    public void onSuccess(ArrayList<Product> products) {
                        emitter.onNext(products);
                        emitter.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        // An HBError that wraps a Volley error is unwrapped, so subscribers
                        // receive that inner error object; when getVolleyError() returns null the
                        // HBError itself is emitted.
                        emitter.onError(hbError.getVolleyError() != null ? hbError.getVolleyError() : hbError);
                    }
                });
            }
        });
    }

    /**
     * Callback form of the department fetch: it passes null for categoryId and sortType, whereas
     * getProductsByDepartmentObs forwards the caller's values, and it keeps only getProducts()
     * from the response, discarding the metadata.
     */
    @Override
    public void getProductsByDepartment(final String storeId,
                                        final String departmentId,
                                        int page,
                                        final Callback<ArrayList<Product>> callback) {
        fetchProductsByDepartment(storeId, departmentId, null, null, page, new Callback<ProductListResponse>() {
            @Override
            public void onSuccess(ProductListResponse productListResponse) {
                callback.onSuccess(productListResponse.getProducts());
            }

            @Override
            public void onError(HBError hbError) {
                callback.onError(hbError);
            }
        });
    }

    /**
     * Shared department fetch used by getProductsByDepartment, getProductsByDepartmentObs and
     * getDepartmentProductsWithCount. It returns the full ProductListResponse rather than a list,
     * so each caller can take the products, the metadata, or both. Only storeId goes into the
     * constructor; departmentId, page, categoryId and sortType are set afterwards and may be null
     * where the caller passed null.
     */
    private void fetchProductsByDepartment(final String storeId,
                                        final String departmentId,
                                        final String categoryId,
                                        final String sortType,
                                        int page,
                                        final Callback<ProductListResponse> callback) {
        FetchProductListByDepartmentRequest request = new FetchProductListByDepartmentRequest(storeId);

        request.setResponseListener(new NetworkResponseListener<ProductListResponse>() {
            @Override
            public void handleResponse(HashMap<String, String> hashMap, ProductListResponse response, Bundle bundle) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(HBError hbError) {
                callback.onError(hbError);
            }
        });

        // All setters run before sendRequest, and the listener was attached first, so it is in
        // place before the request is sent.
        request.setDepartmentId(departmentId);
        request.setPage(page);
        request.setCategoryId(categoryId);
        request.setSortType(sortType);
        networkService.sendRequest(request);
    }

    @Override
    public Observable<ArrayList<Product>> getProductsByDepartmentObs(final String storeId,
                                                                     final String departmentId,
                                                                     final String categoryId,
                                                                     final String sortType,
                                                                     final int page) {
        // Observable.create runs this OnSubscribe once per subscriber, so subscribing twice sends
        // two department requests; each one ends with either onNext plus onCompleted or onError.
        return Observable.create(new Observable.OnSubscribe<ArrayList<Product>>() {
            @Override
            public void call(final Subscriber<? super ArrayList<Product>> subscriber) {
                fetchProductsByDepartment(storeId, departmentId, categoryId, sortType, page, new Callback<ProductListResponse>() {
                    @Override
                    public void onSuccess(ProductListResponse productListResponse) {
                        subscriber.onNext(productListResponse.getProducts());
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        subscriber.onError(hbError.getVolleyError() != null ? hbError.getVolleyError() : hbError);
                    }
                });
            }
        });
    }

    /**
     * Sends the same request as getProductsByDepartmentObs, but emits the page of products
     * together with getMetaData().getTotalCount() from the same response.
     */
    @Override
    public Observable<Pair<ArrayList<Product>, Integer>> getDepartmentProductsWithCount(final String storeId,
                                                                                        final String departmentId,
                                                                                        final String categoryId,
                                                                                        final String sortType,
                                                                                        final int page) {
        return Observable.create(new Observable.OnSubscribe<Pair<ArrayList<Product>, Integer>>() {
            @Override
            public void call(final Subscriber<? super Pair<ArrayList<Product>, Integer>> subscriber) {
                fetchProductsByDepartment(storeId, departmentId, categoryId, sortType, page, new Callback<ProductListResponse>() {
                    @Override
                    public void onSuccess(ProductListResponse productListResponse) {
                        // Example: a response holding 20 products whose metadata reports a total
                        // count of 137 is emitted as Pair(list of 20 products, 137).
                        final Pair<ArrayList<Product>, Integer> result = Pair.create(productListResponse.getProducts(), productListResponse.getMetaData().getTotalCount());

                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        subscriber.onError(hbError.getVolleyError() != null ? hbError.getVolleyError() : hbError);
                    }
                });
            }
        });
    }

    @Override
    public void getProductsByStoreId(@NonNull Address address,
                                     String storeId,
                                     int page,
                                     @NonNull String sortType,
                                     Callback<ArrayList<Product>> callback) {
        StoreProductsRequest request = new StoreProductsRequest();

        request.setAddress(address);
        request.setPage(page);
        request.setSortType(sortType);
        request.setStoreId(storeId);

        request.setResponseListener(new NetworkResponseListener<ArrayList<Product>>() {
            @Override
            public void handleResponse(HashMap<String, String> hashMap,
                                       ArrayList<Product> products,
                                       Bundle bundle) {
                callback.onSuccess(products);
            }

            @Override
            public void onError(HBError hbError) {
                callback.onError(hbError);
            }
        });

        networkService.sendRequest(request);
    }

    /**
     * Observable form of getProductsByStoreId: each subscription makes a fresh call to it and
     * turns the callback into one onNext and onCompleted, or onError with the unwrapped error.
     */
    @Override
    public Observable<ArrayList<Product>> getProductsByStoreIdObs(@NonNull final Address address,
                                                                  final String storeId,
                                                                  final int page,
                                                                  @NonNull final String sortType) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Product>>() {
            @Override
            public void call(final Subscriber<? super ArrayList<Product>> subscriber) {
                getProductsByStoreId(address, storeId, page, sortType, new Callback<ArrayList<Product>>() {
                    @Override
                    public void onSuccess(ArrayList<Product> products) {
                        subscriber.onNext(products);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        subscriber.onError(hbError.getVolleyError() != null ? hbError.getVolleyError() : hbError);
                    }
                });
            }
        });
    }

    /**
     * Shared deal-products fetch: getDealProductsByStoreId keeps only the product list, while
     * fetchDealProductsTrends passes the whole ProductListResponse to a subscriber. sortType may
     * arrive as null through the two-argument getDealProductsTrendsByStoreIdObs overload.
     */
    private void fetchStoreDealProducts(final String storeId,
                                        final String sortType,
                                        final int page,
                                        final Callback<ProductListResponse> callback) {
        StoreDealProductsRequest request = new StoreDealProductsRequest();

        request.setStoreId(storeId);
        request.setSortType(sortType);
        request.setPage(page);

        request.setResponseListener(new NetworkResponseListener<ProductListResponse>() {
            @Override
            public void handleResponse(HashMap<String, String> headers,
                                       ProductListResponse productListResponse,
                                       Bundle metaData) {
                callback.onSuccess(productListResponse);
            }

            @Override
            public void onError(HBError hbError) {
                callback.onError(hbError);
            }
        });

        networkService.sendRequest(request);
    }

    /**
     * Callback form of the deal fetch; the response is reduced to getProducts() before it reaches
     * the caller.
     */
    @Override
    public void getDealProductsByStoreId(String storeId, String sortType, int page, final Callback<ArrayList<Product>> callback) {
        fetchStoreDealProducts(storeId, sortType, page, new Callback<ProductListResponse>() {
            @Override
            public void onSuccess(ProductListResponse productListResponse) {
                callback.onSuccess(productListResponse.getProducts());
            }

            @Override
            public void onError(HBError hbError) {
                callback.onError(hbError);
            }
        });
    }

    /**
     * Feeds a raw Subscriber with the full ProductListResponse, then completes. Unlike most
     * methods in this class, errors are emitted as the HBError itself without checking
     * getVolleyError().
     */
    private void fetchDealProductsTrends(final String storeId, final String sortType, final int page, final Subscriber subscriber){
        fetchStoreDealProducts(storeId, sortType, page, new Callback<ProductListResponse>() {
            @Override
            public void onSuccess(ProductListResponse productListResponse) {
                subscriber.onNext(productListResponse);
                subscriber.onCompleted();
            }

            @Override
            public void onError(HBError hbError) {
                subscriber.onError(hbError);
            }
        });
    }

    @Override
    public Observable<ProductListResponse> getDealProductsTrendsByStoreIdObs(final String storeId, final String sortType, final int page) {
        // Each subscription calls fetchDealProductsTrends with its own subscriber, so one request
        // is sent per subscriber.
        return Observable.create(subscriber -> fetchDealProductsTrends(storeId, sortType, page, subscriber));
    }

    /**
     * Convenience overload that sends no sort type by passing null as sortType.
     */
    @Override
    public Observable<ProductListResponse> getDealProductsTrendsByStoreIdObs(final String storeId, final int page) {
        return getDealProductsTrendsByStoreIdObs(storeId, null, page);
    }

    /**
     * Calls getDealProductsByStoreId on each subscription and emits only the product list; errors
     * are unwrapped like the other list methods.
     */
    @Override
    public Observable<ArrayList<Product>> getDealProductsByStoreIdObs(final String storeId, final String sortType, final int page) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Product>>() {
            @Override
            public void call(final Subscriber<? super ArrayList<Product>> subscriber) {
                getDealProductsByStoreId(storeId, sortType, page, new Callback<ArrayList<Product>>() {
                    @Override
                    public void onSuccess(ArrayList<Product> products) {
                        subscriber.onNext(products);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        subscriber.onError(hbError.getVolleyError() != null ? hbError.getVolleyError() : hbError);
                    }
                });
            }
        });
    }

    /**
     * Validation and request building happen inside call, so an empty id shows up as onError on
     * subscription, not as an exception from this method.
     */
    @Override
    public Observable<Product> getProductById(final String storeId, final String productId, final ServiceType serviceType) {
        return Observable.create(new Observable.OnSubscribe<Product>() {
            @Override
            public void call(final Subscriber<? super Product> subscriber) {
                // storeId is checked before productId, so when both are null or empty the error
                // message names the store id. The return after each onError keeps the request from
                // being built and sent anyway.
                if (TextUtils.isEmpty(storeId)){
                    subscriber.onError(new IllegalArgumentException("Store id is empty"));
                    return;
                } else if (TextUtils.isEmpty(productId)){
                    subscriber.onError(new IllegalArgumentException("Product id is empty"));
                    return;
                }
                FetchProductByIdRequest request = new FetchProductByIdRequest(productId, storeId);
                // FOOD products ask for the additional_sets field on top of the two image fields;
                // every other service type, including null, asks for the image fields only.
                if (serviceType == ServiceType.FOOD) {
                    request.setFields("additional_sets", "associated_image_basenames", "associated_image_urls");
                } else {
                    request.setFields("associated_image_basenames", "associated_image_urls");
                }
                // The listener is given the subscriber directly, so this method defines no
                // handleResponse or onError of its own.
                request.setResponseListener(new DefaultNetworkResponseListener<>(subscriber));
                networkService.sendRequest(request);
            }
        });
    }

    /**
     * Wraps fetchProductsById; the emitter handed to the lambda receives the result list or an
     * error.
     */
    @Override
    public Observable<List<Product>> getProductsByIdList(@NonNull final String storeId, @NonNull final List<String> productIds) {
        return HBObservable.createDefaultObservable(emitter -> fetchProductsById(storeId, productIds, emitter));
    }

    /**
     * Checks storeId first, then the list: an empty storeId with two ids fails with the store
     * message, and a valid storeId with an empty list fails with the list message; in both cases
     * no request is sent. Otherwise all ids go out in one FetchProductsByIdListRequest.
     */
    private void fetchProductsById(@NonNull String storeId, @NonNull List productIds, Emitter emitter) {
        if (TextUtils.isEmpty(storeId)){
            emitter.onError(new IllegalArgumentException("Store id is empty"));
        } else if (productIds.isEmpty()){
            emitter.onError(new IllegalArgumentException("Product id list is empty"));
        } else {
            FetchProductsByIdListRequest request = new FetchProductsByIdListRequest(storeId, productIds);
            request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
            networkService.sendRequest(request);
        }
    }

    /**
     * Only productId is validated here; storeId is passed to the request as given, even when empty
     * or null.
     */
    @Override
    public Observable<Product> getProductByAddress(final String productId, final Address address, final String storeId, final ServiceType serviceType) {
        return Observable.create(new Observable.OnSubscribe<Product>() {
            @Override
            public void call(final Subscriber<? super Product> subscriber) {
                if (TextUtils.isEmpty(productId)){
                    subscriber.onError(new IllegalArgumentException("Product id is empty"));
                    return;
                }
                // Uses FetchProductByIdRequest with the same argument order as getProductById, but
                // requests no fields and handles the response through an explicit listener.
                FetchProductByIdRequest request = new FetchProductByIdRequest(productId, storeId);
                // The address is attached for every service type except HABITAT, so a null
                // serviceType also sends it.
                if (serviceType != ServiceType.HABITAT) {
                    request.setAddress(address);
                }
                request.setResponseListener(new NetworkResponseListener<Product>() {
                    @Override
                    public void handleResponse(HashMap<String, String> headers,
                                               Product response,
                                               Bundle metaData) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        subscriber.onError(hbError.getVolleyError() != null ? hbError.getVolleyError() : hbError);
                    }
                });
                networkService.sendRequest(request);
            }
        });
    }

    /**
     * A null storeId short-circuits before any Observable.create: the returned Observable emits
     * one empty list and completes without a network call. An empty string is not caught here and
     * still leads to a request.
     */
    @Override
    public Observable<List<Product>> getOrderedProductByStoreId(final String storeId) {
        if (storeId == null) {
            return Observable.just(Collections.emptyList());
        }
        return Observable.create(new Observable.OnSubscribe<List<Product>>() {
            @Override
            public void call(final Subscriber<? super List<Product>> subscriber) {
                OrderedProductsRequest request = new OrderedProductsRequest();
                request.setStoreId(storeId);
                request.setResponseListener(new NetworkResponseListener<List<Product>>() {
                    @Override
                    public void handleResponse(HashMap<String, String> headers,
                                               List<Product> response,
                                               Bundle metaData) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        subscriber.onError(hbError.getVolleyError() != null ? hbError.getVolleyError() : hbError);
                    }

                });

                // Ordered products go through sendSessionRequest rather than sendRequest, as do
                // the store recommendations below.
                networkService.sendSessionRequest(request);
            }
        });
    }

    /**
     * Sent with sendSessionRequest on each subscription; unlike the list methods above, onError
     * receives the HBError without unwrapping getVolleyError().
     */
    @Override
    public Observable<List<Product>> getStoreRecommendations(@NonNull final String storeId) {
        return Observable.create(new Observable.OnSubscribe<List<Product>>() {
            @Override
            public void call(final Subscriber<? super List<Product>> subscriber) {
                StoreRecommendationsRequest request = new StoreRecommendationsRequest(storeId);
                request.setResponseListener(new NetworkResponseListener<List<Product>>() {
                    @Override
                    public void handleResponse(HashMap<String, String> headers,
                                               List<Product> response,
                                               Bundle metaData) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        subscriber.onError(hbError);
                    }
                });
                networkService.sendSessionRequest(request);
            }
        });
    }

    /**
     * Barcode lookup that may return several products; storeId and barcode go into the
     * constructor, and the emitter listener delivers the list or the error.
     */
    @Override
    public Observable<List<Product>> getProduct(@NonNull final String storeId, final String storeType, @NonNull final String barcode) {
        return HBObservable.createDefaultObservable(new Action1<Emitter<List<Product>>>() {
                    @Override
                    public void call(Emitter<List<Product>> emitter) {
                        GetProductByBarcodeRequest request = new GetProductByBarcodeRequest(storeId, barcode);
                        request.setResponseListener(new EmitterNetworkResponseListener<List<Product>>(emitter));
                        // storeType is applied only when it is neither null nor empty.
                        if (!TextUtils.isEmpty(storeType)) {
                            request.setStoreType(storeType);
                        }
                        networkService.sendRequest(request);
                    }
                }
        );
    }

    /**
     * An empty or null productId returns Observable.empty(), which completes without emitting
     * anything; compare getOrderedProductByStoreId, which emits an empty list instead. storeId is
     * not checked.
     */
    @Override
    public Observable<List<Product>> getRecommendationProducts(final String storeId, final String productId) {
        if (TextUtils.isEmpty(productId)) {
            return Observable.empty();
        }

        return Observable.create(new Observable.OnSubscribe<List<Product>>() {
            @Override
            public void call(final Subscriber<? super List<Product>> subscriber) {
                // storeId goes into the constructor and productId in through a setter; the
                // listener below unwraps errors like the list methods.
                RecommendationProductsRequest recommendationProductsRequest = new RecommendationProductsRequest(storeId);
                recommendationProductsRequest.setProductId(productId);
                recommendationProductsRequest.setResponseListener(new NetworkResponseListener<List<Product>>() {

                    @Override
                    public void handleResponse(HashMap<String, String> headers,
                                               List<Product> response,
                                               Bundle metaData) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        subscriber.onError(hbError.getVolleyError() != null ? hbError.getVolleyError() : hbError);
                    }
                });

                // The login check runs at subscription time, not when this method is called, so it
                // reflects the session state when the request is actually sent.
                if (session.isLoggedIn()) {
                    networkService.sendSessionRequest(recommendationProductsRequest);
                } else {
                    networkService.sendRequest(recommendationProductsRequest);
                }
            }
        });
    }
}
