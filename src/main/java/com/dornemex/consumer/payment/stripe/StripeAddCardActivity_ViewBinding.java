/*
 * Connects StripeAddCardActivity's fields and click handler to its layout. The constructor looks
 * up the pay button and the card input view under a root view, assigns them to the activity, and
 * routes debounced clicks on the button to pay(). unbind reverses all of this and can run only
 * once per binding.
 */
package com.dornemex.consumer.payment.stripe;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.CardInputView;

public class StripeAddCardActivity_ViewBinding implements Unbinder {
  private StripeAddCardActivity target;

  private View viewAddPaymentButton;

  @UiThread
  public StripeAddCardActivity_ViewBinding(StripeAddCardActivity target) {
    // The decor view serves as the root, so the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StripeAddCardActivity_ViewBinding(final StripeAddCardActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is missing from the layout, and the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.add_payment_button, "field 'payButton' and method 'pay'");
    target.payButton = Utils.castView(view, R.id.add_payment_button, "field 'payButton'", Button.class);
    viewAddPaymentButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pay();
      }
    });
    target.cardInputView = Utils.findRequiredViewAsType(source, R.id.card_input_view, "field 'cardInputView'", CardInputView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StripeAddCardActivity target = this.target;
    // A second unbind call throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payButton = null;
    target.cardInputView = null;

    // Removing the listener stops the button from keeping a reference to the activity through the
    // anonymous click handler.
    viewAddPaymentButton.setOnClickListener(null);
    viewAddPaymentButton = null;
  }
}
