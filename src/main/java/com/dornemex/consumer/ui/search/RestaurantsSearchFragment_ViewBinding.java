/*
 * Binds the restaurant fragment's single list view field by id and clears it on unbind. unbind
 * throws if it is called a second time, because the first call nulls the target reference.
 */
package com.dornemex.consumer.ui.search;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class RestaurantsSearchFragment_ViewBinding implements Unbinder {
  private RestaurantsSearchFragment target;

  @UiThread
  public RestaurantsSearchFragment_ViewBinding(RestaurantsSearchFragment target, View source) {
    this.target = target;

    // The view must exist in the inflated layout, or the required lookup fails.
    target.foodSearchListView = Utils.findRequiredViewAsType(source, R.id.view_food_search_list, "field 'foodSearchListView'", FoodSearchListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RestaurantsSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.foodSearchListView = null;
  }
}
