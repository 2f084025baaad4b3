/*
 * Shows one fulfillment row of an order in a list: a store name, a status line, and a separator
 * under every row except the last. Callers create the row with newInstance or a constructor, which
 * inflates the row layout and binds its child views, then call bind and setLast; each of these
 * re-renders through updateUI. The status text comes from the fulfillment's own status when that
 * parses to a known FulfillmentStatus, and otherwise from the order's overall status.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.util.OrderFulfillmentUtils;
import com.dornemex.core.data.enums.FulfillmentStatus;
import com.dornemex.core.data.enums.OrderStatus;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.OrderFulfillment;
import com.dornemex.core.data.model.decorator.OrderDecorator;

public class OrderListFulfillmentView extends FrameLayout {

    /**
     * Set by setLast; true hides the separator for the final row.
     */
    protected boolean isLast;
    protected Order order;

    @BindView(R.id.store)
    TextView storeTextView;

    @BindView(R.id.status)
    TextView statusTextView;

    @BindView(R.id.separator)
    View separator;

    private OrderFulfillment fulfillment;
    private String storeName;

    /**
     * Returns null instead of building a view when no Context is given.
     */
    public static OrderListFulfillmentView newInstance(Context context){
        if(context == null) return null;
        return new OrderListFulfillmentView(context);
    }

    public OrderListFulfillmentView(Context context) {
        this(context, null);
    }

    public OrderListFulfillmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderListFulfillmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The row layout is attached with this view as its parent, and then the fields marked for
        // binding are looked up inside it.
        LayoutInflater.from(context).inflate(R.layout.view_order_list_fulfillment, this);
        ButterKnife.bind(this);
    }

    /**
     * When the view is inflated from XML this runs before bind, so fulfillment is still null and
     * updateUI returns without drawing anything.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateUI();
    }

    /**
     * All three values are stored before updateUI so that a single render sees them together;
     * order is only read when the fulfillment status is not recognized.
     */
    public void bind(Order order, String storeName, OrderFulfillment fulfillment){
        this.storeName = storeName;
        this.fulfillment = fulfillment;
        this.order = order;
        updateUI();
    }

    public void setLast(boolean isLast){
        this.isLast = isLast;
        updateUI();
    }

    protected void updateUI(){
        // Nothing is drawn until a fulfillment has been bound and the child views have been looked
        // up.
        if(fulfillment == null || storeTextView == null) return;

        separator.setVisibility(isLast ? View.GONE : View.VISIBLE);
        storeTextView.setText(storeName);

        // A null from fromTitle means the status string matched no known value, so the order's
        // overall status is used for the text.
        FulfillmentStatus status = FulfillmentStatus.fromTitle(fulfillment.getFulfillmentStatus());
        if(status == null){
            updateStatusFromOrder(order);
        }else{
            statusTextView.setText(OrderFulfillmentUtils.getOrderStatusTextFromFulfillmentStatus(getContext(), status, Session.getInstance().getCurrentServiceType(), fulfillment.getShippingMode()));
        }
    }

    /**
     * Maps the order status computed by OrderDecorator to a fixed string; any status without its
     * own case here falls through to the order-placed text.
     */
    private void updateStatusFromOrder(Order order){
        OrderDecorator orderDecorator = new OrderDecorator(order);
        OrderStatus orderStatus = orderDecorator.getStatus();

        switch (orderStatus){
            case COMPLETED:
                statusTextView.setText(R.string.order_completed);
                break;
            case CANCELED:
                statusTextView.setText(R.string.order_canceled);
                break;
            case GATHERING:
                statusTextView.setText(R.string.shopping_started);
                break;
            case DELIVERING:
                statusTextView.setText(R.string.on_the_way);
                break;
            case DELIVERED:
                statusTextView.setText(R.string.order_delivered);
                break;

            default:
                // OrderPlaced
                statusTextView.setText(R.string.order_placed);
                break;
        }
    }

}
