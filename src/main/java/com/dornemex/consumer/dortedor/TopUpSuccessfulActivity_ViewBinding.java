/*
 * Binds TopUpSuccessfulActivity's two text views by id and sends clicks on the success view and on
 * the done button to its onClick. The one-argument constructor uses the window's decor view as the
 * lookup root. unbind nulls the activity's fields and removes both listeners. A second call
 * throws, because target has already been cleared.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class TopUpSuccessfulActivity_ViewBinding implements Unbinder {
  private TopUpSuccessfulActivity target;

  private View successfulTopUpView;
  private View doneButtonView;

  @UiThread
  public TopUpSuccessfulActivity_ViewBinding(TopUpSuccessfulActivity target) {
    // The decor view holds the content only after setContentView, so binding earlier finds no
    // views and the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopUpSuccessfulActivity_ViewBinding(final TopUpSuccessfulActivity target,
      View source) {
    this.target = target;

    View view;
    target.dialogTitleTextView = Utils.findRequiredViewAsType(source, R.id.dialog_title_textview, "field 'dialogTitleTextView'", TextView.class);
    target.dialogContentTextView = Utils.findRequiredViewAsType(source, R.id.dialog_content_textview, "field 'dialogContentTextView'", TextView.class);
    // Both views name the same handler, and each gets its own listener that calls onClick.
    view = Utils.findRequiredView(source, R.id.successful_top_up_view, "method 'onClick'");
    successfulTopUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_button, "method 'onClick'");
    doneButtonView = view;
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
    TopUpSuccessfulActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogTitleTextView = null;
    target.dialogContentTextView = null;

    successfulTopUpView.setOnClickListener(null);
    successfulTopUpView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
  }
}
