/*
 * Binds a PaymentMethodDortedorViewHolder's ticker and sumoMethodView from the row passed in, and
 * clears both in unbind. The constructor must run before either field is read. unbind may run only
 * once per binding: it nulls target first, so a second call finds null and throws.
 */
package com.dornemex.consumer.ui.checkout;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.viewstate.SumoMethodView;

/**
 * Wires the dortedor holder's ticker and SumoMethodView from the inflated row.
 */
public class PaymentMethodActivity$PaymentMethodDortedorViewHolder_ViewBinding implements Unbinder {
  private PaymentMethodActivity.PaymentMethodDortedorViewHolder target;

  @UiThread
  public PaymentMethodActivity$PaymentMethodDortedorViewHolder_ViewBinding(PaymentMethodActivity.PaymentMethodDortedorViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the field in its message, if the row has no view with
    // this id or the view is not of the given class.
    target.ticker = Utils.findRequiredViewAsType(source, R.id.ticker, "field 'ticker'", ImageView.class);
    target.sumoMethodView = Utils.findRequiredViewAsType(source, R.id.sumo_method_view, "field 'sumoMethodView'", SumoMethodView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentMethodActivity.PaymentMethodDortedorViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so even a call that fails later cannot unbind the same
    // holder twice.
    this.target = null;

    target.ticker = null;
    target.sumoMethodView = null;
  }
}
