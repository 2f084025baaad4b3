/*
 * Connects an OrderInfoHolder to its layout by finding five required OrderInfoItemView children by
 * id and storing them in the holder's fields. unbind nulls those fields and may be called only
 * once.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.OrderInfoItemView;

public class OrderInfoHolder_ViewBinding implements Unbinder {
  private OrderInfoHolder target;

  @UiThread
  public OrderInfoHolder_ViewBinding(OrderInfoHolder target, View source) {
    // Kept until unbind. A null value marks the binding as already cleared.
    this.target = target;

    target.deliveryTime = Utils.findRequiredViewAsType(source, R.id.delivery_time_text, "field 'deliveryTime'", OrderInfoItemView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'addressTextView'", OrderInfoItemView.class);
    target.phoneNumberTextView = Utils.findRequiredViewAsType(source, R.id.contact_number_text, "field 'phoneNumberTextView'", OrderInfoItemView.class);
    target.paymentText = Utils.findRequiredViewAsType(source, R.id.payment_text, "field 'paymentText'", OrderInfoItemView.class);
    target.notesText = Utils.findRequiredViewAsType(source, R.id.notes_text, "field 'notesText'", OrderInfoItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderInfoHolder target = this.target;
    // The field is cleared before the views, so a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deliveryTime = null;
    target.addressTextView = null;
    target.phoneNumberTextView = null;
    target.paymentText = null;
    target.notesText = null;
  }
}
