/*
 * Connects CuratedTraitsViewHolder to its row layout: the constructor looks up five views by id
 * and reads the best-seller header string, and unbind() clears those view fields.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.dornemex.consumer.R;

public class CuratedTraitsViewHolder_ViewBinding implements Unbinder {
  private CuratedTraitsViewHolder target;

  @UiThread
  public CuratedTraitsViewHolder_ViewBinding(CuratedTraitsViewHolder target, View source) {
    this.target = target;

    target.storeViewPager = Utils.findRequiredViewAsType(source, R.id.curated_traits_store_view_pager, "field 'storeViewPager'", ViewPager.class);
    target.bestSellerRecyclerView = Utils.findRequiredViewAsType(source, R.id.curated_traits_best_seller_recycler_view, "field 'bestSellerRecyclerView'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.shimmer_product_loader, "field 'loader'", ShimmerFrameLayout.class);
    target.seeAllContainer = Utils.findRequiredView(source, R.id.trait_see_all_container, "field 'seeAllContainer'");
    target.curatedTraitsNameTextView = Utils.findRequiredViewAsType(source, R.id.curated_traits_name, "field 'curatedTraitsNameTextView'", TextView.class);

    Resources res = source.getContext().getResources();
    // The header string is read once at bind time from the row's resources.
    target.bestSellerHeaderText = res.getString(R.string.curated_best_seller_header);
  }

  @Override
  @CallSuper
  public void unbind() {
    CuratedTraitsViewHolder target = this.target;
    // A second unbind throws; the string field is left set because it holds no view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storeViewPager = null;
    target.bestSellerRecyclerView = null;
    target.loader = null;
    target.seeAllContainer = null;
    target.curatedTraitsNameTextView = null;
  }
}
