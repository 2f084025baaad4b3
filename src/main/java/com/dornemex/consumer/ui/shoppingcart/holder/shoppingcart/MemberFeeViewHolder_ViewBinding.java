/*
 * Connects the membership-card add button of a MemberFeeViewHolder to its onClick method through a
 * debounced listener. It keeps that view so unbind can detach the listener.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public final class MemberFeeViewHolder_ViewBinding implements Unbinder {
  private MemberFeeViewHolder target;

  private View membershipCardAddView;

  @UiThread
  public MemberFeeViewHolder_ViewBinding(MemberFeeViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.membership_card_add, "method 'onClick'");
    membershipCardAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    // Detaching the listener stops taps from reaching the holder after unbinding.
    membershipCardAddView.setOnClickListener(null);
    membershipCardAddView = null;
  }
}
