/*
 * Binder for the filter view. The one-argument constructor uses the view as both the target and
 * the lookup root, because the view inflates its own children. It finds the clickable area as a
 * plain View and the arrow as an ImageView, and unbind nulls both.
 */
package com.dornemex.consumer.view.food;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodCategoryFilterView_ViewBinding implements Unbinder {
  private FoodCategoryFilterView target;

  @UiThread
  public FoodCategoryFilterView_ViewBinding(FoodCategoryFilterView target) {
    this(target, target);
  }

  @UiThread
  public FoodCategoryFilterView_ViewBinding(FoodCategoryFilterView target, View source) {
    this.target = target;

    target.categoryFilterView = Utils.findRequiredView(source, R.id.category_filter, "field 'categoryFilterView'");
    target.arrowImageView = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrowImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodCategoryFilterView target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryFilterView = null;
    target.arrowImageView = null;
  }
}
