/*
 * Binds the detail fragment's six views by id and wires the done and what-is-this views to done
 * and showInfoDialog, after the parent binding has bound the base fragment's views. The click
 * views are kept in fields so unbind can remove their listeners. unbind clears this class's
 * bindings first and then calls the parent's.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CashBackActivityDetailsFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {
  private CashBackActivityDetailsFragment target;

  private View doneButton;

  private View whatIsThisTextView;

  @UiThread
  public CashBackActivityDetailsFragment_ViewBinding(final CashBackActivityDetailsFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textview, "field 'amountTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_textview, "field 'descriptionTextView'", TextView.class);
    target.idTextView = Utils.findRequiredViewAsType(source, R.id.id_textview, "field 'idTextView'", TextView.class);
    target.availableToUseTextView = Utils.findRequiredViewAsType(source, R.id.available_to_use_textview, "field 'availableToUseTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_textview, "field 'dateTextView'", TextView.class);
    target.idView = Utils.findRequiredView(source, R.id.id_view, "field 'idView'");
    view = Utils.findRequiredView(source, R.id.done_button, "method 'done'");
    doneButton = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
    // double tap runs done only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.done();
      }
    });
    view = Utils.findRequiredView(source, R.id.what_is_this_text_view, "method 'showInfoDialog'");
    whatIsThisTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showInfoDialog();
      }
    });
  }

  @Override
  public void unbind() {
    CashBackActivityDetailsFragment target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amountTextView = null;
    target.descriptionTextView = null;
    target.idTextView = null;
    target.availableToUseTextView = null;
    target.dateTextView = null;
    target.idView = null;

    // The listeners capture the fragment, so removing them stops these views from holding it.
    doneButton.setOnClickListener(null);
    doneButton = null;
    whatIsThisTextView.setOnClickListener(null);
    whatIsThisTextView = null;

    super.unbind();
  }
}
