/*
 * Assigns the brand-name and total TextViews of an OrderItemHeaderHolder by id and nulls them on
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

public class OrderItemHeaderHolder_ViewBinding implements Unbinder {
  private OrderItemHeaderHolder target;

  @UiThread
  public OrderItemHeaderHolder_ViewBinding(OrderItemHeaderHolder target, View source) {
    // The target is kept so that unbind can clear these same two fields.
    this.target = target;

    target.tvBrandName = Utils.findRequiredViewAsType(source, R.id.tv_brand_name, "field 'tvBrandName'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderItemHeaderHolder target = this.target;
    // Nulling the target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBrandName = null;
    target.tvTotal = null;
  }
}
