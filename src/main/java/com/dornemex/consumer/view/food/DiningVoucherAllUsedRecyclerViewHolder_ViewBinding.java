/*
 * Looks up the voucher name TextView in the holder's root view and stores it in the holder's
 * field, then clears it on unbind. It must be constructed after the layout is inflated, because
 * the required lookup fails when the id is absent.
 */
package com.dornemex.consumer.view.food;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class DiningVoucherAllUsedRecyclerViewHolder_ViewBinding implements Unbinder {
  private DiningVoucherAllUsedRecyclerViewHolder target;

  @UiThread
  public DiningVoucherAllUsedRecyclerViewHolder_ViewBinding(
      DiningVoucherAllUsedRecyclerViewHolder target, View source) {
    this.target = target;

    target.textVoucherName = Utils.findRequiredViewAsType(source, R.id.text_voucher_name, "field 'textVoucherName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiningVoucherAllUsedRecyclerViewHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textVoucherName = null;
  }
}
