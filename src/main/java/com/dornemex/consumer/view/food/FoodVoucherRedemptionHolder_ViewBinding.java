/*
 * Binds the four text views of FoodVoucherRedemptionHolder from the row view by id and clears them
 * on unbind. Each binding can be released once; a second unbind throws.
 */
package com.dornemex.consumer.view.food;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodVoucherRedemptionHolder_ViewBinding implements Unbinder {
  private FoodVoucherRedemptionHolder target;

  @UiThread
  public FoodVoucherRedemptionHolder_ViewBinding(FoodVoucherRedemptionHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view is not a TextView, so the
    // redemption layout must define all four views.
    target.restaurantName = Utils.findRequiredViewAsType(source, R.id.restaurant_name, "field 'restaurantName'", TextView.class);
    target.voucherAddress = Utils.findRequiredViewAsType(source, R.id.text_voucher_address, "field 'voucherAddress'", TextView.class);
    target.voucherType = Utils.findRequiredViewAsType(source, R.id.voucher_type, "field 'voucherType'", TextView.class);
    target.redeemDate = Utils.findRequiredViewAsType(source, R.id.redeem_date, "field 'redeemDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodVoucherRedemptionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the check above catches repeat calls.
    this.target = null;

    target.restaurantName = null;
    target.voucherAddress = null;
    target.voucherType = null;
    target.redeemDate = null;
  }
}
