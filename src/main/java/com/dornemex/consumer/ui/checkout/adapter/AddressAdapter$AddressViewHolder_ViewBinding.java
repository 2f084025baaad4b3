/*
 * Binds an address row's text and selected icon into the view holder's fields and routes taps on
 * the row container to onClickDeliveryAddress. The container is kept only so unbind can remove its
 * listener. A second unbind throws because target has already been cleared.
 */
package com.dornemex.consumer.ui.checkout.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class AddressAdapter$AddressViewHolder_ViewBinding implements Unbinder {
  private AddressAdapter.AddressViewHolder target;

  private View contDeliveryAddressView;

  @UiThread
  public AddressAdapter$AddressViewHolder_ViewBinding(final AddressAdapter.AddressViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
    // The lookup names only the method, because the holder has no field for the container.
    view = Utils.findRequiredView(source, R.id.cont_delivery_address, "method 'onClickDeliveryAddress'");
    contDeliveryAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeliveryAddress();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressAdapter.AddressViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddress = null;
    target.ivSelected = null;

    // Removing the listener stops a leftover tap from reaching a holder whose fields are now null.
    contDeliveryAddressView.setOnClickListener(null);
    contDeliveryAddressView = null;
  }
}
