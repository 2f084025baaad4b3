/*
 * Binds CategoryListFilterView.recyclerView to the RecyclerView with id
 * category_list_filter_recycler_view under source, and throws if that view is missing or of
 * another type; the one-argument constructor searches inside the target itself.
 */
package com.dornemex.consumer.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CategoryListFilterView_ViewBinding implements Unbinder {
  private CategoryListFilterView target;

  @UiThread
  public CategoryListFilterView_ViewBinding(CategoryListFilterView target) {
    this(target, target);
  }

  @UiThread
  public CategoryListFilterView_ViewBinding(CategoryListFilterView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.category_list_filter_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryListFilterView target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
