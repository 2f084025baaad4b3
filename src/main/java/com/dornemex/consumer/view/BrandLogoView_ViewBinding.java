/*
 * Connects a BrandLogoView to its three child views by id and also resolves two resources into its
 * fields, the transparent colour and the default corner radius. unbind clears only the view fields
 * and throws if called a second time.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class BrandLogoView_ViewBinding implements Unbinder {
  private BrandLogoView target;

  @UiThread
  public BrandLogoView_ViewBinding(BrandLogoView target) {
    this(target, target);
  }

  @UiThread
  public BrandLogoView_ViewBinding(BrandLogoView target, View source) {
    this.target = target;

    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logoImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    target.borderImageView = Utils.findRequiredViewAsType(source, R.id.border_imageview, "field 'borderImageView'", ImageView.class);
    // Resources are resolved from the source view's context at bind time. BrandLogoView reads its
    // corner-radius attribute after this step, so an XML value replaces this default.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.transparentColor = ContextCompat.getColor(context, R.color.transparent);
    target.cornerRadius = res.getDimension(R.dimen.xsmall);
  }

  /**
   * The colour and radius fields are plain values, not views, so only the view references are
   * cleared here.
   */
  @Override
  @CallSuper
  public void unbind() {
    BrandLogoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoImageView = null;
    target.nameTextView = null;
    target.borderImageView = null;
  }
}
