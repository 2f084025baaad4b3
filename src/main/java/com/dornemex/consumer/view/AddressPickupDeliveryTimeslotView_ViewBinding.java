/*
 * Generated ButterKnife binding for AddressPickupDeliveryTimeslotView that assigns its nine
 * child-view fields by id and clears them on unbind. Every lookup is required, so a layout missing
 * any of these ids makes construction fail. Unbind clears the target reference before the fields,
 * so a repeated call throws IllegalStateException instead of clearing twice.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class AddressPickupDeliveryTimeslotView_ViewBinding implements Unbinder {
  private AddressPickupDeliveryTimeslotView target;

  @UiThread
  public AddressPickupDeliveryTimeslotView_ViewBinding(AddressPickupDeliveryTimeslotView target) {
    // The view is searched as its own hierarchy, which matches ButterKnife.bind(this, rootView),
    // where rootView is the same view.
    this(target, target);
  }

  @UiThread
  public AddressPickupDeliveryTimeslotView_ViewBinding(AddressPickupDeliveryTimeslotView target, View source) {
    this.target = target;

    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvPickupDay = Utils.findRequiredViewAsType(source, R.id.tv_pickup_day, "field 'tvPickupDay'", TextView.class);
    target.tvPickupDate = Utils.findRequiredViewAsType(source, R.id.tv_pickup_date, "field 'tvPickupDate'", TextView.class);
    target.tvPickupTime = Utils.findRequiredViewAsType(source, R.id.tv_pickup_time, "field 'tvPickupTime'", TextView.class);
    target.tvDeliveryDay = Utils.findRequiredViewAsType(source, R.id.tv_delivery_day, "field 'tvDeliveryDay'", TextView.class);
    target.tvDeliveryDate = Utils.findRequiredViewAsType(source, R.id.tv_delivery_date, "field 'tvDeliveryDate'", TextView.class);
    target.tvDeliveryTime = Utils.findRequiredViewAsType(source, R.id.tv_delivery_time, "field 'tvDeliveryTime'", TextView.class);
    target.addressContainer = Utils.findRequiredViewAsType(source, R.id.address_container, "field 'addressContainer'", ViewGroup.class);
    // The separator field is a plain View, so it is fetched without the type check the typed
    // lookups above perform.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressPickupDeliveryTimeslotView target = this.target;
    // Reached only on a second unbind, after target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddress = null;
    target.tvPickupDay = null;
    target.tvPickupDate = null;
    target.tvPickupTime = null;
    target.tvDeliveryDay = null;
    target.tvDeliveryDate = null;
    target.tvDeliveryTime = null;
    target.addressContainer = null;
    target.separator = null;
  }
}
