/*
 * Connects a BrandHeaderView to its child views by id, using the header itself as the root of each
 * lookup. unbind clears the fields again, and a second call to unbind throws. It sets no click
 * listeners.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class BrandHeaderView_ViewBinding implements Unbinder {
  private BrandHeaderView target;

  @UiThread
  public BrandHeaderView_ViewBinding(BrandHeaderView target) {
    // The header inflates its layout into itself, so the view is both the target and the place
    // where lookups start.
    this(target, target);
  }

  @UiThread
  public BrandHeaderView_ViewBinding(BrandHeaderView target, View source) {
    this.target = target;

    target.brandNameTextView = Utils.findRequiredViewAsType(source, R.id.brand_name, "field 'brandNameTextView'", TextView.class);
    target.pricingTagView = Utils.findRequiredViewAsType(source, R.id.price_tag, "field 'pricingTagView'", PricingTagView.class);
    target.brandInfoTextView = Utils.findRequiredViewAsType(source, R.id.brand_info, "field 'brandInfoTextView'", TextView.class);
    target.brandImage = Utils.findRequiredViewAsType(source, R.id.brand_image, "field 'brandImage'", ImageView.class);
    // noImageBg is a plain View field, so it is found without a type cast.
    target.noImageBg = Utils.findRequiredView(source, R.id.brand_no_image_bg, "field 'noImageBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.brandNameTextView = null;
    target.pricingTagView = null;
    target.brandInfoTextView = null;
    target.brandImage = null;
    target.noImageBg = null;
  }
}
