/*
 * Binds ChangeAddressActivity's list, refresh layout and coordinator layout by id. It also wires
 * the change-address view's clicks to changePostalCode. unbind clears the fields and the click
 * listener.
 */
package com.dornemex.consumer.ui.address;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;

public class ChangeAddressActivity_ViewBinding implements Unbinder {
  private ChangeAddressActivity target;

  private View changeAddressView;

  @UiThread
  public ChangeAddressActivity_ViewBinding(ChangeAddressActivity target) {
    // With no explicit source, the activity's window decor view is used as the root for every
    // lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeAddressActivity_ViewBinding(final ChangeAddressActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", AdvanceSwipeRefreshLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.change_address, "method 'changePostalCode'");
    // The clicked view is kept so that unbind can remove its listener.
    changeAddressView = view;
    // ButterKnife's debouncing listener ignores rapid repeat taps before it calls changePostalCode
    // with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.changePostalCode(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.coordinatorLayout = null;

    // Removing the listener drops the reference back to the activity held by the anonymous
    // listener.
    changeAddressView.setOnClickListener(null);
    changeAddressView = null;
  }
}
