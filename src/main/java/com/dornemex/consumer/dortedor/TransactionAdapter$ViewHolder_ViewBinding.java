/*
 * Ties the five view fields of a transaction row holder to the views with matching ids in the row
 * layout, and clears them again on unbind. The constructor fills each field and throws if a
 * required view is missing or has the wrong type. Unbinding works only once per binding, because
 * the first call drops the target reference.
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

public class TransactionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TransactionAdapter.ViewHolder target;

  @UiThread
  public TransactionAdapter$ViewHolder_ViewBinding(TransactionAdapter.ViewHolder target, View source) {
    this.target = target;

    target.catImageView = Utils.findRequiredViewAsType(source, R.id.cat_imageview, "field 'catImageView'", ImageView.class);
    target.pendingTextView = Utils.findRequiredViewAsType(source, R.id.pending_textview, "field 'pendingTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_textview, "field 'dateTextView'", TextView.class);
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textview, "field 'amountTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null and fails here, so callers must pair each
    // binding with exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so any later call takes the failure
    // branch above.
    this.target = null;

    target.catImageView = null;
    target.pendingTextView = null;
    target.titleTextView = null;
    target.dateTextView = null;
    target.amountTextView = null;
  }
}
