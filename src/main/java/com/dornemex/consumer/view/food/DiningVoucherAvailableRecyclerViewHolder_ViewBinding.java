/*
 * Resolves the name, type and count TextViews from the holder's root view and writes them into the
 * holder's fields; unbind nulls all three fields and drops the holder reference. Each lookup is
 * required, so a layout missing any of these ids fails when the binder is constructed.
 */
package com.dornemex.consumer.view.food;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class DiningVoucherAvailableRecyclerViewHolder_ViewBinding implements Unbinder {
  private DiningVoucherAvailableRecyclerViewHolder target;

  @UiThread
  public DiningVoucherAvailableRecyclerViewHolder_ViewBinding(
      DiningVoucherAvailableRecyclerViewHolder target, View source) {
    this.target = target;

    target.voucherNameTextView = Utils.findRequiredViewAsType(source, R.id.text_voucher_name, "field 'voucherNameTextView'", TextView.class);
    target.voucherTypeTextView = Utils.findRequiredViewAsType(source, R.id.text_voucher_type, "field 'voucherTypeTextView'", TextView.class);
    target.voucherCountTextView = Utils.findRequiredViewAsType(source, R.id.text_voucher_count, "field 'voucherCountTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiningVoucherAvailableRecyclerViewHolder target = this.target;
    // Guards against a double unbind: the first call nulls target, and the second finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voucherNameTextView = null;
    target.voucherTypeTextView = null;
    target.voucherCountTextView = null;
  }
}
