/*
 * Binds the nested fulfillments RecyclerView and the order-number label of an OrderViewHolder by
 * id. It fails with the quoted field name when either view is missing or has the wrong type.
 * unbind clears both fields and rejects a second call.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class OrderViewHolder_ViewBinding implements Unbinder {
  private OrderViewHolder target;

  @UiThread
  public OrderViewHolder_ViewBinding(OrderViewHolder target, View source) {
    this.target = target;

    target.fulfillmentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_fulfillments, "field 'fulfillmentsRecyclerView'", RecyclerView.class);
    target.orderNumberText = Utils.findRequiredViewAsType(source, R.id.order_number_text, "field 'orderNumberText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderViewHolder target = this.target;
    // target is null after the first unbind, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fulfillmentsRecyclerView = null;
    target.orderNumberText = null;
  }
}
