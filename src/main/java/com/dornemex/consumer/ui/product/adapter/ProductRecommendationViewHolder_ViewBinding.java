/*
 * Connects a ProductRecommendationViewHolder to its row view by finding the recommendation
 * RecyclerView by id and storing it on the holder. unbind nulls that field and its own target, and
 * a second unbind throws.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class ProductRecommendationViewHolder_ViewBinding implements Unbinder {
  private ProductRecommendationViewHolder target;

  @UiThread
  public ProductRecommendationViewHolder_ViewBinding(ProductRecommendationViewHolder target,
      View source) {
    this.target = target;

    // Throws with the field name if the id is missing or the view is not a RecyclerView.
    target.recommendationRecyclerView = Utils.findRequiredViewAsType(source, R.id.product_details_recommendation_recycler_view, "field 'recommendationRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductRecommendationViewHolder target = this.target;
    // A null target marks a binding that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recommendationRecyclerView = null;
  }
}
