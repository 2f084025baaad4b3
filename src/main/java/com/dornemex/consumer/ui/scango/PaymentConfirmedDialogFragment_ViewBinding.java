/*
 * Connects the fragment's positive and negative buttons to its two click methods and removes those
 * links on unbind. Each listener is a DebouncingOnClickListener, which ignores repeated taps that
 * arrive in quick succession.
 */
package com.dornemex.consumer.ui.scango;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class PaymentConfirmedDialogFragment_ViewBinding implements Unbinder {
  private PaymentConfirmedDialogFragment target;

  private View view2131296540;

  private View view2131296538;

  @UiThread
  public PaymentConfirmedDialogFragment_ViewBinding(final PaymentConfirmedDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the layout lacks this id, so both
    // buttons must exist in the inflated view.
    view = Utils.findRequiredView(source, R.id.button_positive, "method 'onClickOkayBtn'");
    view2131296540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOkayBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_negative, "method 'onClickViewOrderDetailBtn'");
    view2131296538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViewOrderDetailBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, since the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removes the listeners so the views no longer call into the fragment after unbind.
    view2131296540.setOnClickListener(null);
    view2131296540 = null;
    view2131296538.setOnClickListener(null);
    view2131296538 = null;
  }
}
