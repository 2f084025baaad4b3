/*
 * Binds the top-up fragment's card input, pay button and auto-debit checkbox to its fields, and
 * wires the pay button's clicks to pay().
 */
package com.dornemex.consumer.dortedor.topup;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.DortedorBaseFragment_ViewBinding;

public class DortedorTopUpWithNewCardFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {
  private DortedorTopUpWithNewCardFragment target;

  private View payButtonView;

  @UiThread
  public DortedorTopUpWithNewCardFragment_ViewBinding(final DortedorTopUpWithNewCardFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.cardInputView = Utils.findRequiredViewAsType(source, R.id.card_input_view, "field 'cardInputView'", SumoCreditCardInputView.class);
    view = Utils.findRequiredView(source, R.id.pay_button, "field 'payButton' and method 'pay'");
    target.payButton = Utils.castView(view, R.id.pay_button, "field 'payButton'", Button.class);
    payButtonView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not start two
    // payments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.pay();
      }
    });
    target.autoDebitCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'autoDebitCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    DortedorTopUpWithNewCardFragment target = this.target;
    // A second unbind fails fast. Otherwise it clears the fields and the click listener before the
    // parent's bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardInputView = null;
    target.payButton = null;
    target.autoDebitCheckBox = null;

    payButtonView.setOnClickListener(null);
    payButtonView = null;

    super.unbind();
  }
}
