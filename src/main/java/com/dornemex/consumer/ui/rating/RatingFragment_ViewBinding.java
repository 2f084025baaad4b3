/*
 * Looks up the views RatingFragment declares, assigns them to its fields, wires the close control
 * to onClickClose, and undoes all of this in unbind. The title, avatar and rating bar are optional
 * lookups that leave the field null when the layout lacks the id. The submit button and close
 * control are required. Subclass bindings call this constructor first and this unbind last.
 */
package com.dornemex.consumer.ui.rating;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.SimpleRatingBar;

public class RatingFragment_ViewBinding implements Unbinder {
  private RatingFragment target;

  private View navigationUpView;

  @UiThread
  public RatingFragment_ViewBinding(final RatingFragment target, View source) {
    this.target = target;

    View view;
    target.ratingTitle = Utils.findOptionalViewAsType(source, R.id.rating_title, "field 'ratingTitle'", TextView.class);
    target.profileImageView = Utils.findOptionalViewAsType(source, R.id.bee_profile_image, "field 'profileImageView'", ImageView.class);
    target.simpleRatingBar = Utils.findOptionalViewAsType(source, R.id.rating_bar, "field 'simpleRatingBar'", SimpleRatingBar.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'submitButton'", Button.class);
    // The close view is kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.navigation_up, "method 'onClickClose'");
    navigationUpView = view;
    // Routes clicks through ButterKnife's debouncing listener to the fragment's onClickClose.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RatingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ratingTitle = null;
    target.profileImageView = null;
    target.simpleRatingBar = null;
    target.submitButton = null;

    // Removing the listener releases its reference to the fragment held by the view.
    navigationUpView.setOnClickListener(null);
    navigationUpView = null;
  }
}
