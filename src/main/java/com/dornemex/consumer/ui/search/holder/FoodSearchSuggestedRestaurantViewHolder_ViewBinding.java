/*
 * Connects the suggested restaurant holder's seven view fields and three string fields to the
 * inflated item view and its resources. The constructor fills the views by id and then reads the
 * strings once. unbind nulls only the view fields and detaches the holder, so the strings stay
 * set.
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

public class FoodSearchSuggestedRestaurantViewHolder_ViewBinding implements Unbinder {
  private FoodSearchSuggestedRestaurantViewHolder target;

  @UiThread
  public FoodSearchSuggestedRestaurantViewHolder_ViewBinding(
      FoodSearchSuggestedRestaurantViewHolder target, View source) {
    this.target = target;

    // Lookups stop at the first missing or mistyped view with an exception naming the field;
    // closedOverlay and labelDineInVoucher only need to be some kind of ViewGroup.
    target.shopImageView = Utils.findRequiredViewAsType(source, R.id.shop_image, "field 'shopImageView'", ImageView.class);
    target.closedOverlay = Utils.findRequiredViewAsType(source, R.id.closed_overlay, "field 'closedOverlay'", ViewGroup.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.time_textview, "field 'timeTextView'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    target.cashbackTextView = Utils.findRequiredViewAsType(source, R.id.cashback_textview, "field 'cashbackTextView'", TextView.class);
    target.labelDineInVoucher = Utils.findRequiredViewAsType(source, R.id.label_dine_in_voucher, "field 'labelDineInVoucher'", ViewGroup.class);

    // The strings come from the resources of the view's own context, so they follow that context's
    // configuration, such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.rangeInMin = res.getString(R.string.range_min);
    target.opens = res.getString(R.string.opens);
    target.cashbackPercentage = res.getString(R.string.food_cell_cashback_percentage);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodSearchSuggestedRestaurantViewHolder target = this.target;
    // Guards against a second unbind; the holder reference is dropped before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopImageView = null;
    target.closedOverlay = null;
    target.timeTextView = null;
    target.nameTextView = null;
    target.descriptionTextView = null;
    target.cashbackTextView = null;
    target.labelDineInVoucher = null;
  }
}
