/*
 * Binds TopUpTransactionDetailsFragment's four text views by id and sends done-button clicks to
 * its done method, on top of whatever the parent binding attaches. unbind nulls those fields and
 * the listener before it calls the parent's unbind, and it throws if run a second time.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class TopUpTransactionDetailsFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {
  private TopUpTransactionDetailsFragment target;

  private View doneButtonView;

  @UiThread
  public TopUpTransactionDetailsFragment_ViewBinding(final TopUpTransactionDetailsFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if its id is missing or the view found is not a TextView.
    target.idTextView = Utils.findRequiredViewAsType(source, R.id.id_textview, "field 'idTextView'", TextView.class);
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textview, "field 'amountTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_textview, "field 'dateTextView'", TextView.class);
    target.payWithTextView = Utils.findRequiredViewAsType(source, R.id.pay_with, "field 'payWithTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.done_button, "method 'done'");
    doneButtonView = view;
    // The debouncing listener drops repeat clicks that come close together, so a double tap calls
    // done once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
  }

  @Override
  public void unbind() {
    TopUpTransactionDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTextView = null;
    target.amountTextView = null;
    target.dateTextView = null;
    target.payWithTextView = null;

    doneButtonView.setOnClickListener(null);
    doneButtonView = null;

    // The parent's bindings are released after this class's own.
    super.unbind();
  }
}
