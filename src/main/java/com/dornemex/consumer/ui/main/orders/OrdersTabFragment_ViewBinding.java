/*
 * Finds the seven annotated views of OrdersTabFragment in the given source view and assigns them
 * to its fields. An id that is missing, or a view of the wrong type, throws an exception that
 * names the field. No click listeners are attached here; the shop button's listener is set later
 * in setupEmptyView. unbind clears every field and works once per binding.
 */
package com.dornemex.consumer.ui.main.orders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;

public class OrdersTabFragment_ViewBinding implements Unbinder {
  private OrdersTabFragment target;

  @UiThread
  public OrdersTabFragment_ViewBinding(OrdersTabFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", AdvanceSwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyOrderView = Utils.findRequiredView(source, R.id.empty_order, "field 'emptyOrderView'");
    target.emptyImageview = Utils.findRequiredViewAsType(source, R.id.iv_empty_cart, "field 'emptyImageview'", ImageView.class);
    target.emptyCartTextview = Utils.findRequiredViewAsType(source, R.id.tv_empty_cart, "field 'emptyCartTextview'", TextView.class);
    target.emptyRemarkTextView = Utils.findRequiredViewAsType(source, R.id.tv_cart_empty_remarks, "field 'emptyRemarkTextView'", TextView.class);
    target.shopButton = Utils.findRequiredViewAsType(source, R.id.shop, "field 'shopButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrdersTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail on the check above instead of clearing
    // fields twice.
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.emptyOrderView = null;
    target.emptyImageview = null;
    target.emptyCartTextview = null;
    target.emptyRemarkTextView = null;
    target.shopButton = null;
  }
}
