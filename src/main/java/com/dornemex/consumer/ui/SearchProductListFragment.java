/*
 * Shows the product results for one search query inside a store. create packs the query, store id,
 * brand, tracking data and delivery option into fragment arguments, and initData unpacks them into
 * fields and pushes the tracking and delivery values onto productListView. On the first page,
 * getData zips one product search request with the store deal cache. It turns both into list
 * items, logs the search to analytics and hands the items to the base class. Failures are logged,
 * and HBError ones go on to the base refresh-error handling.
 */
package com.dornemex.consumer.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.model.CommonAttributes;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.consumer.view.ProductListView;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.StoreDealCache;
import com.dornemex.core.network.HBError;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

public class SearchProductListFragment extends BaseProductListFragment {

    /**
     * Argument keys shared by create and initData; a value only survives the round trip through
     * the Bundle if both sides use the same constant.
     */
    private static final String QUERY_ARG = "QUERY_ARG";
    private static final String BRAND_ARG = "BRAND_ARGUMENT";
    private static final String TRACKING_DATA_ARG = "TRACKING_DATA_ARG";
    private static final String DELIVERY_OPTION_ARG = "DELIVERY_OPTION_ARG";
    private static final String STORE_ID_ARG = "STORE_ID_ARG";

    private String searchQuery;
    private TrackingData trackingData;
    private DeliveryOption deliveryOption;
    private String storeId;


    /**
     * Any argument may be null, but initData dereferences the tracking data without a check, so
     * callers must pass a non-null trackingData.
     */
    public static SearchProductListFragment create(String query, final String storeId, Brand brand, TrackingData trackingData, DeliveryOption deliveryOption) {
        SearchProductListFragment fragment = new SearchProductListFragment();
        Bundle args = new Bundle();
        args.putString(QUERY_ARG, query);
        args.putString(STORE_ID_ARG, storeId);
        args.putParcelable(BRAND_ARG, brand);
        args.putParcelable(TRACKING_DATA_ARG, trackingData);
        args.putSerializable(DELIVERY_OPTION_ARG, deliveryOption);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        // Without arguments every field stays null and productListView keeps its defaults; the
        // base class setup above has still run.
        if (getArguments() == null)
            return;
        trackingData = getArguments().getParcelable(TRACKING_DATA_ARG);
        setBrand((Brand) getArguments().getParcelable(BRAND_ARG));
        deliveryOption = (DeliveryOption) getArguments().getSerializable(DELIVERY_OPTION_ARG);
        searchQuery = getArguments().getString(QUERY_ARG);
        storeId = getArguments().getString(STORE_ID_ARG);
        // trackingData must be non-null here; its previous and current view names are copied onto
        // the list view along with the object itself.
        String previousView = trackingData.getPreviousView();
        String currentView = trackingData.getCurrentView();
        productListView.setFromSearchLabel("Product Page");
        productListView.setTrackingData(trackingData);
        productListView.setPreviousView(previousView);
        productListView.setCurrentView(currentView);
        productListView.setDeliveryOption(deliveryOption);
    }

    @Override
    protected void getData(final int page) {
        super.getData(page);
        // Results come from the single request made for page 1, so any later page is answered at
        // once with an empty list instead of a second network call.
        if (page > 1) {
            handleFetchedData(Collections.emptyList(), page);
            return;
        }
        // zip waits for both the product list and the deal cache before calling mapProductsToItems
        // once, so items are never built without deal data; an error from either source skips the
        // mapping and goes to onFetchError.
        Observable
            .zip(
                fetchAllProducts(ApplicationEx.getInstance().getNetworkService()),
                Repository.getInstance().fetchStoreDealCache(storeId, false),
                this::mapProductsToItems)
            .subscribe(
                items -> onProductsFetched(page, items),
                this::onFetchError);
    }

    @NonNull
    private List mapProductsToItems(ArrayList<Product> products, StoreDealCache storeDealCache) {
        return toProductItems(products, storeDealCache);
    }

    private void onProductsFetched(int page, List<ProductListView.Item> items) {
        handleFetchedData(items, page);
    }

    /**
     * Every failure is logged with the query and store id, but only HBError instances reach
     * handleRefreshError; other throwables are only logged.
     */
    private void onFetchError(Throwable e) {
        LogUtils.e(TAG, "Error while fetching all products for searchQuery=" + searchQuery + " in storeId=" + storeId, e);
        if (e instanceof HBError) {
            handleRefreshError((HBError) e);
        }
    }

    @NonNull
    private List<ProductListView.Item> toProductItems(ArrayList<Product> products, StoreDealCache storeDealCache) {
        trackSearchResults(products);
        List<ProductListView.Item> productItems = new ArrayList<>();
        for (Product p : products) {
            productItems.add(new ProductListView.Item.ProductItem(getBrand(), p, storeDealCache));
        }
        return productItems;
    }

    private Observable<ArrayList<Product>> fetchAllProducts(NetworkService networkService) {
        // The current address is sent only for a delivery option whose shipping mode is not
        // offline; with no delivery option or an offline mode the request carries a null address.
        final Address address = (deliveryOption != null && !ShippingMode.isOfflineMode(deliveryOption.getShippingMode())) ? getSession().getCurrentAddress() : null;
        final String advertisingId = CommonAttributes.getInstance().getAdvertisingId();
        String userId = getSession().getUserId();
        // The store id here comes from the brand, while the deal cache in getData is keyed by the
        // storeId argument; compose applies the RxUtils computation/main scheduler transformer
        // before zip subscribes.
        return networkService.getAllSearchProducts(getBrand().getStoreId(), searchQuery, address, getSession().getCurrentServiceType(), advertisingId, userId)
            .compose(RxUtils.applyComputationMainSchedulers());
    }

    private void trackSearchResults(ArrayList<Product> products) {
        // Stores a summary string of the fetched products on trackingData before the search event
        // is sent, so the event carries it.
        trackingData.setProductListString(TrackingUtils.getProductListString(products));
        AnalyticsHandler.getInstance().trackProductSearchFunction(searchQuery, "All Results", trackingData.getProductRank(), null, trackingData);
    }

    @Override
    protected void trackRemoveItem(String storeId, String storeName, String businessType, @NonNull Product product, int currentQty) {
        AnalyticsHandler.getInstance()
                .trackProductRemoveFromCart("Product Page", storeName, businessType, null, null, String.valueOf(product.getId()), product.getTitle(), currentQty, product.getPrice(), product.isSponsored(), false);
    }

    @Override
    protected void trackAddItem(String storeId, String storeName, String businessType, @NonNull Product product, int currentQty) {
    }

    @Override
    protected String getCurrentViewIdForTracking() {
        return "Search Result View";
    }

    @Override
    protected String getPreviousViewIdForTracking() {
        return "Store Page";
    }
}
