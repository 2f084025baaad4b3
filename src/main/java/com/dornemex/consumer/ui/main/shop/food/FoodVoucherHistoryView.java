/*
 * Lets the voucher history presenter replace or empty the list shown on screen, in addition to
 * BaseView.
 */
package com.dornemex.consumer.ui.main.shop.food;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodVoucherHistoryAdapter;

import java.util.List;

public interface FoodVoucherHistoryView extends BaseView  {
    void setAdapterItems(List<FoodVoucherHistoryAdapter.Item> items);

    void clearAdapterItems();
}
