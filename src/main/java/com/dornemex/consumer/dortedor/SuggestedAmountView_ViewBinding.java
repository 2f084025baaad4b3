/*
 * Binds the two text views of a suggested-amount tile. Lookups search the tile itself when no
 * other root is given. unbind nulls both fields and throws if called a second time.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class SuggestedAmountView_ViewBinding implements Unbinder {
  private SuggestedAmountView target;

  @UiThread
  public SuggestedAmountView_ViewBinding(SuggestedAmountView target) {
    // The tile is its own root, since its layout was inflated into it.
    this(target, target);
  }

  @UiThread
  public SuggestedAmountView_ViewBinding(SuggestedAmountView target, View source) {
    this.target = target;

    // A required lookup throws if its id is absent or is not a TextView.
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textview, "field 'amountTextView'", TextView.class);
    target.extraTextView = Utils.findRequiredViewAsType(source, R.id.free_credits_textview, "field 'extraTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestedAmountView target = this.target;
    // target is nulled on the first call, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amountTextView = null;
    target.extraTextView = null;
  }
}
