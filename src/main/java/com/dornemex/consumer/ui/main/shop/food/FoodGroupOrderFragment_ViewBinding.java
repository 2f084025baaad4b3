/*
 * Finds the fragment's coordinator, app bar, header, category filter, category list, product list,
 * toolbar and checkout bar views in the given root, and assigns them to its fields. It also loads
 * one string resource. The checkout container is stored and given a debounced click listener that
 * calls onClickCheckout. unbind nulls every field and detaches that listener, and it can run only
 * once.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.view.food.FoodCategoryFilterView;
import com.dornemex.consumer.view.food.FoodCategoryListView;
import com.dornemex.consumer.view.food.FoodProductListView;
import com.dornemex.consumer.view.food.FoodShopHeaderView;

public class FoodGroupOrderFragment_ViewBinding implements Unbinder {
  private FoodGroupOrderFragment target;

  /**
   * Held here as well as on the fragment so unbind can still reach the view to remove its listener
   * after the fragment's field is cleared.
   */
  private View checkoutContainerView;

  @UiThread
  public FoodGroupOrderFragment_ViewBinding(final FoodGroupOrderFragment target, View source) {
    this.target = target;

    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.foodShopHeaderView = Utils.findRequiredViewAsType(source, R.id.food_shop_header, "field 'foodShopHeaderView'", FoodShopHeaderView.class);
    target.foodCategoryFilterView = Utils.findRequiredViewAsType(source, R.id.food_category_filter, "field 'foodCategoryFilterView'", FoodCategoryFilterView.class);
    target.foodCategoryListView = Utils.findRequiredViewAsType(source, R.id.category_list, "field 'foodCategoryListView'", FoodCategoryListView.class);
    target.foodProductListView = Utils.findRequiredViewAsType(source, R.id.food_product_list, "field 'foodProductListView'", FoodProductListView.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    View view;
    // findRequiredView throws if the id is missing; the description string names the field and the
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.view_container, "field 'checkoutContainer' and method 'onClickCheckout'");
    target.checkoutContainer = Utils.castView(view, R.id.view_container, "field 'checkoutContainer'", ViewGroup.class);
    checkoutContainerView = view;
    // The debouncing listener filters out repeat clicks that arrive in quick succession, so
    // checkout is not started twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickCheckout();
      }
    });
    target.checkoutTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'checkoutTextView'", TextView.class);
    target.priceContainer = Utils.findRequiredViewAsType(source, R.id.sub_title_container, "field 'priceContainer'", ViewGroup.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // Resolved once from the source view's context at bind time, not on each use.
    target.orderWithFriends = res.getString(R.string.order_with_friends_title);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodGroupOrderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind call throw.
    this.target = null;

    target.coordinatorLayout = null;
    target.appBarLayout = null;
    target.foodShopHeaderView = null;
    target.foodCategoryFilterView = null;
    target.foodCategoryListView = null;
    target.foodProductListView = null;
    target.collapsingToolbar = null;
    target.checkoutContainer = null;
    target.checkoutTextView = null;
    target.priceContainer = null;

    // Detaching the listener stops the view from keeping a reference to the fragment through the
    // click callback.
    checkoutContainerView.setOnClickListener(null);
    checkoutContainerView = null;
  }
}
