/*
 * Fills CartRecommendationViewHolder's two view fields from the row layout and clears them on
 * unbind. Both lookups throw at once if an id is missing, and a second unbind throws because
 * target is nulled the first time.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CartRecommendationViewHolder_ViewBinding implements Unbinder {
  private CartRecommendationViewHolder target;

  @UiThread
  public CartRecommendationViewHolder_ViewBinding(CartRecommendationViewHolder target,
      View source) {
    this.target = target;

    // The view must be a RecyclerView or the typed lookup fails.
    target.recommendationRecyclerView = Utils.findRequiredViewAsType(source, R.id.product_details_recommendation_recycler_view, "field 'recommendationRecyclerView'", RecyclerView.class);
    target.container = Utils.findRequiredView(source, R.id.cart_recommendation_container, "field 'container'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CartRecommendationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recommendationRecyclerView = null;
    target.container = null;
  }
}
