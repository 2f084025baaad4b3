/*
 * Binds the country-code dialog builder's RecyclerView from an inflated view, and unbind clears it
 * again. The constructor fills the field, and unbind may run only once per binding.
 */
package com.dornemex.consumer.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CountryCallingCodeDialogBuilder_ViewBinding implements Unbinder {
  private CountryCallingCodeDialogBuilder target;

  @UiThread
  public CountryCallingCodeDialogBuilder_ViewBinding(CountryCallingCodeDialogBuilder target,
      View view) {
    this.target = target;

    target.countryCodeRecyclerView = Utils.findRequiredViewAsType(view, R.id.country_code_recycler_view, "field 'countryCodeRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryCallingCodeDialogBuilder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryCodeRecyclerView = null;
  }
}
