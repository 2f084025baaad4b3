/*
 * Loads and shows the products of one category within a brand's store. create stores the arguments
 * in a bundle; initData, called through the base class, reads them back, sets the brand and
 * configures the shared productListView. getData then fetches a page at the given offset by
 * combining the category's products with the store's deal cache, and passes both to the list view.
 * The categoryId field is the shared state: while it is null no request is made.
 */
package com.dornemex.consumer.ui;

import android.os.Bundle;
import android.util.Pair;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.StoreDealCache;
import com.dornemex.core.network.HBError;
import com.dornemex.core.service.ProductService;

import java.util.List;

import rx.Observable;

public class CategoryProductListFragment extends BaseProductListFragment {
    private Integer categoryId;

    public static CategoryProductListFragment create(Brand brand, int categoryId, TrackingData trackingData, DeliveryOption deliveryOption) {
        CategoryProductListFragment categoryProductListFragment = new CategoryProductListFragment();
        Bundle bundle =  new Bundle();
        bundle.putInt("CATEGORY_ID_ARG", categoryId);
        bundle.putParcelable("BRAND_ARG", brand);
        bundle.putParcelable("TRACKING_DATA_ARG", trackingData);
        bundle.putSerializable("DELIVERY_OPTION_ARG", deliveryOption);
        categoryProductListFragment.setArguments(bundle);
        return categoryProductListFragment;
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() == null) {
            return;
        }
        TrackingData trackingData = (TrackingData) getArguments().getParcelable("TRACKING_DATA_ARG");
        Brand brand = getArguments().getParcelable("BRAND_ARG");
        DeliveryOption deliveryOption = (DeliveryOption) getArguments().getSerializable("DELIVERY_OPTION_ARG");
        // The tracking data argument must be present, because its views are read without a null
        // check.
        String previousView = trackingData.getPreviousView();
        String currentView = trackingData.getCurrentView();
        setBrand(brand);
        categoryId = getArguments().getInt("CATEGORY_ID_ARG", -1);
        // -1 is both the default when the key is absent and a possible passed value; either way it
        // becomes null, so getData requests nothing.
        if (categoryId == -1) {
            categoryId = null;
        }

        productListView.setFromSearchLabel("Search Department Page");
        productListView.setTrackingData(trackingData);
        productListView.setPreviousView(previousView);
        productListView.setCurrentView(currentView);
        productListView.setDeliveryOption(deliveryOption);
    }

    @Override
    protected void getData(final int offset) {
        super.getData(offset);
        if (categoryId != null) {
            loadProducts(offset, categoryId);
        }
    }

    @Override
    protected String getCurrentViewIdForTracking() {
        return ("Search Result View");
    }

    @Override
    protected String getPreviousViewIdForTracking() {
        return ("Store Page");
    }

    private void loadProducts(final int offset, Integer categoryId) {
        if (categoryId==null)
            return;
        // Needs the brand set in initData; its store id scopes both the product query and the deal
        // cache.
        String storeId = getBrand().getStoreId();
        ProductService productService = ApplicationEx.getInstance().getNetworkService().getProductService();
        IRepository repository = Repository.getInstance();
        // zip waits for one item from each source and emits them together as a pair, so products
        // are shown only once both the page and the deal cache have arrived; an error from either
        // source goes to handleError.
        Observable.zip(
                productService.getProductsByCategoryIdObs(String.valueOf(categoryId), storeId, offset),
                repository.fetchStoreDealCache(storeId, false),(products, storeDealCache) -> Pair.create(products,storeDealCache))
                .subscribe(pair -> showProducts(offset, pair),this::handleError);
    }

    private void handleError(Throwable throwable){
        // Only HBError failures reach the refresh error handling; any other throwable is dropped
        // without feedback.
        if (throwable instanceof HBError) {
            handleRefreshError((HBError) throwable);
        }
    }


    private void showProducts(int offset, Pair pair){
        productListView.setProducts(getBrand(), (List) pair.first, (StoreDealCache) pair.second, offset);
    }
}
