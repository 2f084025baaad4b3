/*
 * Assigns CouponRecyclerViewHolder.couponView from the CouponView with id coupon_view under
 * source, throws if it is absent or of another type, and clears the field on unbind.
 */
package com.dornemex.consumer.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CouponRecyclerViewHolder_ViewBinding implements Unbinder {
  private CouponRecyclerViewHolder target;

  @UiThread
  public CouponRecyclerViewHolder_ViewBinding(CouponRecyclerViewHolder target, View source) {
    this.target = target;

    target.couponView = Utils.findRequiredViewAsType(source, R.id.coupon_view, "field 'couponView'", CouponView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponRecyclerViewHolder target = this.target;
    // A second unbind throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.couponView = null;
  }
}
