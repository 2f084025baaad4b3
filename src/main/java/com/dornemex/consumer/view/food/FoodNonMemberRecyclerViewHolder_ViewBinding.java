/*
 * Looks up the HBMemberBanner in the holder's root view by id and stores it in the holder's field,
 * failing if the view is missing or has another type. Unbind nulls the field and the holder
 * reference.
 */
package com.dornemex.consumer.view.food;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.HBMemberBanner;

public class FoodNonMemberRecyclerViewHolder_ViewBinding implements Unbinder {
  private FoodNonMemberRecyclerViewHolder target;

  @UiThread
  public FoodNonMemberRecyclerViewHolder_ViewBinding(FoodNonMemberRecyclerViewHolder target,
      View source) {
    this.target = target;

    target.hbMemberBanner = Utils.findRequiredViewAsType(source, R.id.member_banner, "field 'hbMemberBanner'", HBMemberBanner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodNonMemberRecyclerViewHolder target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hbMemberBanner = null;
  }
}
