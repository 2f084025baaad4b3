/*
 * Requires the success and error layouts in the result layout, binding them after the shared views
 * and clearing them before the base unbind.
 */
package com.dornemex.consumer.ui.rating;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class RatingResultFragment_ViewBinding extends RatingFragment_ViewBinding {
  private RatingResultFragment target;

  @UiThread
  public RatingResultFragment_ViewBinding(RatingResultFragment target, View source) {
    super(target, source);

    this.target = target;

    // These are plain View lookups, since the fragment only toggles their visibility.
    target.successLayout = Utils.findRequiredView(source, R.id.success_layout, "field 'successLayout'");
    target.errorLayout = Utils.findRequiredView(source, R.id.error_layout, "field 'errorLayout'");
  }

  @Override
  public void unbind() {
    RatingResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.successLayout = null;
    target.errorLayout = null;

    super.unbind();
  }
}
