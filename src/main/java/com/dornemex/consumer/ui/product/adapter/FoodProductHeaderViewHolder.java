/*
 * Shows a product's images in a swipeable pager with a page indicator, as the header row of the
 * product detail list. bind stores the optional load-failure listener, then showImages builds a
 * fresh image pager adapter from the product's image pairs, with this holder as its failure
 * callback. When the pager adapter reports a failure, the whole photo section is hidden and the
 * listener, if present, is told.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedRecyclerViewAdapter;
import com.dornemex.consumer.view.PagerIndicatorView;
import com.dornemex.consumer.view.WrapContentHeightViewPager;
import com.dornemex.core.data.model.Product;

import java.util.List;

public class FoodProductHeaderViewHolder extends BaseRecyclerViewHolder<Product>
        implements FoodProductImagesPagerAdapter.ImageLoadFailedListener {

    @BindView(R.id.view_pager_indicator) PagerIndicatorView pagerIndicatorView;

    @BindView(R.id.view_pager) WrapContentHeightViewPager viewPager;

    @BindView(R.id.product_photo_section) ViewGroup photoSection;

    private FoodProductDetailsAdapter.LoadImageListener loadImageListener;

    /**
     * Checks pagerIndicatorView for null because clearing the view bindings sets it to null, and
     * page changes may still arrive after that.
     */
    private final CuratedRecyclerViewAdapter.CuratedOnPageChangeListener pageChangeListener
            = new CuratedRecyclerViewAdapter.CuratedOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (pagerIndicatorView == null) {
                return;
            }
            pagerIndicatorView.setSelectedIndicator(position);
        }
    };

    public FoodProductHeaderViewHolder(final ViewGroup parent) {
        super(R.layout.item_food_product_header, parent);
    }

    @Override
    public void bind(final Product item) {
        // Binds without a failure listener, so a failed load only hides the photo section.
        bind(item, null);
    }

    public void bind(final Product item,
            final FoodProductDetailsAdapter.LoadImageListener loadImageListener) {
        this.loadImageListener = loadImageListener;
        // The listener is stored before this check, so it is current even when no images are
        // shown.
        if (getContext() == null) {
            return;
        }
        showImages(item.getAssociatedImagePairList());
    }

    private void showImages(List<Pair<String, String>> associatedImageUrls) {
        final FoodProductImagesPagerAdapter adapter =
                new FoodProductImagesPagerAdapter(associatedImageUrls, this);
        // With zero or one image the indicator is hidden; with three images, for example, it is
        // given a count of 3 and shown.
        if (associatedImageUrls.size() > 1) {
            pagerIndicatorView.setIndicator(associatedImageUrls.size());
            pagerIndicatorView.setVisibility(View.VISIBLE);
        } else {
            pagerIndicatorView.setVisibility(View.GONE);
        }
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Syncs the indicator with the pager's current page right after the adapter is set,
        // because onPageSelected only fires on later changes.
        pagerIndicatorView.setSelectedIndicator(viewPager.getCurrentItem());
    }

    private void hidePhotoSection() {
        if (photoSection != null) {
            photoSection.setVisibility(View.GONE);
            if (loadImageListener != null) {
                loadImageListener.onLoadImageFail();
            }
        }
    }

    @Override
    public void onLoadImageFailed() {
        hidePhotoSection();
    }
}
