package com.dornemex.consumer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRatingBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

/**
 * Connects a BeeProfileView to its child views by id: the constructor fills the view's annotated
 * fields and wires the rate button click to onRateButtonClick, and unbind() reverses both. Lookups
 * use the required-view helpers, which fail when an id is missing from the layout.
 */
public class BeeProfileView_ViewBinding implements Unbinder {
  private BeeProfileView target;

  private View rateButtonView;

  @UiThread
  public BeeProfileView_ViewBinding(BeeProfileView target) {
    // With one argument the view itself is searched for its children.
    this(target, target);
  }

  @UiThread
  public BeeProfileView_ViewBinding(final BeeProfileView target, View source) {
    this.target = target;

    View view;
    target.beeNameText = Utils.findRequiredViewAsType(source, R.id.bee_name, "field 'beeNameText'", TextView.class);
    target.beeRoleNameText = Utils.findRequiredViewAsType(source, R.id.bee_role_name, "field 'beeRoleNameText'", TextView.class);
    target.beeRoleImage = Utils.findRequiredViewAsType(source, R.id.bee_role_image, "field 'beeRoleImage'", ImageView.class);
    target.beeProfileImage = Utils.findRequiredViewAsType(source, R.id.bee_profile_image, "field 'beeProfileImage'", ImageView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", AppCompatRatingBar.class);
    view = Utils.findRequiredView(source, R.id.rate_button, "field 'rateButton' and method 'onRateButtonClick'");
    target.rateButton = view;
    rateButtonView = view;
    // A debouncing listener, so rapid repeated taps do not each reach onRateButtonClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BeeProfileView target = this.target;
    // A second unbind() throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.beeNameText = null;
    target.beeRoleNameText = null;
    target.beeRoleImage = null;
    target.beeProfileImage = null;
    target.ratingBar = null;
    target.rateButton = null;

    // The button is kept in rateButtonView so its listener can still be removed after the target's
    // field is nulled.
    rateButtonView.setOnClickListener(null);
    rateButtonView = null;
  }
}
