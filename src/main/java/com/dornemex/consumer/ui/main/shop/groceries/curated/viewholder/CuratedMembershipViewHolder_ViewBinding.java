/*
 * Finds the store membership layout in the holder's view and forwards debounced taps on it to the
 * holder's onClick. unbind detaches that listener and throws if called a second time. The id is
 * required, so a missing view fails in the constructor.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

/**
 * Wires the tap on the membership banner; the holder binds its views itself.
 */
public class CuratedMembershipViewHolder_ViewBinding implements Unbinder {
  private CuratedMembershipViewHolder target;

  private View storeMembershipLayoutView;

  @UiThread
  public CuratedMembershipViewHolder_ViewBinding(final CuratedMembershipViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.store_membership_layout, "method 'onClick'");
    storeMembershipLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is checked and cleared directly, without a local copy, because no holder field needs
    // clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    storeMembershipLayoutView.setOnClickListener(null);
    storeMembershipLayoutView = null;
  }
}
