/*
 * Wires PickupDeliveryTimeslotView's ten image and text fields to the views with matching ids
 * under a root view, and routes clicks on the pickup and delivery buttons to the view's two click
 * methods. The click listeners are ButterKnife's debouncing kind, which ignore a repeat click that
 * arrives before the reset posted by the previous click has run. The button views are kept so
 * unbind can remove their listeners. unbind nulls every field it set and throws if it is called
 * twice.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class PickupDeliveryTimeslotView_ViewBinding implements Unbinder {
  private PickupDeliveryTimeslotView target;

  private View pickupTimeButton;

  private View deliveryTimeButton;

  @UiThread
  public PickupDeliveryTimeslotView_ViewBinding(PickupDeliveryTimeslotView target) {
    // The view itself is the root searched for the ids.
    this(target, target);
  }

  @UiThread
  public PickupDeliveryTimeslotView_ViewBinding(final PickupDeliveryTimeslotView target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing or the view is of a different
    // class.
    target.ivCalendarPickup = Utils.findRequiredViewAsType(source, R.id.iv_calender_pickup, "field 'ivCalendarPickup'", ImageView.class);
    target.tvSelectPickup = Utils.findRequiredViewAsType(source, R.id.tv_select_pickup, "field 'tvSelectPickup'", TextView.class);
    target.tvPickupDay = Utils.findRequiredViewAsType(source, R.id.tv_pickup_day, "field 'tvPickupDay'", TextView.class);
    target.tvPickupDate = Utils.findRequiredViewAsType(source, R.id.tv_pickup_date, "field 'tvPickupDate'", TextView.class);
    target.tvPickupTime = Utils.findRequiredViewAsType(source, R.id.tv_pickup_time, "field 'tvPickupTime'", TextView.class);
    target.ivCalendarDelivery = Utils.findRequiredViewAsType(source, R.id.iv_calender_delivery, "field 'ivCalendarDelivery'", ImageView.class);
    target.tvSelectDelivery = Utils.findRequiredViewAsType(source, R.id.tv_select_delivery, "field 'tvSelectDelivery'", TextView.class);
    target.tvDeliveryDay = Utils.findRequiredViewAsType(source, R.id.tv_delivery_day, "field 'tvDeliveryDay'", TextView.class);
    target.tvDeliveryDate = Utils.findRequiredViewAsType(source, R.id.tv_delivery_date, "field 'tvDeliveryDate'", TextView.class);
    target.tvDeliveryTime = Utils.findRequiredViewAsType(source, R.id.tv_delivery_time, "field 'tvDeliveryTime'", TextView.class);
    // Button ids are required as well; the quoted text names the method that needs the button.
    view = Utils.findRequiredView(source, R.id.btn_pickup_time, "method 'onClickPickupTimeSlot'");
    pickupTimeButton = view;
    // The clicked View is passed through to the target method, which does not use it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickPickupTimeSlot(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delivery_time, "method 'onClickDeliveryTimeSlot'");
    deliveryTimeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickDeliveryTimeSlot(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PickupDeliveryTimeslotView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeat unbind fail at the check above instead of clearing the
    // fields twice.
    this.target = null;

    target.ivCalendarPickup = null;
    target.tvSelectPickup = null;
    target.tvPickupDay = null;
    target.tvPickupDate = null;
    target.tvPickupTime = null;
    target.ivCalendarDelivery = null;
    target.tvSelectDelivery = null;
    target.tvDeliveryDay = null;
    target.tvDeliveryDate = null;
    target.tvDeliveryTime = null;

    // Listeners are removed from the kept buttons so they no longer hold a reference to the target
    // view.
    pickupTimeButton.setOnClickListener(null);
    pickupTimeButton = null;
    deliveryTimeButton.setOnClickListener(null);
    deliveryTimeButton = null;
  }
}
