/*
 * Looks up the four views of a cash back list row by id and stores them in the holder's fields.
 * unbind sets those fields back to null, and a second unbind throws IllegalStateException because
 * target is already null.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CashBackActivityAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CashBackActivityAdapter.ViewHolder target;

  @UiThread
  public CashBackActivityAdapter$ViewHolder_ViewBinding(CashBackActivityAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row layout lacks the id or the view has another type,
    // so the layout must contain all four views.
    target.typeImageView = Utils.findRequiredViewAsType(source, R.id.type_imageview, "field 'typeImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_textview, "field 'dateTextView'", TextView.class);
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textview, "field 'amountTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashBackActivityAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeImageView = null;
    target.titleTextView = null;
    target.dateTextView = null;
    target.amountTextView = null;
  }
}
