/*
 * Connects clicks on the join_membership view to the target's joinMembership method through a
 * debouncing listener. The view is kept in a field so that unbind can detach that listener. unbind
 * may be called only once.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public final class JoinMembershipViewHolder_ViewBinding implements Unbinder {
  private JoinMembershipViewHolder target;

  private View joinMembershipView;

  @UiThread
  public JoinMembershipViewHolder_ViewBinding(final JoinMembershipViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.join_membership, "method 'joinMembership'");
    joinMembershipView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a rapid double
    // tap calls joinMembership only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.joinMembership();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener drops the anonymous class's hold on the target.
    joinMembershipView.setOnClickListener(null);
    joinMembershipView = null;
  }
}
