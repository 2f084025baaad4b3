/*
 * Finds the overlay and separator as plain Views in the holder's root view and assigns them,
 * failing if either id is missing. Unbind nulls both fields and the holder reference.
 */
package com.dornemex.consumer.view.food;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodGroupOrderRecyclerViewHolder_ViewBinding implements Unbinder {
  private FoodGroupOrderRecyclerViewHolder target;

  @UiThread
  public FoodGroupOrderRecyclerViewHolder_ViewBinding(FoodGroupOrderRecyclerViewHolder target,
      View source) {
    this.target = target;

    target.disableOverlay = Utils.findRequiredView(source, R.id.disable_overlay, "field 'disableOverlay'");
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodGroupOrderRecyclerViewHolder target = this.target;
    // Throws on a repeated unbind, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.disableOverlay = null;
    target.separator = null;
  }
}
