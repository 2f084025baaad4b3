/*
 * Assigns FoodShopViewHolder's view fields and format strings from the row view. Each view is
 * found by id and cast to its field type, and the lookup throws if the view is missing or of the
 * wrong type. The four strings are read once from the view context's resources. unbind nulls only
 * the view fields and may be called only once.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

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

public class FoodShopViewHolder_ViewBinding implements Unbinder {
  /**
   * This field is set until unbind runs; afterwards null marks the binding as used.
   */
  private FoodShopViewHolder viewHolder;

  @UiThread
  public FoodShopViewHolder_ViewBinding(FoodShopViewHolder viewHolder, View view) {
    this.viewHolder = viewHolder;

    viewHolder.shopImageView = Utils.findRequiredViewAsType(view, R.id.shop_image, "field 'shopImageView'", ImageView.class);
    viewHolder.closedOverlay = Utils.findRequiredViewAsType(view, R.id.closed_overlay, "field 'closedOverlay'", ViewGroup.class);
    viewHolder.timeTextView = Utils.findRequiredViewAsType(view, R.id.time_textview, "field 'timeTextView'", TextView.class);
    viewHolder.nameTextView = Utils.findRequiredViewAsType(view, R.id.name, "field 'nameTextView'", TextView.class);
    viewHolder.descriptionTextView = Utils.findRequiredViewAsType(view, R.id.description, "field 'descriptionTextView'", TextView.class);
    viewHolder.cashbackTextView = Utils.findRequiredViewAsType(view, R.id.cashback_textview, "field 'cashbackTextView'", TextView.class);
    viewHolder.labelDineInVoucher = Utils.findRequiredViewAsType(view, R.id.label_dine_in_voucher, "field 'labelDineInVoucher'", ViewGroup.class);
    viewHolder.labelDiscountPercent = Utils.findRequiredViewAsType(view, R.id.label_discount_percent, "field 'labelDiscountPercent'", ViewGroup.class);
    viewHolder.discountPercentTextView = Utils.findRequiredViewAsType(view, R.id.discount_percent_text, "field 'discountPercentTextView'", TextView.class);

    // Strings are resolved against the row view's context. unbind does not clear them, only the
    // views.
    Resources res = view.getContext().getResources();
    viewHolder.rangeInMin = res.getString(R.string.range_min);
    viewHolder.opens = res.getString(R.string.opens);
    viewHolder.cashbackPercentage = res.getString(R.string.food_cell_cashback_percentage);
    viewHolder.discountPercentage = res.getString(R.string.food_pickup_discount);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodShopViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing this reference first makes any later unbind call throw "Bindings already cleared."
    this.viewHolder = null;

    viewHolder.shopImageView = null;
    viewHolder.closedOverlay = null;
    viewHolder.timeTextView = null;
    viewHolder.nameTextView = null;
    viewHolder.descriptionTextView = null;
    viewHolder.cashbackTextView = null;
    viewHolder.labelDineInVoucher = null;
    viewHolder.labelDiscountPercent = null;
    viewHolder.discountPercentTextView = null;
  }
}
