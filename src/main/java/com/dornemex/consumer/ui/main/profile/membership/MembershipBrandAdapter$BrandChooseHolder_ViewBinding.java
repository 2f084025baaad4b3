/*
 * Looks up the brand name TextView in a brand row's layout and stores it in
 * BrandChooseHolder.brandNameView; unbind clears that field again.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class MembershipBrandAdapter$BrandChooseHolder_ViewBinding implements Unbinder {
  private MembershipBrandAdapter.BrandChooseHolder target;

  @UiThread
  public MembershipBrandAdapter$BrandChooseHolder_ViewBinding(MembershipBrandAdapter.BrandChooseHolder target,
      View source) {
    this.target = target;

    target.brandNameView = Utils.findRequiredViewAsType(source, R.id.brand_name, "field 'brandNameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembershipBrandAdapter.BrandChooseHolder target = this.target;
    // The target is nulled first, so a repeated unbind fails with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.brandNameView = null;
  }
}
