/*
 * Binds CodeNotSupportActivity's address text, email field and email input layout by id. It also
 * routes the submit and cancel buttons to submit and cancel. Both click views are kept so that
 * unbind can clear them along with the fields, and a second unbind throws.
 */
package com.dornemex.consumer.ui.address;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.view.EmailAutoCompleteTextView;

public class CodeNotSupportActivity_ViewBinding implements Unbinder {
  private CodeNotSupportActivity target;

  private View submitView;

  private View cancelView;

  @UiThread
  public CodeNotSupportActivity_ViewBinding(CodeNotSupportActivity target) {
    // Uses the activity's window decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CodeNotSupportActivity_ViewBinding(final CodeNotSupportActivity target, View source) {
    this.target = target;

    View view;
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EmailAutoCompleteTextView.class);
    target.tilEmail = Utils.findRequiredViewAsType(source, R.id.til_email, "field 'tilEmail'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'submit'");
    // The submit view is kept so that unbind can later remove its listener.
    submitView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not run submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
    cancelView = view;
    // The cancel button gets its own debouncing listener that calls cancel.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeNotSupportActivity target = this.target;
    // Nulling target first makes a repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddress = null;
    target.etEmail = null;
    target.tilEmail = null;

    // Removing both listeners releases the activity references held by the anonymous listeners.
    submitView.setOnClickListener(null);
    submitView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
