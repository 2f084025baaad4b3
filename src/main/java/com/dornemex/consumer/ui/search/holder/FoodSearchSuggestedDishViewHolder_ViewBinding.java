/*
 * Binds the dish holder's five view fields to children of an inflated item view by id, and clears
 * them again on unbind. The constructor must run on the UI thread with that item view as source,
 * and unbind releases the holder and may be called only once.
 */
package com.dornemex.consumer.ui.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodSearchSuggestedDishViewHolder_ViewBinding implements Unbinder {
  private FoodSearchSuggestedDishViewHolder target;

  @UiThread
  public FoodSearchSuggestedDishViewHolder_ViewBinding(FoodSearchSuggestedDishViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, and the quoted
    // field name goes into that error message.
    target.dishImageView = Utils.findRequiredViewAsType(source, R.id.dish_image, "field 'dishImageView'", ImageView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.dishName = Utils.findRequiredViewAsType(source, R.id.dish_name, "field 'dishName'", TextView.class);
    target.restaurantName = Utils.findRequiredViewAsType(source, R.id.restaurant_name, "field 'restaurantName'", TextView.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodSearchSuggestedDishViewHolder target = this.target;
    // A second unbind fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dishImageView = null;
    target.price = null;
    target.dishName = null;
    target.restaurantName = null;
    target.quantity = null;
  }
}
