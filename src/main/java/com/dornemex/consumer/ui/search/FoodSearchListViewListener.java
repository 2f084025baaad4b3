/*
 * Provides a no-op implementation of every FoodSearchListView.Listener callback, so a caller can
 * subclass it anonymously and override only the events it cares about, as
 * RestaurantsSearchFragment does for tag and restaurant clicks.
 */
package com.dornemex.consumer.ui.search;

import androidx.annotation.NonNull;

import com.dornemex.core.data.model.Banner;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Tag;

/**
 * Each method body is empty, so any callback a subclass does not override is silently ignored
 * rather than failing.
 */
public class FoodSearchListViewListener implements FoodSearchListView.Listener {

    @Override
    public void onTagClick(Tag tag) {

    }

    @Override
    public void onRestaurantClick(Brand brand, boolean fromSuggestion, int position) {

    }

    @Override
    public void onSeeMenuClick(Brand brand) {

    }

    @Override
    public void onDishClick(Product product, boolean isAd, int position) {

    }

    @Override
    public void onPullToRefresh() {

    }

    @Override
    public void onLoadMore(int page) {

    }

    @Override
    public void onShopListScrolling(boolean isDown) {

    }

    @Override
    public void onPopularDishClick(String sessionId) {

    }

    @Override
    public void onViewMoreExpanded(boolean isExpanded, int visibleCount, Brand brand, int position) {
    }

    @Override
    public void onClickBanner(@NonNull Banner banner) {

    }
}
