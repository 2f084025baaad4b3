/*
 * Connects SuccessfulTransferFragment's annotated view fields and its done() handler to views in
 * the inflated layout, and disconnects them again. The constructor looks up each required view by
 * id. If a view is missing or has the wrong type, the lookup fails with the quoted field
 * description. The done button gets a debouncing click listener. unbind clears the fragment's view
 * fields and that listener, then hands off to the base binding.
 */
package com.dornemex.consumer.dortedor.transfer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.DortedorBaseFragment_ViewBinding;

public class SuccessfulTransferFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {
  private SuccessfulTransferFragment target;

  /**
   * Kept so that unbind can detach the click listener attached here.
   */
  private View doneButtonView;

  @UiThread
  public SuccessfulTransferFragment_ViewBinding(final SuccessfulTransferFragment target, View source) {
    // The base binding handles the views shared by DortedorBaseFragment before this class binds
    // its own.
    super(target, source);

    this.target = target;

    View view;
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name_textview, "field 'nameTextView'", TextView.class);
    target.transactionNoTextView = Utils.findRequiredViewAsType(source, R.id.transaction_no_textview, "field 'transactionNoTextView'", TextView.class);
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textview, "field 'amountTextView'", TextView.class);
    target.cashbackTextView = Utils.findRequiredViewAsType(source, R.id.cashback_textview, "field 'cashbackTextView'", TextView.class);
    target.noteTextView = Utils.findRequiredViewAsType(source, R.id.note_textview, "field 'noteTextView'", TextView.class);
    target.cashbackView = Utils.findRequiredView(source, R.id.cashback_view, "field 'cashbackView'");
    target.spaceView = Utils.findRequiredView(source, R.id.space_view, "field 'spaceView'");
    view = Utils.findRequiredView(source, R.id.done_button, "method 'done'");
    doneButtonView = view;
    // The debouncing listener collapses rapid repeated taps, so done() runs once rather than
    // trying to finish the activity several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.done();
      }
    });
  }

  @Override
  public void unbind() {
    SuccessfulTransferFragment target = this.target;
    // unbind can run only once: the first call sets target to null, so a second call throws
    // instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy once its views
    // are gone.
    target.nameTextView = null;
    target.transactionNoTextView = null;
    target.amountTextView = null;
    target.cashbackTextView = null;
    target.noteTextView = null;
    target.cashbackView = null;
    target.spaceView = null;

    doneButtonView.setOnClickListener(null);
    doneButtonView = null;

    // The base binding is cleared last, after this class has released its own views.
    super.unbind();
  }
}
