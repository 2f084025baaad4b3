/*
 * Binds the reason text box, the "other" radio button and the first reason option into a
 * CancellationReasonDialogBuilder. It routes clicks on all four reason options to the builder's
 * onRadioButtonClicked. The second and third options are looked up only to attach the click
 * handler and are not stored in builder fields. unbind clears the three builder fields and
 * detaches all four listeners, and it may run only once.
 */
package com.dornemex.consumer.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CancellationReasonDialogBuilder_ViewBinding implements Unbinder {
  private CancellationReasonDialogBuilder target;

  /**
   * Each of these four view fields exists only so unbind can detach the listener set on that view.
   */
  private View otherReasonView;

  private View reason1View;

  private View reason2View;

  private View reason3View;

  @UiThread
  public CancellationReasonDialogBuilder_ViewBinding(final CancellationReasonDialogBuilder target,
      View source) {
    this.target = target;

    target.reasonEditText = Utils.findRequiredViewAsType(source, R.id.reason, "field 'reasonEditText'", EditText.class);
    View view;
    // The "other" option is both a field and a click target, so it is found once and then cast to
    // RadioButton for the field.
    view = Utils.findRequiredView(source, R.id.rb_other_reason, "field 'otherReasonBtn' and method 'onRadioButtonClicked'");
    target.otherReasonBtn = Utils.castView(view, R.id.rb_other_reason, "field 'otherReasonBtn'", RadioButton.class);
    otherReasonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRadioButtonClicked(clickedView);
      }
    });
    // The first option is stored as a TextView field, but its click still goes to
    // onRadioButtonClicked, which casts the clicked view to RadioButton.
    view = Utils.findRequiredView(source, R.id.rb_reason1, "field 'cancelReasonOption1' and method 'onRadioButtonClicked'");
    target.cancelReasonOption1 = Utils.castView(view, R.id.rb_reason1, "field 'cancelReasonOption1'", TextView.class);
    reason1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRadioButtonClicked(clickedView);
      }
    });
    // These options are required views even though no field keeps them, so the layout must contain
    // their ids.
    view = Utils.findRequiredView(source, R.id.rb_reason2, "method 'onRadioButtonClicked'");
    reason2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRadioButtonClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_reason3, "method 'onRadioButtonClicked'");
    reason3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRadioButtonClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CancellationReasonDialogBuilder target = this.target;
    // A second unbind fails here, because the target is cleared on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reasonEditText = null;
    target.otherReasonBtn = null;
    target.cancelReasonOption1 = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the old builder.
    otherReasonView.setOnClickListener(null);
    otherReasonView = null;
    reason1View.setOnClickListener(null);
    reason1View = null;
    reason2View.setOnClickListener(null);
    reason2View = null;
    reason3View.setOnClickListener(null);
    reason3View = null;
  }
}
