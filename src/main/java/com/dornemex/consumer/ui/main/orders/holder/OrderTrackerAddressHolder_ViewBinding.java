/*
 * Looks up the address text view by id in the row, requiring a TextView and naming the field in
 * the error if it is absent. unbind clears that field.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class OrderTrackerAddressHolder_ViewBinding implements Unbinder {
  private OrderTrackerAddressHolder target;

  @UiThread
  public OrderTrackerAddressHolder_ViewBinding(OrderTrackerAddressHolder target, View source) {
    this.target = target;

    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'addressTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderTrackerAddressHolder target = this.target;
    // target is set to null by the first unbind, so this check rejects a repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressTextView = null;
  }
}
