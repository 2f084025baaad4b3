/*
 * Provides the shared behavior for fragments that show a paged product list. It inflates the list
 * layout, binds the ProductListView, routes that view's callbacks back into this fragment, and
 * loads page 1 as soon as the view exists. A load goes refresh(page), then startRefresh on the
 * view, then getData(page); subclasses override getData and report back through handleFetchedData
 * or handleRefreshError. Cart changes reach the list only while the fragment is resumed, because
 * the cart listener is added in onResume and removed in onPause. Subclasses supply the previous
 * and current view ids used for tracking, both in the list and in the product details they open.
 */
package com.dornemex.consumer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.app.BaseLinkHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.product.ProductDetailsActivity;
import com.dornemex.consumer.view.ProductListView;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.network.HBError;
import com.dornemex.core.utils.LogUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the swipe-refresh listener and as a cart change listener; cartManager and TAG are
 * inherited from BaseFragment.
 */
public abstract class BaseProductListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        CartManager.CartDataChangedListener {

    /**
     * Filled by ButterKnife in onViewCreated and null before that, so refresh, handleFetchedData,
     * setRefreshingIndicator and onCartDataChanged need the view to exist.
     */
    @BindView(R.id.product_list)
    ProductListView productListView;

    private String departmentName;

    /**
     * Optional host callback; when set it takes over swipe refreshes and receives refresh errors.
     */
    private Listener listener;

    /**
     * Read in onViewCreated, so it must be set before the view is created or inside initData to
     * reach the list.
     */
    private Brand brand;

    /**
     * Read only when an item is clicked and passed unchanged to product details; may be null.
     */
    private DeliveryOption deliveryOption;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_product_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding has to come first, because every following line uses productListView.
        ButterKnife.bind(this, view);
        // This subclass hook runs before the brand and tracking ids are pushed to the list, so a
        // subclass can prepare them here.
        initData();
        productListView.setBrand(brand);
        productListView.setPreviousView(getPreviousViewIdForTracking());
        productListView.setCurrentView(getCurrentViewIdForTracking());

