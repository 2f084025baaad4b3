/*
 * Adds the fragment's WebView to the base payment binding. The constructor lets the superclass
 * bind its views first, then looks up the required WebView. unbind clears it and then hands off to
 * the superclass. A second unbind throws because target has already been cleared.
 */
package com.dornemex.consumer.ui.checkout.fragment;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.payment.BasePaymentFragment_ViewBinding;

public class PaymentFragment_ViewBinding extends BasePaymentFragment_ViewBinding {
  private PaymentFragment target;

  @UiThread
  public PaymentFragment_ViewBinding(PaymentFragment target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    PaymentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    // The superclass unbind runs last, after this class has cleared its own field.
    super.unbind();
  }
}
