/*
 * Binds the brand banner and this class's own avatar field onto a FoodMerchantRatingFragment after
 * the base binding, and nulls them on unbind before delegating to the base.
 */
package com.dornemex.consumer.ui.rating;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodMerchantRatingFragment_ViewBinding extends RatingFragment_ViewBinding {
  private FoodMerchantRatingFragment target;

  @UiThread
  public FoodMerchantRatingFragment_ViewBinding(FoodMerchantRatingFragment target, View source) {
    super(target, source);

    this.target = target;

    target.brandImageView = Utils.findRequiredViewAsType(source, R.id.brand_image, "field 'brandImageView'", ImageView.class);
    // Assigns the subclass field, not the hidden RatingFragment field that the base constructor
    // already set from the same id.
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.bee_profile_image, "field 'profileImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    FoodMerchantRatingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.brandImageView = null;
    target.profileImageView = null;

    super.unbind();
  }
}
