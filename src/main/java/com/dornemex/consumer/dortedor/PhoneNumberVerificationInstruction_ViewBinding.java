/*
 * Binds the instruction activity's toolbar field and routes clicks on the confirm button to its
 * confirm method. Views are looked up under the given root view. unbind clears the toolbar field
 * and the click listener, and it may run only once.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.core.R;

public class PhoneNumberVerificationInstruction_ViewBinding implements Unbinder {
  private PhoneNumberVerificationInstruction target;

  private View viewConfirmButton;

  @UiThread
  public PhoneNumberVerificationInstruction_ViewBinding(
      PhoneNumberVerificationInstruction target) {
    // Without an explicit root, the window's decor view is used, so the whole activity layout is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneNumberVerificationInstruction_ViewBinding(final PhoneNumberVerificationInstruction target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or has another type; the quoted description
    // names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, com.dornemex.consumer.R.id.button_confirm, "method 'confirm'");
    viewConfirmButton = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneNumberVerificationInstruction target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    // Removing the listener stops the button from keeping a reference to the activity.
    viewConfirmButton.setOnClickListener(null);
    viewConfirmButton = null;
  }
}
