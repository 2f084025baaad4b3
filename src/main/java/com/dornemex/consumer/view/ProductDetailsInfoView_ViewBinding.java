/*
 * Wires the product info view's nested details view and its two web views from its layout, and
 * clears them again. The one-argument constructor uses the view itself as the search root. unbind
 * nulls all three fields and works only once.
 */
package com.dornemex.consumer.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class ProductDetailsInfoView_ViewBinding implements Unbinder {
  private ProductDetailsInfoView target;

  @UiThread
  public ProductDetailsInfoView_ViewBinding(ProductDetailsInfoView target) {
    // The layout is inflated into the view itself, so the view doubles as the source for the
    // lookups.
    this(target, target);
  }

  @UiThread
  public ProductDetailsInfoView_ViewBinding(ProductDetailsInfoView target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view is not of the
    // expected type.
    target.productDetailsView = Utils.findRequiredViewAsType(source, R.id.product_details, "field 'productDetailsView'", ProductDetailsView.class);
    target.descriptionWebView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionWebView'", WebPageView.class);
    target.infoWebView = Utils.findRequiredViewAsType(source, R.id.info, "field 'infoWebView'", WebPageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDetailsInfoView target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productDetailsView = null;
    target.descriptionWebView = null;
    target.infoWebView = null;
  }
}
