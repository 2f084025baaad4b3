/*
 * Wires OrderListFulfillmentView's store, status and separator fields to the views with matching
 * ids under a root view, and clears them again on unbind. The one-argument constructor searches
 * the target view itself. Unbind may run only once; a second call throws.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class OrderListFulfillmentView_ViewBinding implements Unbinder {
  private OrderListFulfillmentView target;

  @UiThread
  public OrderListFulfillmentView_ViewBinding(OrderListFulfillmentView target) {
    this(target, target);
  }

  @UiThread
  public OrderListFulfillmentView_ViewBinding(OrderListFulfillmentView target, View source) {
    this.target = target;

    // Each typed lookup fails with an error naming the field if the id is missing or the view is
    // of a different class.
    target.storeTextView = Utils.findRequiredViewAsType(source, R.id.store, "field 'storeTextView'", TextView.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusTextView'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListFulfillmentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    target.storeTextView = null;
    target.statusTextView = null;
    target.separator = null;
  }
}
