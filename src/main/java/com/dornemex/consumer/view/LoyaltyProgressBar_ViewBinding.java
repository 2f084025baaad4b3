/*
 * Wires the bound fields of LoyaltyProgressBar: the constructor finds each view by id in the
 * source view and resolves the color, and unbind clears the view references.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class LoyaltyProgressBar_ViewBinding implements Unbinder {
  private LoyaltyProgressBar target;

  @UiThread
  public LoyaltyProgressBar_ViewBinding(LoyaltyProgressBar target) {
    // With one argument the bar itself is the view searched for its children.
    this(target, target);
  }

  @UiThread
  public LoyaltyProgressBar_ViewBinding(LoyaltyProgressBar target, View source) {
    this.target = target;

    // Each lookup is required, so a layout lacking one of these ids fails here, naming the field.
    target.completeProgressView = Utils.findRequiredViewAsType(source, R.id.loyalty_rewards_complete, "field 'completeProgressView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.progressBarText = Utils.findRequiredViewAsType(source, R.id.progress_bar_text, "field 'progressBarText'", TextView.class);
    target.proressCurrentTextColor = ContextCompat.getColor(source.getContext(), R.color.loyalty_progress_text_color);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoyaltyProgressBar target = this.target;
    // Unbinding works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.completeProgressView = null;
    target.progressBar = null;
    target.progressBarText = null;
  }
}
