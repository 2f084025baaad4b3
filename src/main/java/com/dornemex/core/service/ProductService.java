/*
 * Declares the product lookups the app can request, keyed by city, store, department, category or
 * product ids, an address and usually a page number. Several lookups exist in two forms: one
 * passes an ArrayList<Product> to a Callback, and one returns an rx Observable. The contract fixes
 * only parameter and result types, not paging size or error behaviour.
 */
package com.dornemex.core.service;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.network.response.ProductListResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public interface ProductService {

    void getProductsByDepartment(String cityId, String departmentId, int page,
                                 Callback<ArrayList<Product>> productCallback);

    /**
     * Takes the same parameters as getProductsByDepartmentObs but pairs the product list with an
     * Integer.
     */
    Observable<Pair<ArrayList<Product>, Integer>> getDepartmentProductsWithCount(String cityId, String areas, String departmentId, String categoryId, int page);

    void getProductsByCategoryId(String cityId, String categoryId, int page,
                                 Callback<ArrayList<Product>> productCallback);

    Observable<ArrayList<Product>> getProductsByCategoryIdObs(String cityId, String categoryId, int page);

    void getDealProductsByStoreId(String storeId, String departmentTag, int page,
                                  Callback<ArrayList<Product>> productCallback);

    Observable<ArrayList<Product>> getProductsByDepartmentObs(String cityId, String areas, String departmentId, String categoryId, int page);

    Observable<ArrayList<Product>> getDealProductsByStoreIdObs(String storeId, String departmentTag, int page);

    Observable<ProductListResponse> getDealProductsTrendsByStoreIdObs(String storeId, int page);

    /**
     * This overload adds departmentTag. Both forms return the whole ProductListResponse rather
     * than a bare list.
     */
    Observable<ProductListResponse> getDealProductsTrendsByStoreIdObs(String storeId, String departmentTag, int page);

    /**
     * Service type here is the ServiceType enum, whereas the store-based lookups below take it as
     * a String.
     */
    Observable<Product> getProductById(final String storeId, final String productId, final ServiceType serviceType);

    Observable<List<Product>> getProductsByIdList(final String storeId, List<String> productIdList);

    Observable<Product> getProductByAddress(String cityId, Address address, String departmentId, ServiceType serviceType);

    Observable<ArrayList<Product>> getProductsByStoreIdObs(@NonNull Address address, String departmentId, int page, @NonNull String serviceType);

    void getProductsByStoreId(@NonNull Address address, String departmentId, int page, @NonNull String serviceType, Callback<ArrayList<Product>> productCallback);

    Observable<List<Product>> getRecommendationProducts(String cityId, String productId);

    Observable<List<Product>> getStoreRecommendations(@NonNull String cityId);

    /**
     * Although one productId is given, the result is typed as a List of products.
     */
    Observable<List<Product>> getProduct(@NonNull String cityId, String areas, @NonNull String productId);

    Observable<List<Product>> getOrderedProductByStoreId(String storeId);

}
