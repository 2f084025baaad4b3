/*
 * Connects PaymentDeviceRecyclerViewHolder's five view fields to the views with matching ids
 * inside a row's root view, checking each view's class. unbind nulls all five fields and may be
 * called only once. The remove button is bound as a field only, and no click handler is attached
 * to it here.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class PaymentDeviceRecyclerViewHolder_ViewBinding implements Unbinder {
  private PaymentDeviceRecyclerViewHolder target;

  @UiThread
  public PaymentDeviceRecyclerViewHolder_ViewBinding(PaymentDeviceRecyclerViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the named class; the quoted
    // text names the field in that error.
    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvExpiry = Utils.findRequiredViewAsType(source, R.id.tv_expiry, "field 'tvExpiry'", TextView.class);
    target.btnRemove = Utils.findRequiredViewAsType(source, R.id.btn_remove, "field 'btnRemove'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentDeviceRecyclerViewHolder target = this.target;
    // A second unbind is caught here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivType = null;
    target.tvAccount = null;
    target.tvName = null;
    target.tvExpiry = null;
    target.btnRemove = null;
  }
}
