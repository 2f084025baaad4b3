/*
 * Binds the views of a FoodSearchListView layout to its package-visible fields and clears them
 * again. The two-argument constructor looks up each required view by id in the source view and
 * casts it to the field's type. unbind nulls the same fields and can run only once per binding.
 */
package com.dornemex.consumer.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;

public class FoodSearchListView_ViewBinding implements Unbinder {
  private FoodSearchListView target;

  @UiThread
  public FoodSearchListView_ViewBinding(FoodSearchListView target) {
    // Uses the target itself as the view to search, so every id must lie within the
    // FoodSearchListView's own hierarchy.
    this(target, target);
  }

  @UiThread
  public FoodSearchListView_ViewBinding(FoodSearchListView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.food_search_list, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", AdvanceSwipeRefreshLayout.class);
    // emptyView is looked up without a type check, so it stays a plain View.
    target.emptyView = Utils.findRequiredView(source, R.id.food_search_empty_replacement, "field 'emptyView'");
    target.emptyIv = Utils.findRequiredViewAsType(source, R.id.food_search_empty_replacement_iv, "field 'emptyIv'", ImageView.class);
    target.emptyTitle = Utils.findRequiredViewAsType(source, R.id.food_search_empty_replacement_title, "field 'emptyTitle'", TextView.class);
    target.emptyContent = Utils.findRequiredViewAsType(source, R.id.food_search_empty_replacement_content, "field 'emptyContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodSearchListView target = this.target;
    // A second unbind call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
    target.emptyIv = null;
    target.emptyTitle = null;
    target.emptyContent = null;
  }
}
