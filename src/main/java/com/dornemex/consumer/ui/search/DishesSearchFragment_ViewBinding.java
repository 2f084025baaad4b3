/*
 * Binds the fragment's dish list view for ButterKnife: the constructor finds the required view by
 * id and assigns it to foodSearchListView, and unbind clears that field and the fragment
 * reference, throwing if called again.
 */
package com.dornemex.consumer.ui.search;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class DishesSearchFragment_ViewBinding implements Unbinder {
  private DishesSearchFragment fragment;

  @UiThread
  public DishesSearchFragment_ViewBinding(DishesSearchFragment fragment, View source) {
    this.fragment = fragment;

    fragment.foodSearchListView = Utils.findRequiredViewAsType(source, R.id.view_food_search_dish_list, "field 'foodSearchListView'", FoodSearchListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DishesSearchFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.foodSearchListView = null;
  }
}
