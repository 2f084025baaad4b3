/*
 * Callbacks the curated-shop presenter uses to push brand, department, section, cart and loyalty
 * updates to the screen, plus the context and current department name it reads back.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated;

import android.content.Context;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedShopAdapter;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;

import java.util.List;

public interface CuratedShopView extends BaseView {

    void onCartDataChanged(CartData cartData);

    void onBrandUnavailable();

    void onQueryBrandError(Throwable error);

    /**
     * Receives section batches of up to four; it may be called several times before
     * onQueryBrandCompleted or onQueryBrandError ends a load.
     */
    void onQueryBrandSuccess(List<CuratedShopAdapter.Item> items);

    void onQueryBrandCompleted();

    void showNetworkError(Throwable e);

    void onFetchLoyaltyData(LoyaltySpending loyaltySpending);

    void updateDepartmentFilter();

    void updateBrandInfo(Brand brand);

    void setBrandHeaderInfo(String value);

    Context getContext();

    String getDepartmentName();
}
