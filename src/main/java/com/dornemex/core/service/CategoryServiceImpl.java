/*
 * Fetches categories over the network, either one Category by id or a list by department id. Each
 * Callback method builds a request object and attaches a NetworkResponseListener that forwards the
 * parsed response or the HBError to the callback. It then hands the request to the inherited
 * networkService. The Observable methods wrap the Callback methods in Observable.create, so no
 * request is sent until someone subscribes, and each subscription sends its own request.
 */
package com.dornemex.core.service;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.core.data.model.Category;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.FetchCategoriesByDepartmentRequest;
import com.dornemex.core.network.request.FetchCategoriesByIdRequest;
import com.dornemex.core.session.BaseSession;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

public class CategoryServiceImpl extends BaseServiceImpl implements CategoryService {

    public static final String FIELDS_FEATURED_PRODUCTS = "featured_products";
    public static final String FIELDS_PRODUCTS = "products";
    /**
     * Joins the two field names with a comma, giving "featured_products,products".
     */
    public static final String FIELDS_DEFAULT = FIELDS_FEATURED_PRODUCTS + "," + FIELDS_PRODUCTS;
    
    /**
     * Both dependencies go to BaseServiceImpl, which supplies the networkService used by both
     * requests here.
     */
    public CategoryServiceImpl(NetworkServiceBase networkService, BaseSession session) {
        super(networkService, session);
    }

    @Override
    public void getCategoriesById(String categoryId, final Callback<Category> callback) {
        FetchCategoriesByIdRequest request = new FetchCategoriesByIdRequest();
        request.setCategoryId(categoryId);
        // The by-id lookup always asks for FIELDS_DEFAULT, and callers cannot choose other fields
        // on this path.
        request.setFields(FIELDS_DEFAULT);
        request.setResponseListener(new NetworkResponseListener<Category>() {
            @Override
            public void handleResponse(HashMap<String, String> headers, Category response, Bundle bundle) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(HBError error) {
                callback.onError(error);
            }
        });
        // Sent through sendSessionRequest, while the department lookup uses sendRequest.
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<Category> getCategoriesByIdObs(final String categoryId) {
        // Emits one Category and then calls onCompleted.
        return Observable.create(new Observable.OnSubscribe<Category>() {
            @Override
            public void call(final Subscriber<? super Category> subscriber) {
                getCategoriesById(categoryId, new Callback<Category>() {
                    @Override
                    public void onSuccess(Category category) {
                        subscriber.onNext(category);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        // Subscribers receive the Volley error held inside the HBError, not the
                        // HBError itself. CountryServiceImpl differs here, since it passes the
                        // HBError on.
                        subscriber.onError(error.getVolleyError());
                    }
                });
            }
        });
    }

    @Override
    public void getCategoriesByDepartmentIdAndFields(@NonNull String id,
                                                     @Nullable String fields,
                                                     final Callback<ArrayList<Category>> callback) {
        FetchCategoriesByDepartmentRequest request = new FetchCategoriesByDepartmentRequest();
        request.setDepartmentId(id);
        // Always asks for categories that have products, and this flag is not open to callers.
        request.setHasProduct(true);
        // fields is passed on as given, null included, and FIELDS_DEFAULT is not applied here.
        request.setFields(fields);
        request.setResponseListener(new NetworkResponseListener<ArrayList<Category>>() {

            @Override
            public void handleResponse(HashMap<String, String> headers, ArrayList<Category> response, Bundle bundle) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(HBError error) {
                callback.onError(error);
            }
        });
        networkService.sendRequest(request);
    }

    @Override
    public Observable<ArrayList<Category>> getCategoriesByDepartmentIdAndFieldsObs(@NonNull final String id,
                                                                                   @Nullable final String fields) {
        // Same as the by-id form: one onNext, then onCompleted.
        return Observable.create(new Observable.OnSubscribe<ArrayList<Category>>() {
            @Override
            public void call(final Subscriber<? super ArrayList<Category>> subscriber) {
                getCategoriesByDepartmentIdAndFields(id, fields, new Callback<ArrayList<Category>>() {
                    @Override
                    public void onSuccess(ArrayList<Category> categories) {
                        subscriber.onNext(categories);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        // Unwraps to the Volley error in the same way as the by-id stream.
                        subscriber.onError(error.getVolleyError());
                    }
                });
            }
        });
    }
}
