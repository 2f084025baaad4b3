/*
 * Offline variant of the food shop fragment. It sets the session's shipping mode to offline,
 * builds a FoodOfflineShopPresenter with the location from its arguments, and shows a place-order
 * button. The checkout bar's look follows the cart's state. Place order sets RESULT_OK on the host
 * activity and finishes it. Loyalty, the shared cart and dining vouchers are turned off or ignored
 * here.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.model.FoodShopMenu;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.shop.habitat.FoodOfflineShopPresenter;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.habitat.model.HabitatLocation;

public class FoodOfflineShopFragment extends FoodShopFragment {

    @BindView(R.id.title)
    TextView checkoutTextView;

    @BindView(R.id.sub_title)
    TextView priceTextView;

    @BindView(R.id.place_order)
    ViewGroup placeOrderBtn;

    @BindView(R.id.view_container)
    ViewGroup checkoutContainer;

    @BindView(R.id.sub_title_container)
    ViewGroup priceContainer;

    /**
     * These argument keys must match the literals read in initPresenter and initArguments.
     */
    public static FoodOfflineShopFragment newInstance(@NonNull Brand brand, HabitatLocation.Location location) {
        FoodOfflineShopFragment fragment = new FoodOfflineShopFragment();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_BRAND", brand);
        args.putParcelable("EXTRA_LOCATION_ID", location);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The presenter is built before inflation, so it already exists when onViewCreated and
        // later callbacks run.
        initPresenter();
        return inflater.inflate(R.layout.fragment_food_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        placeOrderBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early when isSafe is false. Each refresh turns off loyalty display, clears the lists
     * and shows loading. It fetches only when both address and brand are known, refetching the
     * brand when shouldRefreshBrand says so and otherwise checking delivery and fetching
     * departments.
     */
    @Override
    public void refresh(boolean clearData) {
        if (!isSafe()) {
            return;
        }

        foodProductListView.setLoyaltyEnable(false);

        // Only a full refresh empties the presenter's menu; otherwise cached menu data is kept for
        // the fetch.
        if (clearData) {
            presenter.getFoodShopMenu().clear();
        }

        foodProductListView.clearItems();
        showLoadingView();
        foodCategoryListView.clearItems();
        foodCategoryListView.hide();
        foodCategoryFilterView.setArrowDirection(true);

        if (presenter.getAddress() != null && presenter.getBrand() != null) {
            if (shouldRefreshBrand()) {
                presenter.fetchBrand(clearData);
            } else {
                presenter.checkDeliveryInfo();
                presenter.fetchDepartments(clearData);
            }
        }
    }

    @Override
    protected void initPresenter() {
        HabitatLocation.Location location = getArguments().getParcelable("EXTRA_LOCATION_ID");
        Session session = getSession();
        // Changes the shared session's delivery option, not a fragment-local setting, before the
        // presenter is created.
        session.getDeliveryOption().setShippingMode(ShippingMode.OFFLINE);

        presenter = new FoodOfflineShopPresenter(this,
            ApplicationEx.getInstance().getNetworkService().getBrandService(),
            ApplicationEx.getInstance().getNetworkService().getStoreService(),
            ApplicationEx.getInstance().getNetworkService().getDiningVoucherService(),
            ApplicationEx.getInstance().getNetworkService().getTimeSlotService(),
            new FoodShopMenu(),
            Repository.getInstance(),
            cartManager,
            MembershipManager.getInstance(),
            session, location);
    }

    /**
     * Only the brand is read here; the location is read in initPresenter.
     */
    @Override
    public void initArguments(){
        brand = getArguments().getParcelable("EXTRA_BRAND");
    }

    @OnClick(R.id.place_order)
    public void onClickCheckout() {
        if (!isSafe()) {
            return;
        }
        // The OK result goes to whatever started the host activity, which then decides how to
        // continue checkout.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void renderViews(final CartData cartData) {

        // The null check guards against cart data arriving before the views are bound.
        if (foodProductListView != null) {
            foodProductListView.setCartData(cartData);
        }

        // The price depends on member status because getLocalTotalPrice takes isDornemexMember.
        updateCheckoutBar(!cartManager.isEmpty(), cartManager.getLocalTotalPrice(Session.getInstance().isDornemexMember()));
    }

    /**
     * Example: items at price 12.5 show the price container, a green background, the review-cart
     * text and an enabled bar. An empty cart hides the price, turns the bar gray, shows the empty
     * text and disables it.
     */
    private void updateCheckoutBar(boolean hasItems, float price) {
        if (hasItems) {
            priceContainer.setVisibility(View.VISIBLE);
            checkoutContainer.setBackgroundResource(R.drawable.bg_green_radius);
            checkoutTextView.setText(R.string.review_cart);
            priceTextView.setText(Utils.formatPrice(price));
        } else {
            priceContainer.setVisibility(View.GONE);
            checkoutContainer.setBackgroundResource(R.drawable.bg_gray_radius);
            checkoutTextView.setText(R.string.group_order_cart_empty);
        }
        checkoutContainer.setEnabled(hasItems);
    }

    /**
     * The brand parameter is not read; only the header description is hidden.
     */
    @Override
    protected void setFoodShopHeaderView(@NonNull Brand brand) {
        foodShopHeaderView.hideDescription();
    }

    /**
     * The enabled flag is ignored, so the shared cart is always off in this shop.
     */
    @Override
    public void onFetchSharedCartFeatureToggleSuccess(boolean enabled) {
        foodProductListView.setSharedCartEnabled(false);
    }

    /**
     * Left empty, so dining voucher updates change nothing on this screen.
     */
    @Override
    public void updateDiningVoucher(DiningVoucher voucher) {

    }
}
