/*
 * Binds a FoodProductSingleSetViewHolder to its inflated view. The constructor looks up the
 * required add-on set container and copies a dark grey color and two font sizes, in pixels, from
 * the view's resources into the holder. unbind then detaches the holder again.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodProductSingleSetViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released, so a second unbind
   * throws.
   */
  private FoodProductSingleSetViewHolder target;

  @UiThread
  public FoodProductSingleSetViewHolder_ViewBinding(FoodProductSingleSetViewHolder target, View source) {
    this.target = target;

    target.addOnSetContainer = Utils.findRequiredViewAsType(source, R.id.add_on_set_container, "field 'addOnSetContainer'", LinearLayout.class);

    Context context = source.getContext();
    Resources resources = context.getResources();
    target.ashGrey = ContextCompat.getColor(context, R.color.grey_dark);
    target.large = resources.getDimensionPixelSize(R.dimen.font_large);
    target.medium = resources.getDimensionPixelSize(R.dimen.font_medium);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodProductSingleSetViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view reference is cleared; the color and size values copied at construction stay on
    // the holder.
    target.addOnSetContainer = null;
  }
}
