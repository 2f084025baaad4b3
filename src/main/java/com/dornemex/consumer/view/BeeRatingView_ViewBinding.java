/*
 * Connects a BeeRatingView to its child views by id and clears those references again in unbind().
 * Each lookup uses the required-view helpers, which fail when an id is missing from the layout or,
 * for typed lookups, when the view has another type. An instance can be unbound once only.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class BeeRatingView_ViewBinding implements Unbinder {
  private BeeRatingView target;

  @UiThread
  public BeeRatingView_ViewBinding(BeeRatingView target) {
    // With one argument the view itself is the root searched for its children.
    this(target, target);
  }

  @UiThread
  public BeeRatingView_ViewBinding(BeeRatingView target, View source) {
    this.target = target;

    target.mainRatingView = Utils.findRequiredViewAsType(source, R.id.main_rating_layout, "field 'mainRatingView'", ViewGroup.class);
    // Looked up as a plain View, since only its visibility is changed.
    target.subRatingView = Utils.findRequiredView(source, R.id.sub_rating_layout, "field 'subRatingView'");
    target.profileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'profileName'", TextView.class);
    target.storeName = Utils.findRequiredViewAsType(source, R.id.store_name, "field 'storeName'", TextView.class);
    target.orderDate = Utils.findRequiredViewAsType(source, R.id.order_date, "field 'orderDate'", TextView.class);
    target.mainProfileImage = Utils.findRequiredViewAsType(source, R.id.main_profile_image, "field 'mainProfileImage'", ImageView.class);
    target.subProfileImage = Utils.findRequiredViewAsType(source, R.id.sub_profile_image, "field 'subProfileImage'", ImageView.class);
    target.roleIcon = Utils.findRequiredViewAsType(source, R.id.role_image, "field 'roleIcon'", ImageView.class);
    target.mainRatingBar = Utils.findRequiredViewAsType(source, R.id.main_rating_bar, "field 'mainRatingBar'", SimpleRatingBar.class);
    target.subRatingBar = Utils.findRequiredViewAsType(source, R.id.sub_rating_bar, "field 'subRatingBar'", SimpleRatingBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BeeRatingView target = this.target;
    // A second unbind() throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the view's references to its children; no click listeners were set
    // here, so none need removing.
    target.mainRatingView = null;
    target.subRatingView = null;
    target.profileName = null;
    target.storeName = null;
    target.orderDate = null;
    target.mainProfileImage = null;
    target.subProfileImage = null;
    target.roleIcon = null;
    target.mainRatingBar = null;
    target.subRatingBar = null;
  }
}
