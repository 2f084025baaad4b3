/*
 * Binds ProductPreviewView's nine views and its image-size dimension: the constructor looks each
 * view up by id under source and writes it into the target's fields, and unbind nulls those view
 * fields again.
 */
package com.dornemex.consumer.view.pod.product;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class ProductPreviewView_ViewBinding implements Unbinder {
  private ProductPreviewView target;

  @UiThread
  public ProductPreviewView_ViewBinding(ProductPreviewView target) {
    // With one argument the target view is also the root searched for its children.
    this(target, target);
  }

  @UiThread
  public ProductPreviewView_ViewBinding(ProductPreviewView target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type throws, and the quoted field name
    // is what that error message reports.
    target.tvInverted = Utils.findRequiredViewAsType(source, R.id.tv_inverted, "field 'tvInverted'", TextView.class);
    target.ivProduct = Utils.findRequiredViewAsType(source, R.id.iv_product, "field 'ivProduct'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.lblEach = Utils.findRequiredViewAsType(source, R.id.lbl_each, "field 'lblEach'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.lblDetails = Utils.findRequiredViewAsType(source, R.id.lbl_details, "field 'lblDetails'", TextView.class);
    target.quantityTextView = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantityTextView'", TextView.class);
    target.normalPriceTextView = Utils.findRequiredViewAsType(source, R.id.normal_price, "field 'normalPriceTextView'", TextView.class);
    target.invalidImageView = Utils.findRequiredViewAsType(source, R.id.invalid_place_holder, "field 'invalidImageView'", ImageView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // The dimension is converted to whole pixels using the source view's resources.
    target.productImageSize = res.getDimensionPixelSize(R.dimen.product_preview_image_size);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductPreviewView target = this.target;
    // Unbinding twice throws because the target reference was already cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // productImageSize is a primitive and is left as is; only the view references are released.
    target.tvInverted = null;
    target.ivProduct = null;
    target.tvTitle = null;
    target.lblEach = null;
    target.tvPrice = null;
    target.lblDetails = null;
    target.quantityTextView = null;
    target.normalPriceTextView = null;
    target.invalidImageView = null;
  }
}
