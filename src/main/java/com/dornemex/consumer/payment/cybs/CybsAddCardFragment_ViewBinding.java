/*
 * Binds CybsAddCardFragment's pay button and card input view from its inflated layout and sends
 * pay button clicks to pay(). unbind clears these references again, and it may run only once.
 */
package com.dornemex.consumer.payment.cybs;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.CardInputView;

public class CybsAddCardFragment_ViewBinding implements Unbinder {
  private CybsAddCardFragment target;

  private View payButtonView;

  @UiThread
  public CybsAddCardFragment_ViewBinding(final CybsAddCardFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the layout has no pay_button.
    view = Utils.findRequiredView(source, R.id.pay_button, "field 'payButton' and method 'pay'");
    target.payButton = Utils.castView(view, R.id.pay_button, "field 'payButton'", Button.class);
    payButtonView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not submit the card
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.pay();
      }
    });
    target.cardInputView = Utils.findRequiredViewAsType(source, R.id.card_input_view, "field 'cardInputView'", CardInputView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CybsAddCardFragment target = this.target;
    // A second unbind call is rejected with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payButton = null;
    target.cardInputView = null;

    // Removing the click listener stops the button from keeping the fragment reachable after
    // unbinding.
    payButtonView.setOnClickListener(null);
    payButtonView = null;
  }
}
