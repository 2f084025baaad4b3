/*
 * Binds the four views of a PaymentMethodItemViewHolder (label, ticker, description and icon) from
 * the inflated row, and sets them back to null in unbind. The holder's bind method depends on all
 * four being set, so this constructor has to run first. Calling unbind after the bindings are
 * cleared throws an IllegalStateException.
 */
package com.dornemex.consumer.ui.checkout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class PaymentMethodActivity$PaymentMethodItemViewHolder_ViewBinding implements Unbinder {
  private PaymentMethodActivity.PaymentMethodItemViewHolder target;

  @UiThread
  public PaymentMethodActivity$PaymentMethodItemViewHolder_ViewBinding(PaymentMethodActivity.PaymentMethodItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup needs the row layout to contain this id with a view of the given type, or
    // construction fails.
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.ticker = Utils.findRequiredViewAsType(source, R.id.ticker, "field 'ticker'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentMethodActivity.PaymentMethodItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a repeated unbind reaches the null check and throws instead of
    // clearing twice.
    this.target = null;

    target.label = null;
    target.ticker = null;
    target.description = null;
    target.icon = null;
  }
}
