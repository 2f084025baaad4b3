/*
 * Contract the search presenter drives: the tab positions and delivery of the resolved dishes
 * variant.
 */
package com.dornemex.consumer.ui.search;

import com.dornemex.consumer.ui.BaseView;

public interface FoodSearchView extends BaseView {
    int RESTAURANTS_TAB_POSITION = 0;
    int DISHES_TAB_POSITION = 1;

    void setDishesFeatureToggleVariant(String variant);
}
