/*
 * Shows one order's progress row in the order tracker. It takes a pair of fulfillments, read as
 * the original and the new one, and turns the new status into a numeric precedence. That number
 * decides whether the row shows the tracker image or the cancel panel. The two longer bind
 * overloads first store a formatted cancel time, and one of them also stores a listener; both then
 * fall through to the single-argument bind, so the time is in place before the cancel panel is
 * drawn. bind sets processStatus before calling the overridable updateStatusView and
 * updateCancelLayout, which read it.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.orders.OrderFulfillmentDetailsFragment;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.OrderFulfillmentUtils;
import com.dornemex.core.data.enums.FulfillmentStatus;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;

/**
 * Declared abstract although it has no abstract methods, so only subclasses are created; they can
 * override the three protected hooks, and all of them share the item_order_tracker layout.
 */
public abstract class OrderStatusHolder extends BaseRecyclerViewHolder<Pair<OrderFulfillmentConsumer, OrderFulfillmentConsumer>> {

    @BindView(R.id.status_image)
    ImageView statusImageView;

    @BindView(R.id.order_status_confirmed)
    TextView orderStatusConfirmedTextView;

    @BindView(R.id.order_status_on_the_way)
    TextView orderStatusOnTheWayTextView;

    @BindView(R.id.status_tracker_container)
    ViewGroup statusTrackerContainer;

    @BindView(R.id.cancel_layout)
    ViewGroup cancelLayout;

    @BindView(R.id.cancel_on_date)
    TextView cancelDescription;

    @BindView(R.id.preparing_textview)
    TextView preparingTextView;

    @BindView(R.id.label_completed_orders)
    TextView labelCompletedOrders;

    @BindView(R.id.content_container)
    ViewGroup contentContainer;

    @BindView(R.id.browse_shop_button)
    Button browseShopButton;

    @BindView(R.id.cancel_detail_textview)
    TextView cancelDetailTextview;

    /**
     * Holds -1 until the first bind; after that it holds the precedence returned for the new
     * status, which both the status view and the cancel layout compare against 5.
     */
    protected int processStatus = -1;

    /**
     * Holds the text from DateUtils.formatTimeWithToday when a bind overload receives a time; a
     * null time passed to bind keeps whatever value was stored before.
     */
    private String cancelTime;
    private OrderFulfillmentDetailsFragment.OrderCancelListener cancelListener;

    public OrderStatusHolder(ViewGroup parent) {
        super(R.layout.item_order_tracker, parent);
    }

    public void bind(Pair<OrderFulfillmentConsumer, OrderFulfillmentConsumer> groceriesPair, String cancelTime, OrderFulfillmentDetailsFragment.OrderCancelListener cancelListener) {
        if (cancelTime != null) {
            setCancelTime(DateUtils.formatTimeWithToday(getContext(), cancelTime));
        }
        this.cancelListener = cancelListener;
        // Delegating last matters: updateCancelLayout, reached through this call, reads cancelTime
        // and must see the value just set.
        bind(groceriesPair);
    }

    public void bind(Pair<OrderFulfillmentConsumer, OrderFulfillmentConsumer> groceriesPair, String cancelTime) {
        if (cancelTime != null) {
            setCancelTime(DateUtils.formatTimeWithToday(getContext(), cancelTime));
        }
        bind(groceriesPair);
    }

    @Override
    public void bind(Pair<OrderFulfillmentConsumer, OrderFulfillmentConsumer> groceriesPair) {
        // Either side of the pair may be null; a missing side gives a null status instead of an
        // exception.
        FulfillmentStatus originalStatus = groceriesPair.first == null ? null : groceriesPair.first.getFulfillmentStatusType();
        FulfillmentStatus newStatus = groceriesPair.second == null ? null : groceriesPair.second.getFulfillmentStatusType();
        // Assigned before the view updates because updateStatusView reads the field, not a
        // parameter.
        processStatus = getProcessStatus(originalStatus, newStatus);

        // The first fulfillment's shipping mode wins, with the second as fallback. For example, a
        // null first and a second with CLICK_AND_COLLECT gives CLICK_AND_COLLECT, and two nulls
        // give null.
        ShippingMode shippingMode = groceriesPair.first == null
                ? (groceriesPair.second == null ? null : groceriesPair.second.getShippingMode())
                : groceriesPair.first.getShippingMode();
        updateStatusView(originalStatus, newStatus, shippingMode);

        updateCancelLayout(processStatus);
    }

    protected void updateStatusView(FulfillmentStatus originalStatus, FulfillmentStatus newStatus, ShippingMode shippingMode) {
        // status 5: the order was canceled
        if (processStatus == 5) {
            statusTrackerContainer.setVisibility(View.GONE);
        } else {
            // The image depends on the new status, the session's current service type and the
            // shipping mode, so the same status can show different trackers.
            statusImageView.setImageResource(OrderFulfillmentUtils.getStatusTrackerImgResid(newStatus, Session.getInstance().getCurrentServiceType(), shippingMode));
            orderStatusConfirmedTextView.setText(R.string.order_placed);
        }
    }

    protected int getProcessStatus(FulfillmentStatus originalStatus, FulfillmentStatus newStatus) {
        // Precedence comes only from the new status and the session's service type, with false
        // passed as the third argument.
        return OrderFulfillmentUtils.getFulfillmentStatusPrecedence(newStatus, Session.getInstance().getCurrentServiceType(), false);
    }

    protected void updateCancelLayout(int processStatus) {
        if (processStatus == 5) {
            cancelLayout.setVisibility(View.VISIBLE);
            // An empty or unset time leaves the description text as it already was.
            if (!TextUtils.isEmpty(cancelTime)) {
                // The format string receives the already formatted time as its single argument.
                cancelDescription.setText(String.format(getContext().getString(R.string.cancel_status_title_with_time), cancelTime));
            }
        }
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    @OnClick(R.id.browse_shop_button)
    void clickBrowseShop() {
        // Requires that the three-argument bind ran with a listener; the other overloads do not
        // set one.
        cancelListener.browseShop();
    }
}
