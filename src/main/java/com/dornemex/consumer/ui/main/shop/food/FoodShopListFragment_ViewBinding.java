/*
 * Fills the fragment's six annotated view fields by looking up each id in the inflated view, and
 * unbind sets them all back to null. Each lookup fails if the view is missing or has the wrong
 * type, so the layout must contain all six ids.
 */
package com.dornemex.consumer.ui.main.shop.food;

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

public class FoodShopListFragment_ViewBinding implements Unbinder {
  private FoodShopListFragment target;

  @UiThread
  public FoodShopListFragment_ViewBinding(FoodShopListFragment target, View source) {
    this.target = target;

    // The string names the field in the error raised when the id cannot be found or cast.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", AdvanceSwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.food_shop_list, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_replacement, "field 'emptyView'");
    target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.empty_replacement_iv, "field 'emptyImageView'", ImageView.class);
    target.emptyTitle = Utils.findRequiredViewAsType(source, R.id.empty_replacement_title, "field 'emptyTitle'", TextView.class);
    target.emptyContent = Utils.findRequiredViewAsType(source, R.id.empty_replacement_content, "field 'emptyContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodShopListFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.emptyImageView = null;
    target.emptyTitle = null;
    target.emptyContent = null;
  }
}
