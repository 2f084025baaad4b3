/*
 * Connects the fulfillment row holder's fields and click method to its views. The constructor
 * looks up each required view by id, assigns it to the holder and sets a debounced click listener
 * on the fulfillment container. unbind later clears those fields and removes the listener. The
 * instance keeps the holder and the container view between the two calls, and a second unbind
 * throws.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class OrderHistoryCardFulfillmentHolder_ViewBinding implements Unbinder {
    private OrderHistoryCardFulfillmentHolder target;

    /**
     * Kept apart from the holder's own field so unbind can still remove the click listener after
     * it has cleared that field.
     */
    private View fulfillmentContainerView;

    @UiThread
    public OrderHistoryCardFulfillmentHolder_ViewBinding(final OrderHistoryCardFulfillmentHolder target, View source) {
        this.target = target;

        View view;
        target.brandNameText = Utils.findRequiredViewAsType(source, R.id.brand_name, "field 'brandNameText'",
                TextView.class);
        target.orderStatusText = Utils.findRequiredViewAsType(source, R.id.order_status, "field 'orderStatusText'",
                TextView.class);
        target.moreTextView = Utils.findRequiredViewAsType(source, R.id.more, "field 'moreTextView'", TextView.class);
        target.moreLayout = Utils.findRequiredView(source, R.id.more_container, "field 'moreLayout'");
        view = Utils.findRequiredView(source, R.id.fulfillment_container,
                "field 'fulfillmentContainer' and method 'onFulfillmentClick'");
        target.fulfillmentContainer = view;
        fulfillmentContainerView = view;
        // DebouncingOnClickListener forwards the click to onFulfillmentClick and drops rapid
        // repeated clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFulfillmentClick(clickedView);
            }
        });
        // The image views are collected in id order from image1 to image4, which is the order in
        // which bind fills the thumbnails.
        target.productImageViews = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.image1, "field 'productImageViews'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image2, "field 'productImageViews'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image3, "field 'productImageViews'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image4, "field 'productImageViews'", ImageView.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderHistoryCardFulfillmentHolder target = this.target;
        // A cleared target means unbind was already called, so a second call throws
        // IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.brandNameText = null;
        target.orderStatusText = null;
        target.moreTextView = null;
        target.moreLayout = null;
        target.fulfillmentContainer = null;
        target.productImageViews = null;

        fulfillmentContainerView.setOnClickListener(null);
        fulfillmentContainerView = null;
    }
}
