/*
 * Links LoyaltyCouponView's nine view fields to the children with matching ids and clears those
 * links again. The one-argument constructor searches the view itself, and the two-argument form
 * searches any given source. unbind sets every field to null and may run only once.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class LoyaltyCouponView_ViewBinding implements Unbinder {
  private LoyaltyCouponView target;

  @UiThread
  public LoyaltyCouponView_ViewBinding(LoyaltyCouponView target) {
    // The view is both the target and the search root, which fits a view whose children come from
    // its own inflated layout.
    this(target, target);
  }

  @UiThread
  public LoyaltyCouponView_ViewBinding(LoyaltyCouponView target, View source) {
    this.target = target;

    // Each lookup fails at once, with an exception that names the field, if the id is missing or
    // the view is not the expected type, so a layout that lacks any of these ids cannot be bound.
    target.couponBackground = Utils.findRequiredViewAsType(source, R.id.coupon_background, "field 'couponBackground'", ImageView.class);
    target.couponIcon = Utils.findRequiredViewAsType(source, R.id.coupon_icon, "field 'couponIcon'", ImageView.class);
    target.couponName = Utils.findRequiredViewAsType(source, R.id.coupon_name, "field 'couponName'", TextView.class);
    target.couponDescriptions = Utils.findRequiredViewAsType(source, R.id.coupon_description, "field 'couponDescriptions'", TextView.class);
    target.couponExpiry = Utils.findRequiredViewAsType(source, R.id.coupon_expiry, "field 'couponExpiry'", TextView.class);
    target.couponQuantity = Utils.findRequiredViewAsType(source, R.id.coupon_quantity, "field 'couponQuantity'", TextView.class);
    target.expiredIn = Utils.findRequiredViewAsType(source, R.id.expired_in, "field 'expiredIn'", TextView.class);
    target.couponCode = Utils.findRequiredViewAsType(source, R.id.coupon_code, "field 'couponCode'", TextView.class);
    target.couponBtn = Utils.findRequiredViewAsType(source, R.id.coupon_btn, "field 'couponBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoyaltyCouponView target = this.target;
    // Clearing target first makes a repeat call throw instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.couponBackground = null;
    target.couponIcon = null;
    target.couponName = null;
    target.couponDescriptions = null;
    target.couponExpiry = null;
    target.couponQuantity = null;
    target.expiredIn = null;
    target.couponCode = null;
    target.couponBtn = null;
  }
}
