/*
 * Assigns PaymentDeviceListActivity's four view fields from views found under a root view and
 * clears them again in unbind. The one-argument constructor uses the window's decor view as the
 * root, so the content view must be set before binding. Every lookup is required, so a missing id
 * or a view of the wrong type throws while binding. No click listeners are wired here, so unbind
 * only has to null the fields.
 */
package com.dornemex.consumer.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.consumer.view.EmptyPage;

public class PaymentDeviceListActivity_ViewBinding implements Unbinder {
  private PaymentDeviceListActivity target;

  @UiThread
  public PaymentDeviceListActivity_ViewBinding(PaymentDeviceListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentDeviceListActivity_ViewBinding(PaymentDeviceListActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", AdvanceSwipeRefreshLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.emptyPage = Utils.findRequiredViewAsType(source, R.id.empty_page, "field 'emptyPage'", EmptyPage.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentDeviceListActivity target = this.target;
    // A second unbind throws; target is cleared first so any later call sees null and fails the
    // same way.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.coordinatorLayout = null;
    target.emptyPage = null;
  }
}
