/*
 * Binds the title, description and coupon-removed alert views into a CancellationDialogBuilder. It
 * routes clicks on the description to the builder's onClickHelp, which is how the help link in
 * that text reacts to taps. unbind clears the fields and the listener, and it may run only once.
 */
package com.dornemex.consumer.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CancellationDialogBuilder_ViewBinding implements Unbinder {
  private CancellationDialogBuilder target;

  /**
   * Kept so unbind can remove the click listener it attached.
   */
  private View descriptionView;

  @UiThread
  public CancellationDialogBuilder_ViewBinding(final CancellationDialogBuilder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    // One lookup serves both purposes: it fills the description field and is the click target for
    // onClickHelp.
    descriptionView = Utils.findRequiredView(source, R.id.tv_description, "field 'descriptionTextView' and method 'onClickHelp'");
    target.descriptionTextView = Utils.castView(descriptionView, R.id.tv_description, "field 'descriptionTextView'", TextView.class);
    descriptionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickHelp(clickedView);
      }
    });
    target.couponRemovedAlert = Utils.findRequiredViewAsType(source, R.id.coupon_removed_alert, "field 'couponRemovedAlert'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CancellationDialogBuilder target = this.target;
    // Fails on a second call, because the target is set to null on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
    target.couponRemovedAlert = null;

    descriptionView.setOnClickListener(null);
    descriptionView = null;
  }
}
