/*
 * Connects CartTabFragment's view fields and click handlers to its inflated layout. The
 * constructor finds each view by id; a required lookup fails if the view is missing or has the
 * wrong type. The shop button and the checkout container get debounced click listeners that call
 * onClickShopping and onCheckoutClick on the fragment. unbind reverses all of this, and it may run
 * only once.
 */
package com.dornemex.consumer.ui.main.cart;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;

public class CartTabFragment_ViewBinding implements Unbinder {
    private CartTabFragment target;

    /**
     * Kept so that unbind can remove the click listeners it set.
     */
    private View shopView;
    private View checkoutContainerView;

    @UiThread
    public CartTabFragment_ViewBinding(final CartTabFragment target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty, "field 'emptyView'");
        // One lookup serves both the shopButton field and the click handler, so its description
        // names both.
        view = Utils.findRequiredView(source, R.id.shop, "field 'shopButton' and method 'onClickShopping'");
        target.shopButton = Utils.castView(view, R.id.shop, "field 'shopButton'", Button.class);
        shopView = view;
        // The debouncing listener ignores rapid repeat taps before calling the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShopping();
            }
        });
        target.emptyCartIcon = Utils.findRequiredViewAsType(source, R.id.empty_cart_icon, "field 'emptyCartIcon'", ImageView.class);
        target.emptyCartTitle = Utils.findRequiredViewAsType(source, R.id.empty_cart_title, "field 'emptyCartTitle'", TextView.class);
        target.emptyCartSubTitle = Utils.findRequiredViewAsType(source, R.id.empty_cart_sub_title, "field 'emptyCartSubTitle'", TextView.class);
        target.swipeToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeToRefreshLayout'", AdvanceSwipeRefreshLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.checkoutTotalTextView = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'checkoutTotalTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.view_container, "method 'onCheckoutClick'");
        checkoutContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCheckoutClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CartTabFragment target = this.target;
        // The target is cleared first, so a second unbind throws instead of clearing views twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.emptyView = null;
        target.shopButton = null;
        target.emptyCartIcon = null;
        target.emptyCartTitle = null;
        target.emptyCartSubTitle = null;
        target.swipeToRefreshLayout = null;
        target.progressBar = null;
        target.checkoutTotalTextView = null;

        // Removing the listeners stops the views from calling the fragment after unbinding.
        shopView.setOnClickListener(null);
        shopView = null;
        checkoutContainerView.setOnClickListener(null);
        checkoutContainerView = null;
    }
}
