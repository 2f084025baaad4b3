/*
 * Wires the dish section header holder to its layout. The constructor finds both text views by id
 * and resolves the two colors, and unbind nulls the views. Binding is one-shot: a second unbind
 * throws.
 */
package com.dornemex.consumer.ui.search.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodSearchDishSectionHeaderRecyclerViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; it is set to null by unbind, which marks the binding as cleared.
   */
  private FoodSearchDishSectionHeaderRecyclerViewHolder target;

  @UiThread
  public FoodSearchDishSectionHeaderRecyclerViewHolder_ViewBinding(
      FoodSearchDishSectionHeaderRecyclerViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or holds another view type, and names the
    // field in the message.
    target.restaurantName = Utils.findRequiredViewAsType(source, R.id.restaurant_name, "field 'restaurantName'", TextView.class);
    target.seeMenu = Utils.findRequiredViewAsType(source, R.id.textview_see_menu, "field 'seeMenu'", TextView.class);
    // Colors are read from the root view's context, after the views are found.
    Context context = source.getContext();
    target.ctaColor = ContextCompat.getColor(context, R.color.call_to_action);
    target.closedRestaurantColor = ContextCompat.getColor(context, R.color.grey_dark);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodSearchDishSectionHeaderRecyclerViewHolder target = this.target;
    // Clearing the target first makes a second unbind fail fast instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are released; the int color fields keep their values.
    target.restaurantName = null;
    target.seeMenu = null;
  }
}
