/*
 * Fragment for the dish tab of food search. It shows dish results in a FoodSearchListView and
 * forwards clicks, search text and lifecycle changes to a DishesSearchPresenter, which calls back
 * through the FoodSearchView methods here. onViewCreated sets up the adapter and list callbacks
 * before creating the presenter; onResume subscribes the presenter and onPause unsubscribes it.
 * Dish clicks open product details with request code 100, and an OK result tells the presenter an
 * item was added to the cart. The host activity must implement StoreItemClickListener, which
 * receives brand clicks to open a store menu.
 */
package com.dornemex.consumer.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.model.CommonAttributes;
import com.dornemex.consumer.app.BaseLinkHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.NotificationBarUtils;
import com.dornemex.consumer.ui.product.FoodProductDetailsActivity;
import com.dornemex.consumer.ui.search.adapter.FoodSearchAdapter;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.datastore.ProductDatastore;
import com.dornemex.core.utils.UIUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.FoodSearchView;

public class DishesSearchFragment extends BaseFragment implements FoodSearchView, FoodSearchListView.FoodSearchTab {

    /**
     * The class's simple name, returned by getFoodSearchTab to identify this tab.
     */
    public static final String TAB = DishesSearchFragment.class.getSimpleName();

    @BindView(R.id.view_food_search_dish_list)
    FoodSearchListView foodSearchListView;

    private FoodSearchAdapter foodAdapter;

    private DishesSearchPresenter presenter;

    private StoreItemClickListener storeItemClickListener;

    private CartManager cartManager = CartManager.getInstance();

    /**
     * Posts the delayed item-added notification; onDestroyView clears its queue so nothing pending
     * runs after the view is gone.
     */
    private Handler handler = new Handler();

    public static DishesSearchFragment newInstance() {
        return new DishesSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dish_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        setupAdapter();
        bindListCallbacks();

        initPresenter();
    }

    /**
     * The adapter field outlives the view, so only the first view creates it; later views reuse it
     * through setAdapter in bindListCallbacks.
     */
    private void setupAdapter() {
        if (foodAdapter == null) {
            foodAdapter = foodSearchListView.initAdapter();
        }
    }

    private void bindListCallbacks() {
        foodSearchListView.setAdapter(foodAdapter);
        foodSearchListView.setFoodSearchTab(this);
        foodSearchListView.setListener(new FoodSearchListViewListener() {
            @Override
            public void onSeeMenuClick(Brand brand) {
                openStoreMenu(brand);

                presenter.trackSearchFunctionSeeMenu(brand);
            }

            @Override
            public void onDishClick(Product product, boolean isPopular, int index) {
                openProductDetails(product, isPopular, index);

                if(isPopular){
                    presenter.trackSelectedSuggestionDish(product, index);
                }else{
                    presenter.trackSearchFunctionDish(product);
                }

                presenter.trackProductViewed(product, isPopular, index);
            }

            // Only fills the toolbar search text and tracks the choice; nothing here runs the
            // search directly.
            @Override
            public void onPopularDishClick(String queryText) {
                getToolbarView().setToolbarSearchText(queryText);
                presenter.trackSelectedSuggestionPopularSearch(queryText);
            }

            @Override
            public void onViewMoreExpanded(boolean show, int rowNumber, Brand brand, int itemCount) {
                presenter.onViewMoreExpanded(show, rowNumber, brand, itemCount);
            }
        });
    }

    /**
     * Does nothing while no host listener is set.
     */
    private void openStoreMenu(Brand brand) {
        if (storeItemClickListener != null) {
            storeItemClickListener.onBrandClick(brand, presenter.getSearchTracking());
        }
    }

    /**
     * Returns early when the fragment is not safe to use or the product is null. The request code
     * 100 must match the check in onActivityResult.
     */
    private void openProductDetails(Product product, boolean isPopular, int index) {
        if (!isSafe() || product == null) return;

        presenter.setProduct(product);
        TrackingData trackingData = presenter.getTrackingDataForAddtoCart(product, isPopular, index);
        startActivityForResult(
                FoodProductDetailsActivity.createIntent(getContext(),
                        product.getBrand(),
                        product,
                        null,
                        0,
                        "",
                        "",
                        null,
                        BaseLinkHandler.Source.APP,
                        trackingData,
                        getSession().getDeliveryOption())
                , 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 100 counts as an add to cart; cancelled or other results
        // are ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            presenter.onProductAddedToCart();
        }
    }

