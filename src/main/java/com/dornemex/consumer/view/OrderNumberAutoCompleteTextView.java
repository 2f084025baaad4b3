/*
 * A numeric, single-line text box that suggests the user's own order numbers. Once inflated
 * outside the layout editor, it requests the current service type's orders for three shipping
 * modes. It copies each order number into orderNumbers, fills the box with the first number if the
 * box is empty, and attaches a dropdown adapter over that list. Because enoughToFilter always
 * returns true, the dropdown can open with any amount of typed text, including none.
 */
package com.dornemex.consumer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Order;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class OrderNumberAutoCompleteTextView extends AutoCompleteTextView {

    ArrayAdapter adapter;
    Subscription orderHistorySubscription;
    /**
     * Shared between the subscriber callback and updateAdapter; it is cleared and refilled on each
     * result but never replaced.
     */
    final List<String> orderNumbers = new ArrayList<>();

    public OrderNumberAutoCompleteTextView(Context context) {
        super(context);
    }

    public OrderNumberAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderNumberAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public OrderNumberAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setSingleLine(true);

        // In the layout editor no network request is made, but the input type and single-line mode
        // are still applied.
        if (isInEditMode()) {
            return;
        }

        getOrderHistory();
    }

    /**
     * Any earlier request is unsubscribed before a new one starts, so only the latest result
     * reaches the list; synchronized keeps two callers from racing on the subscription field.
     */
    public synchronized void getOrderHistory() {

        if (orderHistorySubscription != null) {
            orderHistorySubscription.unsubscribe();
        }

        orderHistorySubscription = ApplicationEx.getInstance().getNetworkService().getOrderService().getOrdersObs(Session.getInstance().getCurrentServiceType(), Arrays.asList(ShippingMode.REGULAR.getModeTitle(), ShippingMode.MERCHANT_DELIVERY.getModeTitle(), ShippingMode.CLICK_AND_COLLECT.getModeTitle()),  "order_item_count").subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // Each emission is treated as one complete list of orders.
                onOrdersLoaded((ArrayList<Order>) o);
            }

            public void onOrdersLoaded(ArrayList<Order> orders) {
                // Clearing first keeps numbers from an earlier emission out of the new list.
                orderNumbers.clear();
                for (Order order : orders) {
                    orderNumbers.add(order.getOrderNumber());
                }
                updateAdapter();
            }
        });
    }

    private void updateAdapter() {
        // With no numbers, both the text and the adapter are left as they are.
        if (orderNumbers == null || orderNumbers.isEmpty()) {
            return;
        }

        // Only an empty box is prefilled, so a number the user has typed is never overwritten;
        // with orders A and B loaded into an empty box, A is shown.
        if(TextUtils.isEmpty(getText())) {
            setText(orderNumbers.get(0));
        }

        // A fresh adapter is built on every load, over the shared orderNumbers list.
        adapter = new ArrayAdapter(getContext(), R.layout.support_simple_spinner_dropdown_item, orderNumbers);
        setAdapter(adapter);
        setDropDownBackgroundResource(android.R.drawable.dialog_holo_light_frame);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
