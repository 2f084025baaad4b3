/*
 * Binds the deliverer layout's shopper avatar and rating bar onto the fragment after the base
 * binding has filled the shared views, and clears them again on unbind.
 */
package com.dornemex.consumer.ui.rating;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.SimpleRatingBar;

public class DelivererRatingFragment_ViewBinding extends RatingFragment_ViewBinding {
  private DelivererRatingFragment target;

  @UiThread
  public DelivererRatingFragment_ViewBinding(DelivererRatingFragment target, View source) {
    super(target, source);

    this.target = target;

    // Required lookups throw if the layout lacks these ids, instead of leaving the fields null.
    target.subSimpleRatingBar = Utils.findRequiredViewAsType(source, R.id.sub_rating_bar, "field 'subSimpleRatingBar'", SimpleRatingBar.class);
    target.subProfileImageView = Utils.findRequiredViewAsType(source, R.id.sub_profile_image, "field 'subProfileImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    DelivererRatingFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw; the base unbind runs last to
    // clear the shared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subSimpleRatingBar = null;
    target.subProfileImageView = null;

    super.unbind();
  }
}
