/*
 * Connects ShopFragment's view fields to views found by id and wires a debounced click on the
 * onboarding container that calls onBoardingClick on the fragment. unbind clears every view field,
 * detaches that click listener and can run only once. The container is kept in a separate field so
 * unbind can still reach it after the fragment's own field is cleared.
 */
package com.dornemex.consumer.ui.main.shop.groceries;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.view.BrandHeaderView;
import com.dornemex.consumer.view.CategoryFilterView;
import com.dornemex.consumer.view.DepartmentFilterView;
import com.dornemex.consumer.view.ProductListFilterView;
import com.dornemex.consumer.view.ProductListView;
import com.dornemex.consumer.view.SortFilterView;

public class ShopFragment_ViewBinding implements Unbinder {
  private ShopFragment target;

  /**
   * Kept apart from the fragment's field so unbind can detach the listener after
   * target.onBoardingView is set to null.
   */
  private View onBoardingContainerView;

  @UiThread
  public ShopFragment_ViewBinding(final ShopFragment target, View source) {
    this.target = target;

    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.brandHeaderView = Utils.findRequiredViewAsType(source, R.id.brand_header, "field 'brandHeaderView'", BrandHeaderView.class);
    target.productFilterView = Utils.findRequiredViewAsType(source, R.id.product_filter, "field 'productFilterView'", ProductListFilterView.class);
    target.departmentFilterView = Utils.findRequiredViewAsType(source, R.id.department_list, "field 'departmentFilterView'", DepartmentFilterView.class);
    target.categoryFilterView = Utils.findRequiredViewAsType(source, R.id.category_list, "field 'categoryFilterView'", CategoryFilterView.class);
    target.sortFilterView = Utils.findRequiredViewAsType(source, R.id.sort_list, "field 'sortFilterView'", SortFilterView.class);
    target.productListView = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productListView'", ProductListView.class);
    target.shimmerLoadingView = Utils.findRequiredViewAsType(source, R.id.shimmer_product_loader, "field 'shimmerLoadingView'", ShimmerFrameLayout.class);
    target.fakeLoadingContainer = Utils.findRequiredView(source, R.id.fake_loading_container, "field 'fakeLoadingContainer'");
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    // One lookup serves both the onBoardingView field and the click target, so the description
    // names both.
    View view = Utils.findRequiredView(source, R.id.onboarding_container, "field 'onBoardingView' and method 'onBoardingClick'");
    target.onBoardingView = view;
    onBoardingContainerView = view;
    // The debouncing listener filters out rapid repeated clicks, so onBoardingClick is not fired
    // twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The listener captures the final target, so it keeps the fragment reachable until unbind
        // removes it.
        target.onBoardingClick();
      }
    });
    target.grocerySearchView = Utils.findRequiredViewAsType(source, R.id.grocery_search, "field 'grocerySearchView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopFragment target = this.target;
    // Throws on a second call, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.appBarLayout = null;
    target.brandHeaderView = null;
    target.productFilterView = null;
    target.departmentFilterView = null;
    target.categoryFilterView = null;
    target.sortFilterView = null;
    target.productListView = null;
    target.shimmerLoadingView = null;
    target.fakeLoadingContainer = null;
    target.collapsingToolbar = null;
    target.onBoardingView = null;
    target.grocerySearchView = null;

    // Detaching the listener drops its captured reference to the fragment; this must happen here
    // because the view may outlive the binding.
    onBoardingContainerView.setOnClickListener(null);
    onBoardingContainerView = null;
  }
}
