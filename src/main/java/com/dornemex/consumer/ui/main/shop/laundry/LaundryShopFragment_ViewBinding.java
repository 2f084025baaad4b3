/*
 * Looks up each required view of LaundryShopFragment by id, assigns it to the matching bound
 * field, and wires the search view's click to onClickSearch through a debouncing listener. unbind
 * nulls those fields and the click listener; a second unbind throws because target is already
 * cleared.
 */
package com.dornemex.consumer.ui.main.shop.laundry;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.main.NestedCoordinatorLayout;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.consumer.view.IncrementalSpendingView;

public class LaundryShopFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeat unbind is detected.
     */
    private LaundryShopFragment target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View searchView;

    @UiThread
    public LaundryShopFragment_ViewBinding(LaundryShopFragment target, View source) {
        this.target = target;

        // Each lookup must find a view of the given type, and the quoted string names the field in
        // the error raised otherwise.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.product_list_view_pager, "field 'viewPager'", ViewPager.class);
		target.tabLayout = Utils.findRequiredViewAsType(source, R.id.department_list_tab, "field 'tabLayout'", TabLayout.class);
		target.bannerImageView = Utils.findRequiredViewAsType(source, R.id.banner_imageview, "field 'bannerImageView'", ImageView.class);
		target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", AdvanceSwipeRefreshLayout.class);
		target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinatorLayout'", NestedCoordinatorLayout.class);
		target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.empty_replacement_iv, "field 'emptyImageView'", ImageView.class);
		target.emptyTitle = Utils.findRequiredViewAsType(source, R.id.empty_replacement_title, "field 'emptyTitle'", TextView.class);
		target.emptyContent = Utils.findRequiredViewAsType(source, R.id.empty_replacement_content, "field 'emptyContent'", TextView.class);
        target.pickupTime = Utils.findRequiredViewAsType(source, R.id.tv_pickup_time, "field 'pickupTime'", TextView.class);
        target.deliveryTime = Utils.findRequiredViewAsType(source, R.id.tv_delivery_time, "field 'deliveryTime'", TextView.class);
		target.incrementalSpendingView = Utils.findRequiredViewAsType(source, R.id.incremental_spending_view, "field 'incrementalSpendingView'", IncrementalSpendingView.class);

        searchView = Utils.findRequiredView(source, R.id.search_view, "method 'onClickSearch'");
        // The debouncing listener drops a second click that arrives before it re-enables, so a
        // double tap calls onClickSearch once.
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSearch();
            }
        });
    }
    @Override
    @CallSuper
    public void unbind() {
        LaundryShopFragment target = this.target;
        // Calling unbind twice is an error, not a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared first, so any later unbind reaches the throw above.
        this.target = null;

        target.viewPager = null;
        target.tabLayout = null;
        target.bannerImageView = null;
        target.swipeRefreshLayout = null;
        target.coordinatorLayout = null;
        target.emptyImageView = null;
        target.emptyTitle = null;
        target.emptyContent = null;
        target.pickupTime = null;
        target.deliveryTime = null;
        target.incrementalSpendingView = null;
        // The listener is detached so the view no longer calls back into the fragment.
        searchView.setOnClickListener(null);
        searchView = null;

    }
}
