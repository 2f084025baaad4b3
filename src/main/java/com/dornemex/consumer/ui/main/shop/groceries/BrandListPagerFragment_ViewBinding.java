/*
 * Connects BrandListPagerFragment's view fields to views found by id in the inflated layout and
 * reads the large dimension into paddingLarge. unbind clears the view fields and may be called
 * only once.
 */
package com.dornemex.consumer.ui.main.shop.groceries;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class BrandListPagerFragment_ViewBinding implements Unbinder {
  private BrandListPagerFragment target;

  @UiThread
  public BrandListPagerFragment_ViewBinding(BrandListPagerFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has the wrong type, naming the
    // field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_replacement, "field 'emptyView'");
    target.emptyIv = Utils.findRequiredViewAsType(source, R.id.empty_replacement_iv, "field 'emptyIv'", ImageView.class);
    target.emptyTitle = Utils.findRequiredViewAsType(source, R.id.empty_replacement_title, "field 'emptyTitle'", TextView.class);
    target.emptyContent = Utils.findRequiredViewAsType(source, R.id.empty_replacement_content, "field 'emptyContent'", TextView.class);
    Context context = source.getContext();
    // The dimension is converted to whole pixels here.
    target.paddingLarge = context.getResources().getDimensionPixelSize(R.dimen.large);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandListPagerFragment target = this.target;
    // A second call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
    target.emptyIv = null;
    target.emptyTitle = null;
    // paddingLarge is a primitive holding no view reference, so it is left as is.
    target.emptyContent = null;
  }
}
