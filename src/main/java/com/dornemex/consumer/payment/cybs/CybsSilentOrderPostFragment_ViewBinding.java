/*
 * Binds the silent order post fragment's web view and loading container from its inflated layout
 * into its fields, and clears them again. unbind drops the target first, so a second call fails.
 */
package com.dornemex.consumer.payment.cybs;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CybsSilentOrderPostFragment_ViewBinding implements Unbinder {
  private CybsSilentOrderPostFragment target;

  @UiThread
  public CybsSilentOrderPostFragment_ViewBinding(CybsSilentOrderPostFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    // The loading container is looked up as a plain View with no type check, since the fragment
    // only changes its visibility.
    target.loadingContainer = Utils.findRequiredView(source, R.id.loading_container_1, "field 'loadingContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CybsSilentOrderPostFragment target = this.target;
    // The first unbind nulled the stored target, so reaching this line means unbind was called
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.loadingContainer = null;
  }
}
