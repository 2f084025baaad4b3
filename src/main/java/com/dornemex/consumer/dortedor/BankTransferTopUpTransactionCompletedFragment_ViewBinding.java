/*
 * Binds the top-up confirmation fragment's five TextViews and its done button, after the base
 * binding has run in the super constructor. Clicks on the done button go through
 * DebouncingOnClickListener to the fragment's done method, so rapid repeat taps are suppressed.
 * unbind clears the text fields and detaches the click listener before calling the base unbind,
 * and a second call throws.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class BankTransferTopUpTransactionCompletedFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {
  private BankTransferTopUpTransactionCompletedFragment target;

  private View doneButtonView;

  @UiThread
  public BankTransferTopUpTransactionCompletedFragment_ViewBinding(final BankTransferTopUpTransactionCompletedFragment target, View source) {
    // The base class binds its own fields first, so the subclass can rely on them.
    super(target, source);

    this.target = target;

    View view;
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textview, "field 'amountTextView'", TextView.class);
    target.idTextView = Utils.findRequiredViewAsType(source, R.id.id_textview, "field 'idTextView'", TextView.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.status_textview, "field 'statusTextView'", TextView.class);
    target.processOnTextView = Utils.findRequiredViewAsType(source, R.id.process_on_textview, "field 'processOnTextView'", TextView.class);
    target.explanationTextView = Utils.findRequiredViewAsType(source, R.id.explanation_textview, "field 'explanationTextView'", TextView.class);
    // Only a click listener is needed, so no type check is made; the description string names the
    // bound method if the view is missing.
    view = Utils.findRequiredView(source, R.id.done_button, "method 'done'");
    // Kept so unbind can detach the listener later.
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.done();
      }
    });
  }

  @Override
  public void unbind() {
    BankTransferTopUpTransactionCompletedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target here makes a second unbind fail at the check above.
    this.target = null;

    target.amountTextView = null;
    target.idTextView = null;
    target.statusTextView = null;
    target.processOnTextView = null;
    target.explanationTextView = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;

    // The base unbind runs last, after the subclass bindings are cleared.
    super.unbind();
  }
}
