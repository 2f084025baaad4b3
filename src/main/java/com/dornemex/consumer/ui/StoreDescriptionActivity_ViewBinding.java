/*
 * Connects StoreDescriptionActivity's four view fields to the views in its layout and clears them
 * again. The constructor makes one binding per activity instance. unbind may be called only once;
 * a second call throws.
 */
package com.dornemex.consumer.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.BrandLogoView;

public class StoreDescriptionActivity_ViewBinding implements Unbinder {
  private StoreDescriptionActivity target;

  @UiThread
  public StoreDescriptionActivity_ViewBinding(StoreDescriptionActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoreDescriptionActivity_ViewBinding(StoreDescriptionActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is absent or the view
    // has another type.
    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.brand_logo, "field 'logoImageView'", BrandLogoView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    target.bannerImageView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreDescriptionActivity target = this.target;
    // Clearing target before the fields makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoImageView = null;
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.bannerImageView = null;
  }
}
