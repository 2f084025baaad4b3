/*
 * Attaches BaseProductListFragment's productListView field to the ProductListView with id
 * product_list in the given root, and unbind clears that field and drops the target.
 */
package com.dornemex.consumer.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.ProductListView;

public class BaseProductListFragment_ViewBinding implements Unbinder {
  private BaseProductListFragment target;

  @UiThread
  public BaseProductListFragment_ViewBinding(BaseProductListFragment target, View source) {
    this.target = target;

    // ButterKnife throws if the id is missing or the view is not a ProductListView.
    target.productListView = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productListView'", ProductListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseProductListFragment target = this.target;
    // A second unbind fails here because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productListView = null;
  }
}
