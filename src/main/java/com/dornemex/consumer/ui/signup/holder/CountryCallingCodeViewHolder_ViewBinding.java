/*
 * Assigns a country row holder's three view fields from its item view, and clears them again on
 * unbind. No listeners are attached, so unbinding only nulls the fields. A second unbind throws,
 * because the first call clears the target reference.
 */
package com.dornemex.consumer.ui.signup.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CountryCallingCodeViewHolder_ViewBinding implements Unbinder {
  private CountryCallingCodeViewHolder target;

  /**
   * Each typed lookup throws if its id is missing or the view has another type, so the row layout
   * must hold all three views.
   */
  @UiThread
  public CountryCallingCodeViewHolder_ViewBinding(CountryCallingCodeViewHolder target,
      View source) {
    this.target = target;

    target.countryName = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'countryName'", TextView.class);
    target.countryCallingCode = Utils.findRequiredViewAsType(source, R.id.country_calling_code, "field 'countryCallingCode'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  /**
   * Nulling the target first makes a repeated call fail at the check instead of clearing fields
   * twice; overrides must call this via super.
   */
  @Override
  @CallSuper
  public void unbind() {
    CountryCallingCodeViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.countryName = null;
    target.countryCallingCode = null;
    target.imageView = null;
  }
}
