/*
 * Connects a TimeslotView to the four text views and the separator of its inflated layout, and
 * copies three strings from resources into its fields. unbind clears the view references and marks
 * the binder as used.
 */
package com.dornemex.consumer.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class TimeslotView_ViewBinding implements Unbinder {
  private TimeslotView target;

  /**
   * The view acts as its own source because TimeslotView inflates item_timeslot into itself.
   */
  @UiThread
  public TimeslotView_ViewBinding(TimeslotView target) {
    this(target, target);
  }

  @UiThread
  public TimeslotView_ViewBinding(TimeslotView target, View source) {
    this.target = target;

    target.brandTextView = Utils.findRequiredViewAsType(source, R.id.brand, "field 'brandTextView'", TextView.class);
    target.timesloTextView = Utils.findRequiredViewAsType(source, R.id.timeslot, "field 'timesloTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceTextView'", TextView.class);
    target.selectTextView = Utils.findRequiredViewAsType(source, R.id.select, "field 'selectTextView'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    // The strings are read once, here, with the source's current resources, and unbind does not
    // clear them.
    Resources res = source.getContext().getResources();
    target.deliveryText = res.getString(R.string.food_pickup_cart_delivery_selected);
    target.pickupText = res.getString(R.string.food_pickup_cart_pickup_selected);
    target.textPickupIn = res.getString(R.string.food_pickup_select_time);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeslotView target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.brandTextView = null;
    target.timesloTextView = null;
    target.priceTextView = null;
    target.selectTextView = null;
    target.separator = null;
  }
}
