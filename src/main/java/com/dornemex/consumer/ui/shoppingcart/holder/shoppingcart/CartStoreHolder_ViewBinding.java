/*
 * Connects CartStoreHolder's three TextViews to the row layout and routes clicks on the name and
 * remove views to onStoreClick and onRemoveBrand through debounced listeners. The two clickable
 * views are kept in private fields so unbind can detach their listeners after nulling the holder's
 * fields. unbind works once, then throws.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CartStoreHolder_ViewBinding implements Unbinder {
  private CartStoreHolder target;

  private View storeNameView;
  private View removeBrandView;

  @UiThread
  public CartStoreHolder_ViewBinding(final CartStoreHolder target, View source) {
    this.target = target;

    View view;
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.brand_total, "field 'totalTextView'", TextView.class);
    // brand_name is both a field and a click target, so it is found once, cast to TextView, and
    // remembered for unbind.
    view = Utils.findRequiredView(source, R.id.brand_name, "field 'storeTextView' and method 'onStoreClick'");
    target.storeTextView = Utils.castView(view, R.id.brand_name, "field 'storeTextView'", TextView.class);
    storeNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStoreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_brand, "field 'removeBrandTextView' and method 'onRemoveBrand'");
    target.removeBrandTextView = Utils.castView(view, R.id.remove_brand, "field 'removeBrandTextView'", TextView.class);
    removeBrandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveBrand();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CartStoreHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalTextView = null;
    target.storeTextView = null;
    target.removeBrandTextView = null;

    // Detaching drops the anonymous listeners, each of which keeps a reference to target.
    storeNameView.setOnClickListener(null);
    storeNameView = null;
    removeBrandView.setOnClickListener(null);
    removeBrandView = null;
  }
}
