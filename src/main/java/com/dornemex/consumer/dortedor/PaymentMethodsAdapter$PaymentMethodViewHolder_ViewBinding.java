/*
 * Binds the five views of a saved payment card row into the view holder's fields and clears them
 * on unbind. Each lookup goes through Butter Knife, which throws when the row layout lacks the id
 * or holds a view of another type, so a mismatched layout fails when the holder is created. No
 * click listener is set here; the adapter attaches the remove button's listener each time a card
 * is bound.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class PaymentMethodsAdapter$PaymentMethodViewHolder_ViewBinding implements Unbinder {
  private PaymentMethodsAdapter.PaymentMethodViewHolder target;

  @UiThread
  public PaymentMethodsAdapter$PaymentMethodViewHolder_ViewBinding(PaymentMethodsAdapter.PaymentMethodViewHolder target,
      View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    target.expiryDateTextView = Utils.findRequiredViewAsType(source, R.id.expiry_date_textview, "field 'expiryDateTextView'", TextView.class);
    target.brandImageView = Utils.findRequiredViewAsType(source, R.id.brand_imageview, "field 'brandImageView'", ImageView.class);
    target.borderImageView = Utils.findRequiredViewAsType(source, R.id.border_imageview, "field 'borderImageView'", ImageView.class);
    target.removeBtn = Utils.findRequiredViewAsType(source, R.id.btn_remove, "field 'removeBtn'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentMethodsAdapter.PaymentMethodViewHolder target = this.target;
    // Unbinding twice throws, since the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.expiryDateTextView = null;
    target.brandImageView = null;
    target.borderImageView = null;
    target.removeBtn = null;
  }
}
