/*
 * Callbacks the presenter uses to push voucher data, pin state and the empty state to the screen.
 */
package com.dornemex.consumer.ui.main.shop.food;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodVoucherMapAdapter;
import com.dornemex.core.data.model.DiningVoucher;

import java.util.List;

public interface FoodVoucherMapView extends BaseView {

    void setAdapterItems(List<FoodVoucherMapAdapter.Item> items);

    void setDiningVouchers(List<DiningVoucher> vouchers);

    void showConfirmView();

    void showEmptyView(boolean show);
}
