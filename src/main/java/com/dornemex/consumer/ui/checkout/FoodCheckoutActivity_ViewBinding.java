/*
 * Binds the checkout screen's five view fields to views found by id in a source view, which is the
 * window's decor view when only the activity is given, and sets them back to null on unbind.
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

public class FoodCheckoutActivity_ViewBinding implements Unbinder {
  private FoodCheckoutActivity target;

  @UiThread
  public FoodCheckoutActivity_ViewBinding(FoodCheckoutActivity foodCheckoutActivity) {
    this(foodCheckoutActivity, foodCheckoutActivity.getWindow().getDecorView());
  }

  @UiThread
  public FoodCheckoutActivity_ViewBinding(FoodCheckoutActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to exist, and the three typed ones also cast it to ViewGroup
    // or TextView.
    target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.payment_loading, "field 'loadingContainer'", ViewGroup.class);
    target.payByCyberSourceContainer = Utils.findRequiredView(source, R.id.cybersource, "field 'payByCyberSourceContainer'");
    target.payByStripeContainer = Utils.findRequiredView(source, R.id.stripe, "field 'payByStripeContainer'");
    target.headerText = Utils.findRequiredViewAsType(source, R.id.payment_title, "field 'headerText'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.payment_content, "field 'messageText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodCheckoutActivity target = this.target;
    // unbind may run once only; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingContainer = null;
    target.payByCyberSourceContainer = null;
    target.payByStripeContainer = null;
    target.headerText = null;
    target.messageText = null;
  }
}
