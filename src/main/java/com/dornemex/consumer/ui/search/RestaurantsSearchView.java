/*
 * Callbacks the search presenter uses to fill, clear or empty the list, to format a matched query,
 * and to check whether its tab is current.
 */
package com.dornemex.consumer.ui.search;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.consumer.ui.search.adapter.FoodSearchAdapter;

import java.util.List;

public  interface RestaurantsSearchView extends BaseView {
    void setAdapterItems(List<FoodSearchAdapter.Item> foodSearchItems, String searchQuery);
    void clearAdapterItems();
    void showEmptyView(String searchQuery);
    String getFormattedMatchingText(String query);
    boolean isCurrentTab();
}
