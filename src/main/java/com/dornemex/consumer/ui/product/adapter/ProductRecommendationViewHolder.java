/*
 * Shows a horizontal strip of recommended products below a product's details. The strip's
 * horizontal scroll offset is kept in the bound item, so a rebound row returns to the same spot.
 * The constructor sets up the list once with a horizontal layout, an item decoration and a scroll
 * listener that adds each horizontal scroll step to the item. bind builds a new recommendation
 * adapter for the item's products. It then posts a scroll back to the saved offset, which runs
 * only while the listener reports the fragment usable.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedProductRecyclerViewAdapter;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedProductViewHolder;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.StoreDealCache;

import java.util.List;

public class ProductRecommendationViewHolder extends BaseRecyclerViewHolder<ProductDetailsAdapter.Item> {

    @BindView(R.id.product_details_recommendation_recycler_view)
    RecyclerView recommendationRecyclerView;

    /**
     * The last bound item; the scroll listener writes into it.
     */
    private ProductDetailsAdapter.Item item;
    private final DeliveryOption deliveryOption;
    private final ProductDetailsAdapter.Listener listener;

    /**
     * Adds up the pixel offset and never lets it fall below 0; e.g. scrolls of dx 120 and then
     * -50, starting from 0, store 70.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // With no item bound yet, or no horizontal movement, the saved offset is left alone.
            if (null == item || dx == 0) {
                return;
            }

            item.setRecyclerViewScrollPosition(Math.max(0, item.getRecyclerViewScrollPosition() + dx));

        }
    };

    public ProductRecommendationViewHolder(ViewGroup parent, ProductDetailsAdapter.Listener listener, DeliveryOption deliveryOption) {
        super(R.layout.item_product_details_recommendation, parent);
        this.listener = listener;
        this.deliveryOption = deliveryOption;
        LinearLayoutManager layoutManager = new LinearLayoutManager(ProductRecommendationViewHolder.this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Tells RecyclerView that adapter changes do not alter its own size, which lets it skip
        // some layout passes.
        recommendationRecyclerView.setHasFixedSize(true);
        recommendationRecyclerView.setLayoutManager(layoutManager);
        recommendationRecyclerView.addItemDecoration(new CuratedProductViewHolder.ItemDecorator(getContext()));
        recommendationRecyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void bind(ProductDetailsAdapter.Item item) {
        // Binds without a brand or tracking data; both are passed as null.
        bind(item, null, null);
    }

    public void bind(ProductDetailsAdapter.Item item, Brand brand, TrackingData trackingData) {
        this.item = item;
        // A new adapter is built on every bind instead of the old one being updated.
        addRecommendationAdapter(item.getProduct(), item.getRecommendationProducts(), item.getStoreDealCache(), brand, trackingData);
    }

    private void addRecommendationAdapter(Product baseProduct, @NonNull List<Product> products, StoreDealCache storeDealCache,
                                          final Brand brand, @Nullable TrackingData trackingData) {
        CuratedProductRecyclerViewAdapter productRecyclerViewAdapter =
                new CuratedProductRecyclerViewAdapter(
                        getContext(), brand, products, storeDealCache,
                        -1, "Product Details", baseProduct, true, trackingData);
        productRecyclerViewAdapter.setDeliveryOption(deliveryOption);
        productRecyclerViewAdapter.setDealStatusControllerListener(listener);
        recommendationRecyclerView.setAdapter(productRecyclerViewAdapter);
        // Posted so the restore runs later, once the new adapter has had a chance to lay out its
        // items.
        recommendationRecyclerView.post(this::scrollToSavedPosition);
    }

    private void scrollToSavedPosition() {
        // The restore is skipped when no item is bound or the listener reports the fragment
        // unusable.
        if (null == item || !listener.isFragmentSafe()) {
            return;
        }

        // The offset is reset first because the restoring scroll adds its own dx back to it.
        int savedPosition = item.getRecyclerViewScrollPosition();
        item.setRecyclerViewScrollPosition(0);
        // E.g. with a saved 300, the offset is set to 0, scrollBy(300, 0) fires onScrolled with dx
        // 300, and the offset is back to 300. If the strip can scroll less, the offset ends at the
        // distance actually scrolled.
        recommendationRecyclerView.scrollBy(savedPosition, 0);
    }
}
