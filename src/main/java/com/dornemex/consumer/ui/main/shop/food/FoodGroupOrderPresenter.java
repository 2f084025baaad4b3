/*
 * A FoodShopPresenter for group orders. It applies the brand and the default department once the
 * base presenter is built. It overrides the extra-data hook to load loyalty spending and push it
 * to the view.
 */
package com.dornemex.consumer.ui.main.shop.food;

import androidx.annotation.NonNull;

import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.IncrementalSpendingController;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.model.FoodShopMenu;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;
import com.dornemex.core.service.BrandService;
import com.dornemex.core.service.DiningVoucherService;
import com.dornemex.core.service.StoreService;
import com.dornemex.core.service.TimeSlotService;

import rx.Observable;

public class FoodGroupOrderPresenter extends FoodShopPresenter {

    public FoodGroupOrderPresenter(Address address,
                                   Brand brand,
                                   Department department,
                                   @NonNull FoodShopView view,
                                   @NonNull FoodShopMenu foodShopMenu,
                                   @NonNull BrandService brandService,
                                   @NonNull StoreService storeService,
                                   @NonNull DiningVoucherService diningVoucherService,
                                   @NonNull TimeSlotService timeSlotService,
                                   @NonNull Repository repo,
                                   @NonNull CartManager cartManager,
                                   @NonNull MembershipManager membershipManager,
                                   @NonNull Session session,
                                   @NonNull IncrementalSpendingController incrementalSpendingController) {
        super(view, brandService, storeService, diningVoucherService, timeSlotService, foodShopMenu, repo, cartManager, membershipManager, session, incrementalSpendingController);
        // Applied after the base constructor, so these values are set on an already initialised
        // presenter.
        setBrand(brand);
        setDefaultDepartment(department);
    }

    @Override
    protected Observable<Boolean> fetchExtraData() {
        // Each loyalty result is forwarded to the view as a side effect and then mapped to true,
        // so the stream only reports success as a Boolean.
        return getIncrementalSpendingController().fetchLoyaltySpendingWithLoyaltyObs()
            .map(this::onLoyaltyFetched);
    }

    private Boolean onLoyaltyFetched(LoyaltySpending loyaltySpending) {
        getView().onFetchLoyaltyData(loyaltySpending);
        return true;
    }
}
