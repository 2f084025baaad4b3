/*
 * Binds the CouponView's four text views and its button to views found by id in a source view, and
 * clears those fields again on unbind. The constructor looks up each required view and checks its
 * type. Unbind clears the stored target before nulling the fields, so only the first call succeeds
 * and later calls throw.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CouponView_ViewBinding implements Unbinder {
  private CouponView target;

  @UiThread
  public CouponView_ViewBinding(CouponView target) {
    // The one-argument form searches the target's own view tree for the bound ids.
    this(target, target);
  }

  @UiThread
  public CouponView_ViewBinding(CouponView target, View source) {
    this.target = target;

    target.couponName = Utils.findRequiredViewAsType(source, R.id.coupon_name, "field 'couponName'", TextView.class);
    target.couponDescriptions = Utils.findRequiredViewAsType(source, R.id.coupon_description, "field 'couponDescriptions'", TextView.class);
    target.couponExpiry = Utils.findRequiredViewAsType(source, R.id.coupon_expiry, "field 'couponExpiry'", TextView.class);
    target.couponQuantity = Utils.findRequiredViewAsType(source, R.id.coupon_quantity, "field 'couponQuantity'", TextView.class);
    target.couponBtn = Utils.findRequiredViewAsType(source, R.id.coupon_btn, "field 'couponBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means a repeated unbind fails the null check above
    // instead of silently running again.
    this.target = null;

    target.couponName = null;
    target.couponDescriptions = null;
    target.couponExpiry = null;
    target.couponQuantity = null;
    target.couponBtn = null;
  }
}
