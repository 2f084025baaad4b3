/*
 * Binds the refund fragment's four text views and its done button under the given root, building
 * on the base fragment's binding. The superclass binds its fields first, and super.unbind clears
 * them last. A second unbind throws.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class RefundTransactionDetailsFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {
  private RefundTransactionDetailsFragment target;

  private View viewDoneButton;

  @UiThread
  public RefundTransactionDetailsFragment_ViewBinding(final RefundTransactionDetailsFragment target,
      View source) {
    // The base binding runs first, so inherited fields are set before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if its id is absent or is not a TextView.
    target.idTextView = Utils.findRequiredViewAsType(source, R.id.id_textview, "field 'idTextView'", TextView.class);
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textview, "field 'amountTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_textview, "field 'dateTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_textview, "field 'descriptionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.done_button, "method 'done'");
    viewDoneButton = view;
    // A debounced click on the done button calls the fragment's done method, which finishes the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.done();
      }
    });
  }

  @Override
  public void unbind() {
    RefundTransactionDetailsFragment target = this.target;
    // target is nulled on the first call, so a repeated unbind fails here before anything else is
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTextView = null;
    target.amountTextView = null;
    target.dateTextView = null;
    target.descriptionTextView = null;

    // Removing the listener releases the button's reference to the fragment.
    viewDoneButton.setOnClickListener(null);
    viewDoneButton = null;

    // The base bindings are cleared only after this class's fields, mirroring the bind order.
    super.unbind();
  }
}
