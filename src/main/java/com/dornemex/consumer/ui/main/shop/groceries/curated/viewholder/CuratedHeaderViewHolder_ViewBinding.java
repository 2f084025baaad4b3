/*
 * Binds the curated header's pager, indicator, latest-order card and its text views into the view
 * holder, and sends taps on the latest-order selector to onLatestOrderClick with the tapped view.
 * The order-number title string is read once from the source view's resources. Only the selector's
 * listener needs removing on unbind.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.PagerIndicatorView;
import com.dornemex.consumer.view.WrapContentHeightViewPager;

/**
 * Binds the banner pager, its indicator and the latest order card of the curated home header.
 */
public class CuratedHeaderViewHolder_ViewBinding implements Unbinder {
  private CuratedHeaderViewHolder target;

  private View latestOrderSelectorView;

  @UiThread
  public CuratedHeaderViewHolder_ViewBinding(final CuratedHeaderViewHolder target, View source) {
    this.target = target;

    View view;
    target.bannerViewPager = Utils.findRequiredViewAsType(source, R.id.banner_view_pager, "field 'bannerViewPager'", WrapContentHeightViewPager.class);
    target.pagerIndicatorView = Utils.findRequiredViewAsType(source, R.id.banner_view_pager_indicator, "field 'pagerIndicatorView'", PagerIndicatorView.class);
    // orderCardView and orderSelector are plain View fields, so no cast is needed.
    target.orderCardView = Utils.findRequiredView(source, R.id.latest_order_card_view, "field 'orderCardView'");
    // The selector is both a field and a click target; the same view is stored for the holder and
    // for unbind.
    view = Utils.findRequiredView(source, R.id.latest_order_selector, "field 'orderSelector' and method 'onLatestOrderClick'");
    target.orderSelector = view;
    latestOrderSelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLatestOrderClick(p0);
      }
    });
    target.orderStatusTextView = Utils.findRequiredViewAsType(source, R.id.order_status, "field 'orderStatusTextView'", TextView.class);
    target.orderNumberTextView = Utils.findRequiredViewAsType(source, R.id.order_number, "field 'orderNumberTextView'", TextView.class);

    // orderNumberText is a string resource rather than a view, so unbind leaves it in place.
    target.orderNumberText = source.getContext().getResources().getString(R.string.title_order_number);
  }

  @Override
  @CallSuper
  public void unbind() {
    CuratedHeaderViewHolder target = this.target;
    // Throws on a second unbind because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerViewPager = null;
    target.pagerIndicatorView = null;
    target.orderCardView = null;
    target.orderSelector = null;
    target.orderStatusTextView = null;
    target.orderNumberTextView = null;

    latestOrderSelectorView.setOnClickListener(null);
    latestOrderSelectorView = null;
  }
}
