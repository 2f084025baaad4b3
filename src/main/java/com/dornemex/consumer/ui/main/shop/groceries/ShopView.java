/*
 * Callbacks the shop presenter drives: brand and department load results, product page refreshes
 * paired with the store deal cache, cart changes, header slot text and loyalty spending. It also
 * supplies the Context used for strings and slot text.
 */
package com.dornemex.consumer.ui.main.shop.groceries;

import android.content.Context;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.StoreDealCache;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;

import java.util.ArrayList;

public interface ShopView extends BaseView {
    void onUpdateBrandInfo(Department selectedDepartment, Brand brand);
    void onUpdateBrandInfoError(Brand brand);
    void onRefreshProductSuccess(Brand brand, ArrayList<Product> departments, StoreDealCache storeDealCache, int page);
    void onRefreshProductError(Throwable throwable);
    void onCartDataChanged(CartData cartData);
    void setBrandHeaderInfo(String text);
    void onFetchLoyaltyData(LoyaltySpending loyaltyResult);
    Context getContext();
}
