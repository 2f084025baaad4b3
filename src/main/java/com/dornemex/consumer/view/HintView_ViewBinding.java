/*
 * Assigns HintView's two image fields by id and clears them on unbind. The one-argument
 * constructor uses the view itself as the source of the lookup.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class HintView_ViewBinding implements Unbinder {
  private HintView target;

  @UiThread
  public HintView_ViewBinding(HintView target) {
    // HintView inflates its layout into itself, so its own tree holds both images.
    this(target, target);
  }

  @UiThread
  public HintView_ViewBinding(HintView target, View source) {
    this.target = target;

    target.backImageView = Utils.findRequiredViewAsType(source, R.id.back, "field 'backImageView'", ImageView.class);
    target.frontImageView = Utils.findRequiredViewAsType(source, R.id.front, "field 'frontImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HintView target = this.target;
    // Throws on a second call, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImageView = null;
    target.frontImageView = null;
  }
}
