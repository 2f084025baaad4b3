/*
 * Generated ButterKnife binding that fills AddressRecyclerViewHolder's seven view fields from a
 * given source view and clears them on unbind. There is no one-argument constructor, so the caller
 * always supplies the view to search. AddressRemovableRecyclerViewHolder_ViewBinding extends this
 * class and calls both its constructor and unbind, so the parent's fields are set and cleared
 * here.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class AddressRecyclerViewHolder_ViewBinding implements Unbinder {
  private AddressRecyclerViewHolder target;

  @UiThread
  public AddressRecyclerViewHolder_ViewBinding(AddressRecyclerViewHolder target, View source) {
    this.target = target;

    target.addressContainer = Utils.findRequiredViewAsType(source, R.id.addressContainer, "field 'addressContainer'", ViewGroup.class);
    target.addressIconContainer = Utils.findRequiredViewAsType(source, R.id.addressIconContainer, "field 'addressIconContainer'", ViewGroup.class);
    // Declared as a plain View, so this lookup checks no type.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.tvAddressType = Utils.findRequiredViewAsType(source, R.id.addressType, "field 'tvAddressType'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressTextView'", TextView.class);
    target.editButton = Utils.findRequiredViewAsType(source, R.id.editAddress, "field 'editButton'", ImageView.class);
    target.addressIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'addressIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressRecyclerViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressContainer = null;
    target.addressIconContainer = null;
    target.separator = null;
    target.tvAddressType = null;
    target.addressTextView = null;
    target.editButton = null;
    target.addressIcon = null;
  }
}
