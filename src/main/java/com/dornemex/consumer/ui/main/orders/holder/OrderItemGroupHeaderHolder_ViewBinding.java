/*
 * Assigns the single header TextView of an OrderItemGroupHeaderHolder by id and clears it on
 * unbind. unbind may run only once.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class OrderItemGroupHeaderHolder_ViewBinding implements Unbinder {
  private OrderItemGroupHeaderHolder target;

  @UiThread
  public OrderItemGroupHeaderHolder_ViewBinding(OrderItemGroupHeaderHolder target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.order_detail_sub_header, "field 'header'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderItemGroupHeaderHolder target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
  }
}
