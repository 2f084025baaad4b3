/*
 * Assigns the fulfilment detail fragment's RecyclerView and AdvanceSwipeRefreshLayout from the
 * inflated layout and clears both on unbind. A missing id for either makes the constructor throw.
 */
package com.dornemex.consumer.ui.main.orders;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;

/**
 * Binds the fulfilment detail list and its pull-to-refresh layout.
 */
public class OrderFulfillmentDetailsFragment_ViewBinding implements Unbinder {
  private OrderFulfillmentDetailsFragment target;

  @UiThread
  public OrderFulfillmentDetailsFragment_ViewBinding(OrderFulfillmentDetailsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeToRefreshLayout'", AdvanceSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFulfillmentDetailsFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeToRefreshLayout = null;
  }
}
