/*
 * Looks up the checkout screen's payment views by id and stores them in the activity's fields,
 * then sets those fields back to null on unbind. Every lookup is required, so a missing id makes
 * the constructor throw instead of leaving a null field.
 */
package com.dornemex.consumer.ui.checkout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

/**
 * Binds the payment progress views and the two card gateway containers of the checkout screen;
 * unbind() clears them again and may run only once.
 */
public class CheckoutActivity_ViewBinding implements Unbinder {
  private CheckoutActivity target;

  @UiThread
  public CheckoutActivity_ViewBinding(CheckoutActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckoutActivity_ViewBinding(CheckoutActivity target, View source) {
    this.target = target;

    target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.payment_loading, "field 'loadingContainer'", ViewGroup.class);
    target.headerText = Utils.findRequiredViewAsType(source, R.id.payment_title, "field 'headerText'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.payment_content, "field 'messageText'", TextView.class);
    // These two containers are kept as plain Views, with no cast to a narrower type.
    target.payByStripeContainer = Utils.findRequiredView(source, R.id.stripe, "field 'payByStripeContainer'");
    target.payByCyberSourceContainer = Utils.findRequiredView(source, R.id.cybersource, "field 'payByCyberSourceContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckoutActivity target = this.target;
    // target is nulled by the first unbind, so any later call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingContainer = null;
    target.headerText = null;
    target.messageText = null;
    target.payByStripeContainer = null;
    target.payByCyberSourceContainer = null;
  }
}
