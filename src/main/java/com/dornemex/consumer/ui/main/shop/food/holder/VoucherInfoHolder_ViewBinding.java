/*
 * Assigns VoucherInfoHolder's seven view fields from the row view by id. Six are cast to their
 * declared widget types, and divider is taken as a plain View. Any missing id makes the lookup
 * throw, and unbind nulls every field after checking the binding was not already cleared.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class VoucherInfoHolder_ViewBinding implements Unbinder {
  private VoucherInfoHolder viewHolder;

  @UiThread
  public VoucherInfoHolder_ViewBinding(VoucherInfoHolder viewHolder, View view) {
    this.viewHolder = viewHolder;

    viewHolder.restaurantName = Utils.findRequiredViewAsType(view, R.id.restaurant_name, "field 'restaurantName'", TextView.class);
    viewHolder.voucherType = Utils.findRequiredViewAsType(view, R.id.voucher_type, "field 'voucherType'", TextView.class);
    viewHolder.validCount = Utils.findRequiredViewAsType(view, R.id.valid_count, "field 'validCount'", TextView.class);
    viewHolder.redeemContainer = Utils.findRequiredViewAsType(view, R.id.redeem_container, "field 'redeemContainer'", ViewGroup.class);
    viewHolder.textRedeem = Utils.findRequiredViewAsType(view, R.id.text_redeem, "field 'textRedeem'", TextView.class);
    viewHolder.imageRedeem = Utils.findRequiredViewAsType(view, R.id.image_redeem, "field 'imageRedeem'", ImageView.class);
    // No cast is needed here because the field is a plain View, so any view type may carry the
    // divider id.
    viewHolder.divider = Utils.findRequiredView(view, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VoucherInfoHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the holder reference first turns a second unbind into an IllegalStateException
    // rather than a silent no-op.
    this.viewHolder = null;

    viewHolder.restaurantName = null;
    viewHolder.voucherType = null;
    viewHolder.validCount = null;
    viewHolder.redeemContainer = null;
    viewHolder.textRedeem = null;
    viewHolder.imageRedeem = null;
    viewHolder.divider = null;
  }
}
