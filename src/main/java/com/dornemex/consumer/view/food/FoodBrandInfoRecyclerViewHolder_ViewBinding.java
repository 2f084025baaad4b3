/*
 * Assigns the banner ImageView and description TextView of a brand info holder from its root view.
 * The typed lookups fail if either id is absent or the view has another type. Unbind nulls both
 * fields.
 */
package com.dornemex.consumer.view.food;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodBrandInfoRecyclerViewHolder_ViewBinding implements Unbinder {
  private FoodBrandInfoRecyclerViewHolder target;

  @UiThread
  public FoodBrandInfoRecyclerViewHolder_ViewBinding(FoodBrandInfoRecyclerViewHolder target,
      View source) {
    this.target = target;

    target.bannerImageView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerImageView'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodBrandInfoRecyclerViewHolder target = this.target;
    // Rejects a repeated unbind, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerImageView = null;
    target.description = null;
  }
}
