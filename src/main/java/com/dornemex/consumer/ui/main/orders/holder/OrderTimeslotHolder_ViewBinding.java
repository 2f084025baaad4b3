/*
 * Assigns each of the seven text views of an OrderTimeslotHolder from the source view by id. It
 * fails with the quoted field name if a view is absent or is not a TextView. unbind resets all
 * seven fields to null. No click handlers are attached, so unbinding only clears fields.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class OrderTimeslotHolder_ViewBinding implements Unbinder {
  private OrderTimeslotHolder target;

  @UiThread
  public OrderTimeslotHolder_ViewBinding(OrderTimeslotHolder target, View source) {
    this.target = target;

    // The address view is looked up first even though the holder declares it last; the lookup
    // order does not change the result.
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvPickupDay = Utils.findRequiredViewAsType(source, R.id.tv_pickup_day, "field 'tvPickupDay'", TextView.class);
    target.tvPickupDate = Utils.findRequiredViewAsType(source, R.id.tv_pickup_date, "field 'tvPickupDate'", TextView.class);
    target.tvPickupTime = Utils.findRequiredViewAsType(source, R.id.tv_pickup_time, "field 'tvPickupTime'", TextView.class);
    target.tvDeliveryDay = Utils.findRequiredViewAsType(source, R.id.tv_delivery_day, "field 'tvDeliveryDay'", TextView.class);
    target.tvDeliveryDate = Utils.findRequiredViewAsType(source, R.id.tv_delivery_date, "field 'tvDeliveryDate'", TextView.class);
    target.tvDeliveryTime = Utils.findRequiredViewAsType(source, R.id.tv_delivery_time, "field 'tvDeliveryTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderTimeslotHolder target = this.target;
    // Calling unbind twice throws, because the first call already dropped target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddress = null;
    target.tvPickupDay = null;
    target.tvPickupDate = null;
    target.tvPickupTime = null;
    target.tvDeliveryDay = null;
    target.tvDeliveryDate = null;
    target.tvDeliveryTime = null;
  }
}
