/*
 * Binds CashOutAmountFragment's views and its confirm click on top of the base fragment's binding.
 * The constructor finds each required view, sets the fragment's fields, and gives the confirm
 * button a debounced listener that calls confirm(). unbind clears the target, nulls the fields,
 * removes the listener and then calls the base unbind; a second call throws.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CashOutAmountFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {
  private CashOutAmountFragment target;

  /**
   * Kept so unbind can remove the listener from the same view.
   */
  private View confirmButtonView;

  @UiThread
  public CashOutAmountFragment_ViewBinding(final CashOutAmountFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textview, "field 'amountTextView'", TextView.class);
    target.currencyTextView = Utils.findRequiredViewAsType(source, R.id.currency_textview, "field 'currencyTextView'", TextView.class);
    target.balanceTextView = Utils.findRequiredViewAsType(source, R.id.balance_textview, "field 'balanceTextView'", TextView.class);
    target.numberPadView = Utils.findRequiredViewAsType(source, R.id.numberPad, "field 'numberPadView'", NumberPadView.class);
    // The confirm view is looked up once, then cast to Button for the field and reused for the
    // click listener.
    view = Utils.findRequiredView(source, R.id.confirm_button, "field 'confirmButton' and method 'confirm'");
    target.confirmButton = Utils.castView(view, R.id.confirm_button, "field 'confirmButton'", Button.class);
    confirmButtonView = view;
    // The debouncing listener drops a click that arrives right after one that was just handled, so
    // a quick double tap calls confirm() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    target.alertTextView = Utils.findRequiredViewAsType(source, R.id.alert_textview, "field 'alertTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CashOutAmountFragment target = this.target;
    // Throws if unbind already ran, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amountTextView = null;
    target.currencyTextView = null;
    target.balanceTextView = null;
    target.numberPadView = null;
    target.confirmButton = null;
    target.alertTextView = null;

    // The listener is removed before the reference is dropped, so the button no longer calls into
    // the fragment.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;

    super.unbind();
  }
}
