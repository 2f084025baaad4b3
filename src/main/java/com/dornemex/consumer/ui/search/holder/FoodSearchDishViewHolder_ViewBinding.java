/*
 * Finds the five views of the dish result layout and reads the xsmall dimension for the dish
 * holder. unbind nulls the views once and throws on any later call.
 */
package com.dornemex.consumer.ui.search.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodSearchDishViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; null after unbind.
   */
  private FoodSearchDishViewHolder target;

  @UiThread
  public FoodSearchDishViewHolder_ViewBinding(FoodSearchDishViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or holds another view type.
    target.dishImageView = Utils.findRequiredViewAsType(source, R.id.dish_image, "field 'dishImageView'", ImageView.class);
    target.dishNameTextView = Utils.findRequiredViewAsType(source, R.id.dish_name_textview, "field 'dishNameTextView'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
    // closed_overlay is looked up as a ViewGroup, so the layout must use a ViewGroup there.
    target.closedOverlay = Utils.findRequiredViewAsType(source, R.id.closed_overlay, "field 'closedOverlay'", ViewGroup.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize rounds the dimension to whole pixels; the holder uses it as the image
    // corner radius.
    target.xsmall = res.getDimensionPixelSize(R.dimen.xsmall);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodSearchDishViewHolder target = this.target;
    // Clearing the target first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dishImageView = null;
    target.dishNameTextView = null;
    target.price = null;
    target.quantity = null;
    // The dimension field is an int and is left as it is.
    target.closedOverlay = null;
  }
}
