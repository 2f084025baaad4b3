/*
 * Binds and clears the optional loading overlay of a BasePaymentFragment. unbind nulls target
 * first, so a second call throws IllegalStateException.
 */
package com.dornemex.consumer.payment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dornemex.consumer.R;

public class BasePaymentFragment_ViewBinding implements Unbinder {
  private BasePaymentFragment target;

  @UiThread
  public BasePaymentFragment_ViewBinding(BasePaymentFragment target, View source) {
    this.target = target;

    // Plain findViewById returns null instead of failing when the layout lacks this id.
    target.loadingContainer1 = source.findViewById(R.id.loading_container_1);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasePaymentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingContainer1 = null;
  }
}
