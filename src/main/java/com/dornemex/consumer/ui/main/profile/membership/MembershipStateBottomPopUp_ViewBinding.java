/*
 * Wires the bottom popup's two buttons to onGoShoppingClick and onGoMembershipClick through
 * debouncing click listeners. The button views are kept so unbind() can detach those listeners. No
 * fields or resources of the target are assigned, so unbind() only clears listeners, and it throws
 * if called a second time.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class MembershipStateBottomPopUp_ViewBinding implements Unbinder {
  private MembershipStateBottomPopUp target;

  private View goShoppingView;
  private View okButtonView;

  @UiThread
  public MembershipStateBottomPopUp_ViewBinding(final MembershipStateBottomPopUp target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, so source must be the inflated popup content
    // that holds both go_shopping and ok_button.
    view = Utils.findRequiredView(source, R.id.go_shopping, "method 'onGoShoppingClick'");
    goShoppingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoShoppingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onGoMembershipClick'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoMembershipClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is nulled first, which makes a second unbind() fail here rather than on the
    // already nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    goShoppingView.setOnClickListener(null);
    goShoppingView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
