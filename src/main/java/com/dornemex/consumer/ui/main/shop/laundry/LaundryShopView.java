/*
 * Callbacks for the laundry shop screen covering loading errors, pickup and delivery times,
 * department pages, cart updates, loyalty data and search.
 */
package com.dornemex.consumer.ui.main.shop.laundry;

import androidx.annotation.StringRes;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.NextAvailableTimeslot;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;
import com.dornemex.core.network.HBError;

import java.util.List;

public interface LaundryShopView extends BaseView {
    void showSnackbarError(@StringRes int resourceId);

    void showSnackbarError(HBError hbError);

    void onCartDataUpdated(CartData cartData);

    /**
     * Receives null when no pickup or delivery slot could be fetched.
     */
    void setDeliveryTime(NextAvailableTimeslot timeslot);

    /**
     * Called only with a non-null slot, before the delivery time is known.
     */
    void setPickupTime(NextAvailableTimeslot timeslot);

    void showInvalidProductDialog();

    void launchSearchActivity(Brand brand);

    void onFetchDepartmentList(List<Department> departments);

    void onFetchLoyaltyData(LoyaltySpending loyaltySpending);

    void onLoyaltyDataEnable(boolean enable);
}
