/*
 * Connects a ProductDescViewHolder to its view. The constructor finds the header, web content and
 * quantity notice views, failing if any is missing. It routes clicks on the content view through a
 * debouncing listener to the holder's onContentViewClick, and unbind clears these fields and the
 * click listener.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.WebPageView;

public class ProductDescViewHolder_ViewBinding implements Unbinder {
  private ProductDescViewHolder target;

  /**
   * Kept so unbind can detach the click listener after the holder's own field has been cleared.
   */
  private View contentClickView;

  @UiThread
  public ProductDescViewHolder_ViewBinding(final ProductDescViewHolder target, View source) {
    this.target = target;

    View view;
    target.headerTextView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerTextView'", TextView.class);
    // One lookup serves both the field and the click binding, hence the combined description used
    // in the missing-view error.
    view = Utils.findRequiredView(source, R.id.content, "field 'contentView' and method 'onContentViewClick'");
    target.contentView = Utils.castView(view, R.id.content, "field 'contentView'", WebPageView.class);
    contentClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onContentViewClick();
      }
    });
    target.quantityLimitationText = Utils.findRequiredViewAsType(source, R.id.quantity_limitation_notice, "field 'quantityLimitationText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDescViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTextView = null;
    target.contentView = null;
    target.quantityLimitationText = null;

    contentClickView.setOnClickListener(null);
    contentClickView = null;
  }
}
