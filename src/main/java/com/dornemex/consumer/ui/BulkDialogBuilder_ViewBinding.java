/*
 * Attaches BulkDialogBuilder's title and footnote TextViews from the inflated root and sends taps
 * on the footnote to onLearnMoreClick through a debouncing listener. unbind clears both fields,
 * detaches that listener and drops the target, so a second unbind throws.
 */
package com.dornemex.consumer.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class BulkDialogBuilder_ViewBinding implements Unbinder {
  private BulkDialogBuilder target;

  private View bulkPsView;

  @UiThread
  public BulkDialogBuilder_ViewBinding(BulkDialogBuilder target, View source) {
    this.target = target;

    target.bulkTitleTextView = Utils.findRequiredViewAsType(source, R.id.bulk_title, "field 'bulkTitleTextView'", TextView.class);
    View view;
    // One lookup serves both the field and the click method, and the view is kept so unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.bulk_ps, "field 'bulkPsTextView' and method 'onLearnMoreClick'");
    target.bulkPsTextView = Utils.castView(view, R.id.bulk_ps, "field 'bulkPsTextView'", TextView.class);
    bulkPsView = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the first has
    // been handled, which stops double-taps from opening the help article twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLearnMoreClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BulkDialogBuilder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bulkTitleTextView = null;
    target.bulkPsTextView = null;

    // Detaching the listener means the footnote view no longer holds a reference to the target
    // after unbind.
    bulkPsView.setOnClickListener(null);
    bulkPsView = null;
  }
}
