/*
 * Connects CountryViewHolder to its inflated row. It finds each of the two required views, casts
 * it into the holder's field, and attaches a debounced click listener that calls
 * onCountryItemClick, so the image and the name share one click path. The views are kept in fields
 * only so that unbind can detach their listeners later.
 */
package com.dornemex.consumer.ui.onboarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CountryViewHolder_ViewBinding implements Unbinder {
  private CountryViewHolder target;

  private View countryImageView;
  private View countryNameView;

  @UiThread
  public CountryViewHolder_ViewBinding(CountryViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the row; the quoted text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.country_image, "field 'countryImage' and method 'onCountryItemClick'");
    target.countryImage = Utils.castView(view, R.id.country_image, "field 'countryImage'", ImageView.class);
    countryImageView = view;
    // DebouncingOnClickListener collapses rapid repeat clicks, so one tap calls onCountryItemClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCountryItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.country_name, "field 'countryText' and method 'onCountryItemClick'");
    target.countryText = Utils.castView(view, R.id.country_name, "field 'countryText'", TextView.class);
    countryNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCountryItemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryViewHolder target = this.target;
    // The first unbind sets target to null, so a second call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryImage = null;
    target.countryText = null;

    // Clearing the listeners stops the views from holding the anonymous listeners, which reference
    // the old target.
    countryImageView.setOnClickListener(null);
    countryImageView = null;
    countryNameView.setOnClickListener(null);
    countryNameView = null;
  }
}
