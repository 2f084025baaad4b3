/*
 * Declares the callbacks a food shop screen offers to the code that drives it. They cover showing
 * a brand and its dining voucher, delivery details and their loading state, shared-cart and
 * loyalty results, paged departments and products, and dialogs and errors. Extending BaseView adds
 * that interface's contract to every implementer. Nothing here fixes a call order; each
 * implementation decides how a callback changes the screen.
 */
package com.dornemex.consumer.ui.main.shop.food;

import androidx.annotation.NonNull;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Category;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;

import java.util.ArrayList;
import java.util.HashSet;

public interface FoodShopView extends BaseView {
    void setBrand(@NonNull Brand brand);

    void updateDiningVoucher(DiningVoucher diningVoucher);

    void openTimePickDialog(Brand brand);

    void showDeliveryInfo(DeliveryOption deliveryOption);

    void showDeliveryInfoLoadingView();

    void startFoodVoucherInfoActivity(DiningVoucher diningVoucher);

    void onfetchSharedCartLinkSuccess(@NonNull String sharedCartLink);

    void onFetchSharedCartFeatureToggleSuccess(boolean isSharedCartToggleEnabled);

    void onFetchLoyaltyData(LoyaltySpending loyaltySpending);

    void showEmptyView();

    void showInvalidProductDialog();

    void showSnackbarError();

    void refresh(boolean includeBrand);

    void renderViews(CartData cartData);

    void dissmissDeliveryInfoLoadingView();

    void onLoyaltyDataEnable(boolean isSuccess);

    void login();

    void joinHBMembership();

    /**
     * The count is passed through unchanged; how it limits the rebuilt list is up to the
     * implementation.
     */
    void addAllProductsToListView(final int keepingProductsCount);

    void onFetchDepartmentsSuccess(ArrayList<Category> categories, boolean hasMoreDepartments);

    /**
     * The paging values arrive with the page itself, so the implementation can tell a first page
     * from later ones and whether another page exists.
     */
    void onFetchProductsBySelectedCategorySuccess(ArrayList<Product> products, Category category, int currentPage, boolean hasMore, boolean isFirstPage);

    void showMultipleStoreDialog(String title, String message);

    /**
     * Declared to return a concrete HashSet of product ids; clearVisibleProductIds is the matching
     * reset.
     */
    HashSet<String> getVisibleProductIds();

    void showDeliveryTimeNotSetDialog();

    void showLoadingDialog();

    void dismissLoadingDialog();

    boolean isFragmentSafe();

    void onRemoveAllBrandCarts();

    void clearVisibleProductIds();
}
