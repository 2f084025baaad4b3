/*
 * Binds the restaurant result holder: it finds five views by id and reads one dimension and three
 * strings from resources. unbind releases only the views and throws if called twice.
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

public class FoodSearchRestaurantViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; set to null by unbind.
   */
  private FoodSearchRestaurantViewHolder target;

  @UiThread
  public FoodSearchRestaurantViewHolder_ViewBinding(FoodSearchRestaurantViewHolder target,
      View source) {
    this.target = target;

    // Each view lookup throws, naming the field, if the id is missing or holds another type.
    target.restaurantImageView = Utils.findRequiredViewAsType(source, R.id.restaurant_image, "field 'restaurantImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.restaurant_name_textview, "field 'nameTextView'", TextView.class);
    // The closed overlay must be a ViewGroup in the layout.
    target.closedOverlay = Utils.findRequiredViewAsType(source, R.id.closed_overlay, "field 'closedOverlay'", ViewGroup.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.time_textview, "field 'timeTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_textview, "field 'descriptionTextView'", TextView.class);
    // Dimension and strings are resolved after the views, from the root view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.xsmall = res.getDimensionPixelSize(R.dimen.xsmall);
    // The strings are read once here, so the holder's format templates reflect the resources at
    // bind time.
    target.rangeInMin = res.getString(R.string.range_min);
    target.opens = res.getString(R.string.opens);
    target.matchingTextString = res.getString(R.string.foodsearch_matchingquery_message);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodSearchRestaurantViewHolder target = this.target;
    // Clearing the target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only views are nulled; the dimension and strings stay set.
    target.restaurantImageView = null;
    target.nameTextView = null;
    target.closedOverlay = null;
    target.timeTextView = null;
    target.descriptionTextView = null;
  }
}
