/*
 * Shows a horizontal strip of recommended products on the cart screen and logs an impression for
 * each product that scrolls into view. The constructor configures the RecyclerView and attaches
 * the scroll listener. bind either hides the row when the item has no brand, or builds a fresh
 * adapter and loads category and recommendation into trackingProperties. The scroll listener then
 * reads that adapter and those properties and stores the scroll offset in the bound item. It
 * submits one "Product Impression" per product id through trackManager.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.cart.CartTabItemRecommendation;
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedProductRecyclerViewAdapter;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedProductViewHolder;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartRecommendation;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.StoreDealCache;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CartRecommendationViewHolder extends BaseRecyclerViewHolder <CartTabItemRecommendation> {
    private static final String logTag = "CartRecommendationViewHolder";
    @BindView(R.id.product_details_recommendation_recycler_view)
    RecyclerView            recommendationRecyclerView;
    @BindView(R.id.cart_recommendation_container)
    View                    container;
    private CartTabItemRecommendation       tabItem;
    /**
     * One object is shared by every impression: each submit overwrites productId in it, alongside
     * the category and recommendation written by bind.
     */
    private PropertyData                    trackingProperties = new PropertyData();
    private TrackManager trackManager;
    /**
     * Ids already reported; the list is only ever added to, so an id is reported at most once per
     * holder instance, and contains() scans it linearly.
     */
    private List<Integer>                   trackedProductIds = new ArrayList<>();
    private RecyclerView.OnScrollListener scrollListener        = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy){
            int index;
            Product product = null;

            super.onScrolled(recyclerView, dx, dy);
            // Callbacks with dx == 0 are skipped, so only horizontal movement updates the offset
            // or logs impressions.
            if (tabItem != null && dx != 0) {
                // The offset accumulates dx and is clamped at 0: at 120, a scroll of dx = -200
                // gives max(0, -80) = 0.
                tabItem.setRecyclerViewScrollPosition(Math.max(0, tabItem.getRecyclerViewScrollPosition()+dx));
                CuratedProductRecyclerViewAdapter adapter = (CuratedProductRecyclerViewAdapter)recyclerView.getAdapter();
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                // The checked range runs from the first partly visible item to the last fully
                // visible one; with first 2 and last 4, items 2, 3 and 4 are checked.
                index = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                while (index <= lastVisiblePosition) {
                    product = adapter.getItem(index);
                    // Null items are skipped, and a product is logged only the first time its id
                    // is seen.
                    if (product != null && !trackedProductIds.contains(product.getId())) {
                        trackingProperties.put("productId", product.getId());
                        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Product Impression", trackingProperties);
                        trackedProductIds.add(product.getId());
                    }
                    ++index;
                }
            }
        }
    };

    public CartRecommendationViewHolder(ViewGroup parent) {
        super(R.layout.item_product_details_recommendation, parent);
        // The layout is horizontal and not reversed, which is why the scroll listener reacts to
        // dx.
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recommendationRecyclerView.setHasFixedSize(true);
        recommendationRecyclerView.setLayoutManager(layoutmanager);
        recommendationRecyclerView.addItemDecoration(new CuratedProductViewHolder.ItemDecorator(getContext()));
        recommendationRecyclerView.addOnScrollListener(scrollListener);
        trackManager = new TrackManager();
    }

    @Override
    public void bind(CartTabItemRecommendation item) {
        // tabItem is stored before the brand check, so scrolling updates the offset of whichever
        // item is bound, even a hidden one.
        tabItem = item;
        if (item.getBrand() == null) {
            LogUtils.d(logTag, "Brand is null");
            container.setVisibility(View.GONE);
        }
        else {
            container.setVisibility(View.VISIBLE);
            bindRecommendation(item.getCartRecommendation(), item.getBrand(), item.getStoreDealCache());
            // Category and recommendation are written into the shared properties on every visible
            // bind, replacing values from a previously bound item.
            trackingProperties.putCategory("Cart Page Recommendation");
            trackingProperties.putRecommendation(item.getCartRecommendation());
        }
    }

    /**
     * A new adapter is built on every call, replacing any previous list. Its TrackingData records
     * Store Page as the previous view and Cart Page as the current one, along with the
     * recommendation's experiment details and recommender name, and marks it as coming from a cart
     * recommendation.
     */
    private void bindRecommendation(CartRecommendation cartRecommendation, Brand brand, StoreDealCache storeDealCache) {
        TrackingData trackingdata = new TrackingData.TrackingDataBuilder()
                .setPreviousView("Store Page")
                .setCurrentView("Cart Page")
                .setExperimentListString(Collections.singletonList(cartRecommendation.getExperimentDetails()))
                .setRecommenderName(cartRecommendation.getRecommenderName())
                .setFromCartRecommendation(true)
                .build();
        CuratedProductRecyclerViewAdapter adapter = new CuratedProductRecyclerViewAdapter(
                getContext(), brand, cartRecommendation.getProducts(), storeDealCache, -1,
                "Cart Recommendation", true, trackingdata);
        recommendationRecyclerView.setAdapter(adapter);
    }
}
