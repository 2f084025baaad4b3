/*
 * Binds a bank row holder's nameTextView from its item view and nulls it on unbind; a second
 * unbind throws.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class InputBankInfoActivity$ViewHolder_ViewBinding implements Unbinder {
  private InputBankInfoActivity.ViewHolder target;

  @UiThread
  public InputBankInfoActivity$ViewHolder_ViewBinding(InputBankInfoActivity.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row layout has no name_textview or if that view is not a TextView.
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name_textview, "field 'nameTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputBankInfoActivity.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
  }
}
