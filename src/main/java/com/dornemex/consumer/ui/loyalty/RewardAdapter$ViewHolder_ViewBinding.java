/*
 * Binds the five RewardAdapter.ViewHolder view fields from a row view by id and clears them on
 * unbind. Lookups go through ButterKnife, which fails naming the field when a view is absent or of
 * another type.
 */
package com.dornemex.consumer.ui.loyalty;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.LoyaltyProgressBar;

public class RewardAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RewardAdapter.ViewHolder target;

  @UiThread
  public RewardAdapter$ViewHolder_ViewBinding(RewardAdapter.ViewHolder target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.storeName = Utils.findRequiredViewAsType(source, R.id.loyalty_rewards_store, "field 'storeName'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.loyalty_rewards_title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.loyalty_rewards_date, "field 'date'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loyalty_rewards_progress, "field 'progressBar'", LoyaltyProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardAdapter.ViewHolder target = this.target;
    // A second unbind throws, since the first has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.storeName = null;
    target.title = null;
    target.date = null;
    target.progressBar = null;
  }
}
