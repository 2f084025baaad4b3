/*
 * Extends the parent binding by reading the three strings this holder uses from the source view's
 * resources, so they follow that context's configuration. unbind is inherited, and these strings
 * are left in place.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.UiThread;

import com.dornemex.consumer.R;

public class GroceriesStatusHolder_ViewBinding extends OrderStatusHolder_ViewBinding {

    @UiThread
    public GroceriesStatusHolder_ViewBinding(GroceriesStatusHolder target, View source) {
        super(target, source);

        Context context = source.getContext();
        Resources res = context.getResources();
        target.shopperBeeText = res.getString(R.string.shopper_bee);
        target.deliveryBeeText = res.getString(R.string.delivery_bee);
        target.orderCompleteString = res.getString(R.string.order_status_delivered_description);
    }
}
