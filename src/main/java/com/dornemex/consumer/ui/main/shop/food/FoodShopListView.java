/*
 * Operations the food shop list presenter calls on its screen: setting whole item lists, footer
 * redraws, empty state, refreshes and the toolbar title.
 */
package com.dornemex.consumer.ui.main.shop.food;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodShopListAdapter;

import java.util.List;

public interface FoodShopListView extends BaseView {

    void setAdapterItems(List<FoodShopListAdapter.Item> items);

    void clearAdapterItems();

    void showEmptyView(boolean noBrands);

    void refreshFooterView();

    void refresh();

    void updateToolBarTitle(String serviceTitle);
}
