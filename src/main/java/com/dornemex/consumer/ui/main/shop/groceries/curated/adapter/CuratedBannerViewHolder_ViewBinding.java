/*
 * Connects the banner holder's logo and description fields to their views and routes taps on the
 * store banner action view to onBannerClick through a debouncing listener. Unbind clears the
 * fields and the listener, and a second unbind throws.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.BrandLogoView;

public class CuratedBannerViewHolder_ViewBinding implements Unbinder {
  private CuratedBannerViewHolder target;

  /**
   * Held only so unbind can detach its click listener.
   */
  private View storeBannerActionView;

  @UiThread
  public CuratedBannerViewHolder_ViewBinding(final CuratedBannerViewHolder target, View source) {
    this.target = target;

    target.brandLogoView = Utils.findRequiredViewAsType(source, R.id.brand_logo, "field 'brandLogoView'", BrandLogoView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.store_banner_description, "field 'descriptionText'", TextView.class);
    storeBannerActionView = Utils.findRequiredView(source, R.id.store_banner_action, "method 'onBannerClick'");
    // The debouncing listener drops repeated taps that come in quick succession, so one burst of
    // taps opens one screen.
    storeBannerActionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBannerClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CuratedBannerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.brandLogoView = null;
    target.descriptionText = null;

    // Detaching the listener stops the view from calling into a holder whose fields are now null.
    storeBannerActionView.setOnClickListener(null);
    storeBannerActionView = null;
  }
}
