/*
 * Binds the checkout fragment's web view, loading overlay and stripe container from its inflated
 * layout into its fields, and clears them again. The constructor looks up each view by id and
 * fails if any is missing. unbind drops the target before clearing the fields, so a second call
 * fails instead of silently clearing nothing.
 */
package com.dornemex.consumer.payment.cybs;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CybsCheckoutFragment_ViewBinding implements Unbinder {
  private CybsCheckoutFragment target;

  @UiThread
  public CybsCheckoutFragment_ViewBinding(CybsCheckoutFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.payment_loading, "field 'loadingView'", ViewGroup.class);
    target.stripeContainer = Utils.findRequiredViewAsType(source, R.id.stripe, "field 'stripeContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CybsCheckoutFragment target = this.target;
    // The first unbind nulled the stored target, so reaching this line means unbind was called
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.loadingView = null;
    target.stripeContainer = null;
  }
}
