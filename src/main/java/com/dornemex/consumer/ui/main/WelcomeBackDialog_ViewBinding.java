/*
 * Assigns WelcomeBackDialog's five view fields from its inflated view by resource ID and nulls
 * them again on unbind. It also drops the dialog reference, so a second unbind throws.
 */
package com.dornemex.consumer.ui.main;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class WelcomeBackDialog_ViewBinding implements Unbinder {
  private WelcomeBackDialog target;

  @UiThread
  public WelcomeBackDialog_ViewBinding(WelcomeBackDialog target, View source) {
    this.target = target;

    // container and dismissBtn are looked up as plain views, while the other three are also
    // checked against their declared class; any missing ID throws here.
    target.container = Utils.findRequiredView(source, R.id.root_container, "field 'container'");
    target.dismissBtn = Utils.findRequiredView(source, R.id.welcome_dismiss, "field 'dismissBtn'");
    target.exploreRewards = Utils.findRequiredViewAsType(source, R.id.welcome_explore, "field 'exploreRewards'", Button.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.welcome_title, "field 'titleText'", TextView.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.welcome_content, "field 'contentText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeBackDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fields are null, so the dialog's click wiring and text setup must not run
    // again without a new binding.
    target.container = null;
    target.dismissBtn = null;
    target.exploreRewards = null;
    target.titleText = null;
    target.contentText = null;
  }
}
