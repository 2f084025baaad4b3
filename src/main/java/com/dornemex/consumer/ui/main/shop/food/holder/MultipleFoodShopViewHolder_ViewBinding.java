/*
 * Adds parent_layout to the shop row binding. The superclass binds all shop fields first, and then
 * parentView is looked up. unbind clears parentView and then hands off to the superclass.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class MultipleFoodShopViewHolder_ViewBinding extends FoodShopViewHolder_ViewBinding {
  private MultipleFoodShopViewHolder viewHolder;

  @UiThread
  public MultipleFoodShopViewHolder_ViewBinding(MultipleFoodShopViewHolder viewHolder, View view) {
    // The superclass keeps its own reference to the same holder; this field tracks it separately.
    super(viewHolder, view);

    this.viewHolder = viewHolder;

    viewHolder.parentView = Utils.findRequiredView(view, R.id.parent_layout, "field 'parentView'");
  }

  @Override
  public void unbind() {
    MultipleFoodShopViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.viewHolder = null;

    viewHolder.parentView = null;

    // This call comes last, and the superclass runs its own check, which throws if its reference
    // was already cleared.
    super.unbind();
  }
}
