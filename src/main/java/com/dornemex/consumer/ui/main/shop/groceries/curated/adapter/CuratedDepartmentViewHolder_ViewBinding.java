/*
 * Binds the department holder's product list, title text and see-all view, and makes both the
 * see-all view and the department name container call onSeeAllClick through debouncing listeners.
 * Unbind nulls the fields and detaches both listeners, and a second unbind throws.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CuratedDepartmentViewHolder_ViewBinding implements Unbinder {
  private CuratedDepartmentViewHolder target;

  private View departmentNameContainerView;

  private View seeAllView;

  @UiThread
  public CuratedDepartmentViewHolder_ViewBinding(final CuratedDepartmentViewHolder target,
      View source) {
    this.target = target;

    target.recyclerViewProducts = Utils.findRequiredViewAsType(source, R.id.recycler_view_products, "field 'recyclerViewProducts'", RecyclerView.class);
    target.departmentText = Utils.findRequiredViewAsType(source, R.id.department_name, "field 'departmentText'", TextView.class);
    // One view serves as both a field and a click target, so it is looked up once and stored in
    // both places.
    seeAllView = Utils.findRequiredView(source, R.id.see_all, "field 'seeAllText' and method 'onSeeAllClick'");
    target.seeAllText = seeAllView;
    seeAllView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeAllClick();
      }
    });
    // The container is needed only for clicks, so it is kept here rather than in the holder,
    // leaving unbind able to remove its listener.
    departmentNameContainerView = Utils.findRequiredView(source, R.id.department_name_container, "method 'onSeeAllClick'");
    departmentNameContainerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeAllClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CuratedDepartmentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewProducts = null;
    target.departmentText = null;
    target.seeAllText = null;

    // Both listeners are detached so neither view keeps calling a holder whose fields are now
    // null.
    seeAllView.setOnClickListener(null);
    seeAllView = null;
    departmentNameContainerView.setOnClickListener(null);
    departmentNameContainerView = null;
  }
}
