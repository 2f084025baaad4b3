/*
 * Attaches the address row holder's region name text, separator view and icon image by looking
 * each one up by resource id in the row view. unbind releases them again, and the binding can be
 * unbound only once.
 */
package com.dornemex.consumer.ui.address;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class AddressPopupCardAdapter$AddressRecyclerViewHolder_ViewBinding implements Unbinder {
  private AddressPopupCardAdapter.AddressRecyclerViewHolder target;

  @UiThread
  public AddressPopupCardAdapter$AddressRecyclerViewHolder_ViewBinding(AddressPopupCardAdapter.AddressRecyclerViewHolder target,
      View source) {
    // The target is stored so that unbind can later clear the same holder's fields.
    this.target = target;

    target.tvRegionName = Utils.findRequiredViewAsType(source, R.id.tv_region_name, "field 'tvRegionName'", TextView.class);
    target.lastSeparator = Utils.findRequiredView(source, R.id.last_separator, "field 'lastSeparator'");
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iconIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressPopupCardAdapter.AddressRecyclerViewHolder target = this.target;
    // Clearing this.target before nulling the fields makes any second unbind call throw instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRegionName = null;
    target.lastSeparator = null;
    target.iconIv = null;
  }
}
