/*
 * Assigns the activity's coordinator view to rootView and clears it in unbind. Unbinding nulls
 * target, so a second unbind throws.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodGroupOrderActivity_ViewBinding implements Unbinder {
  private FoodGroupOrderActivity target;

  @UiThread
  public FoodGroupOrderActivity_ViewBinding(FoodGroupOrderActivity target) {
    // The one-argument form searches the window's decor view for the bound id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FoodGroupOrderActivity_ViewBinding(FoodGroupOrderActivity target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'rootView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodGroupOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
  }
}