    /**
     * Created once and kept across view recreation, because the field outlives the view.
     */
    private void initPresenter() {
        if (presenter == null) {
            presenter = new DishesSearchPresenter(this,
                    ProductDatastore.getInstance(),
                    getSession(),
                    cartManager,
                    CommonAttributes.getInstance().getAdvertisingId(),
                    AnalyticsHandler.getInstance());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with a message naming
        // the required interface.
        try {
            storeItemClickListener = (StoreItemClickListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " + StoreItemClickListener.class.getName());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes before the fragment is resumed, or before the presenter exists, are
        // ignored; onResume then covers the case where the tab is already visible.
        if (presenter != null && isResumed() && isVisibleToUser) {
            presenter.onViewVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Needs the presenter created in onViewCreated. The delivery option is refreshed before
        // each subscribe so a change made elsewhere is picked up on return.
        presenter.setDeliveryOption(getSession().getDeliveryOption());
        presenter.subscribe();

        if (getUserVisibleHint()) {
            presenter.onViewVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending callback and message, including a notification still
        // waiting for its one-second delay.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setAdapterItems(List<FoodSearchAdapter.Item> list, String brandName) {
        foodSearchListView.setAdapterItems(list, brandName);
    }

    public void clearAdapterItems() {
        // The list view may not be bound when this is called, so the call is skipped then.
        if (foodSearchListView != null) {
            foodSearchListView.clearItems();
        }
    }

    @Override
    public void showEmptyView(String message) {
        foodSearchListView.showEmptyView(message);
    }

    @Override
    public void renderViews(CartData cartData) {
        if (foodSearchListView != null) {
            foodSearchListView.setCartData(cartData);
        }
    }

    /**
     * Only the tab currently shown to the user counts as the current tab.
     */
    @Override
    public boolean isCurrentTab() {
        return getUserVisibleHint();
    }

    @Override
    public void showLoadingView() {
        foodSearchListView.hideEmptyView();
        foodSearchListView.setRefreshingIndicator(true);
    }

    @Override
    public void dismissLoadingView() {
        foodSearchListView.setRefreshingIndicator(false);
    }

    public void onSearchTextChanged(String prevQuery, String newQuery) {
        if (presenter != null) {
            presenter.onSearchTextChanged(prevQuery, newQuery);
        }
    }

    @Override
    public void onScrollStateChanged() {
        if (!isSafe()) return;

        UIUtils.hideKeyboard(getActivity());
        getToolbarView().clearToolbarSearchFocus();
    }

    @Override
    public void showItemAddedToCartNotification() {
        // Show the notification after a 1 second delay
        handler.postDelayed(() -> showItemAddedNotification(), TimeUnit.SECONDS.toMillis(1));
    }

    /**
     * isSafe is checked when the delayed callback runs, because the fragment may have gone away
     * during the one-second wait.
     */
    private void showItemAddedNotification() {
        if (isSafe()) {
            NotificationBarUtils.Notification.Builder.success()
                    .message(R.string.item_added_to_cart)
                    .show();
        }
    }

    @Override
    public void showContinueSearchingPopup(Brand nextBrand) {
        // Confirming opens the next brand's menu and tracks a positive answer; declining only
        // tracks a negative answer.
        if (isSafe()) {
            DialogUtils.showContinueSearchDishSearchDialog(getContext(),
                    (dialog, which) -> onContinueSearchConfirmed(nextBrand, dialog, which),
                    (dialog, which) -> onContinueWithoutPermission(dialog, which)
            );
        }
    }

    private void onContinueSearchConfirmed(Brand nextBrand, DialogInterface dialog, int which) {
        openStoreMenu(nextBrand);

        presenter.trackActionOnPopUp(true);
    }

    private void onContinueWithoutPermission(DialogInterface dialog, int which) {
        presenter.trackActionOnPopUp(false);
    }

    public void clearItems() {
        clearAdapterItems();
    }

    public void scrollListToTop() {
        foodSearchListView.scrollListToTop();
    }

    @Override
    public String getFoodSearchTab() {
        return TAB;
    }

}
