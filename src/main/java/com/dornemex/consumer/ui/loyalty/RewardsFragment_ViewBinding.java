/*
 * Binds the fragment's three view fields to views found by id in the given layout, and clears them
 * on unbind. Each lookup requires a view of the expected type, so a missing or mistyped view fails
 * while binding rather than later.
 */
package com.dornemex.consumer.ui.loyalty;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.consumer.view.EmptyPage;

public class RewardsFragment_ViewBinding implements Unbinder {
  private RewardsFragment target;

  @UiThread
  public RewardsFragment_ViewBinding(RewardsFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", AdvanceSwipeRefreshLayout.class);
    target.rewardList = Utils.findRequiredViewAsType(source, R.id.reward_list, "field 'rewardList'", RecyclerView.class);
    target.emptyPage = Utils.findRequiredViewAsType(source, R.id.tv_empty_page, "field 'emptyPage'", EmptyPage.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardsFragment target = this.target;
    // unbind works once: target is cleared first, so a second call throws instead of touching the
    // fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.rewardList = null;
    target.emptyPage = null;
  }
}