        // Pull-to-refresh reloads page 1 and load-more fetches the page it is given; quantity and
        // add callbacks are ignored, and removals are only tracked.
        productListView.setListener(new ProductListView.Listener() {

            @Override
            public void onPullToRefresh() {
                BaseProductListFragment.this.refresh();
            }

            @Override
            public void onLoadMore(int page) {
                BaseProductListFragment.this.refresh(page);
            }

            @Override
            public void onIncreaseQuantity(Product product, int position) {
                // not used
            }

            @Override
            public void onDecreaseQuantity(Product product, int position) {
                // not used
            }

            @Override
            public void onAddItem(String type, String source, String screenName,
                                  @NonNull Product item,
                                  int position) {
                // not used
            }

            @Override
            public void onRemoveItem(String type, String screenName, String source,
                                     @NonNull Product item, int position) {
                trackRemoveItem(type, screenName, source, item, position);
            }

            @Override
            public void onNotifyMe(String from, String brandId, String productId, String source,
                                   String previousView) {
                BaseProductListFragment.this.notifyMe(from, brandId, productId, source, previousView);
            }

            @Override
            public void onItemClick(Brand brand, Product product, int position, final String source, final TrackingData trackingData) {
                // Takes a snapshot of the cart before details open, falling back to 0 units and a
                // 0.00 amount when the cart manager or its data is missing; the amount uses the
                // session's membership pricing flag.
                int previousUnits = cartManager != null && cartManager.getCartData() != null ?
                        cartManager.getCartData().getTotalItemsQuantity() : 0;
                float cartAmount = cartManager != null && cartManager.getCartData() != null ?
                        cartManager.getCartData().getLocalTotalPrice(Session.getInstance().isDornemexMember()) : 0.00f;
                TrackingData cloneTrackingData = null;
                try {
                    // Works on a clone, so the TrackingData handed in by the list view keeps its
                    // own fields. If the clone or a setter throws, including a
                    // NullPointerException for null trackingData, the error is logged and details
                    // open with null or partly filled tracking data.
                    cloneTrackingData = (TrackingData) trackingData.clone();
                    cloneTrackingData.setBrand(brand);
                    cloneTrackingData.setProduct(product);
                    cloneTrackingData.setFromProductSearch(false);
                    cloneTrackingData.setPreviousView(getPreviousViewIdForTracking());
                    cloneTrackingData.setCurrentView(getCurrentViewIdForTracking());
                    cloneTrackingData.setPreviousUnits(previousUnits);
                    cloneTrackingData.setPreviousCartAmount(cartAmount);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.getMessage());
                }
                // Details always open, even if building the tracking data failed.
                ProductDetailsActivity.launch(getActivity(), brand, product, position,
                        source, null, null, null, BaseLinkHandler.Source.APP, false, cloneTrackingData, deliveryOption);
            }
        });

        // Initial load of page 1 once the view is bound.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause so the cart manager never calls back into a paused
        // fragment.
        cartManager.addCartDataChangedListeners(this);
    }

    @Override
    public void onPause() {
        cartManager.removeCartDataChangedListeners(this);
        super.onPause();
    }

    /**
     * Hook that runs during onViewCreated, after binding and before the list is configured.
     */
    protected void initData() {
        //no-op for default behavior
    }

    /**
     * Handles the fetched product items, but forbid pagination. This implements
     * the method of {@link #handleFetchedData(List, int)} with the current page == 1.
     *
     * @param items The fetched product items.
     */
    protected void handleFetchedData(List<ProductListView.Item> items) {
        handleFetchedData(items, 1);
    }

    /**
     * Handles the fetched product items with pagination, and forward this to the slot in
     * product list view.
     *
     * @param items       the fetched product items.
     * @param currentPage the current page.
     */
    protected void handleFetchedData(List<ProductListView.Item> items, int currentPage) {
        productListView.setItems(items, currentPage);
    }

    /**
     * The refresh indicator stops whether or not a host listener is set; the error itself goes
     * only to the listener.
     */
    protected void handleRefreshError(HBError e) {
        productListView.stopRefresh();
        if (listener != null) {
            listener.onRefreshError(e);
        }
    }

    public void setDepartmentName(final String departmentName) {
        this.departmentName = departmentName;
    }

    public void refresh() {
        refresh(1);
    }

    /**
     * Marks the page as loading on the view before asking for data, so a synchronous getData that
     * calls handleFetchedData still runs after startRefresh.
     */
    public void refresh(int page) {
        productListView.startRefresh(page);
        getData(page);
    }

    /**
     * Empty in the base class; subclasses load the page here and finish with handleFetchedData or
     * handleRefreshError.
     */
    protected void getData(int page) {
        // no implementation
    }

    private void notifyMe(String from, String brandId, String skuProductId, String source,
                          String previousView) {
        // Does nothing when the base fragment's isSafe check fails.
        if (!isSafe()) {
            return;
        }

        // The request runs on the IO scheduler and its result is handled on the main thread; both
        // outcomes are only logged.
        ApplicationEx.getInstance().getNetworkService()
                .getBrandService()
                .notifyMeObs(brandId, String.valueOf(skuProductId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> onNotifyMeSuccess(result),
                        (e) -> onNotifyMeError(e));

        // The tracking event fires right after subscribing, without waiting, so it is recorded
        // even when the request fails.
        AnalyticsHandler.getInstance().trackNotifyMe(from, brandId, String.valueOf(skuProductId),
                source, previousView);
    }

    private void onNotifyMeSuccess(Response result) {
        LogUtils.d(TAG, "Notify me successful");
    }

    private void onNotifyMeError(Throwable e) {
        LogUtils.e(TAG, "Error while notify me", e);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // tracking
    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected void trackAddItem(String type, String source, String retailerId,
                                @NonNull Product product, int position) {
        //no-op
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // cart
    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected void trackRemoveItem(String type, String screenName,
                                   String categoryName, @NonNull Product product, int position) {
        // Every removal is tagged with the fixed "Product Search" label whatever screen sent it;
        // the product id is turned into a string for the event.
        AnalyticsHandler.getInstance().trackProductRemoveFromCart("Product Search", screenName,
                categoryName, null, null, String.valueOf(product.getId()),
                product.getTitle(), position, product.getPrice(), product.isSponsored(), false);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // callbacks
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onRefresh() {
        // A swipe is handed to the host listener when there is one; otherwise page 1 is reloaded
        // here.
        if (listener != null) {
            listener.onRefresh();
        } else {
            refresh();
        }
    }

    /**
     * Used for the list view and for the tracking data of any product details opened from it.
     */
    protected abstract String getPreviousViewIdForTracking();

    protected abstract String getCurrentViewIdForTracking();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setDeliveryOption(DeliveryOption deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    public interface Listener {

        void onRefresh();

        void onRefreshError(HBError bError);

    }

    @Override
    public void onCartDataChanged(CartData cartData) {
        // Called by the cart manager only between onResume and onPause, while this fragment is
        // registered.
        productListView.setCartData(cartData);
    }

    public void setRefreshingIndicator(boolean indicator) {
        productListView.setRefreshingIndicator(indicator);
    }

    public void setBrand(Brand brand) {
        // A brand set after onViewCreated is not forwarded to productListView; only getBrand sees
        // it.
        this.brand = brand;
    }

    public Brand getBrand() {
        return brand;
    }
}
