/*
 * Looks up the four views of GroceriesStatusHolder.GroceriesStatusViewHolder by id and assigns
 * them to its fields, then nulls them on unbind. Three lookups check the view type, while
 * rateButton is taken as a plain View, so any view class may carry rate_order_button. A missing id
 * throws during construction, and a second unbind throws IllegalStateException.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.BeeProfileView;

public class GroceriesStatusHolder$GroceriesStatusViewHolder_ViewBinding implements Unbinder {

    private GroceriesStatusHolder.GroceriesStatusViewHolder target;

    @UiThread
    public GroceriesStatusHolder$GroceriesStatusViewHolder_ViewBinding(
        GroceriesStatusHolder.GroceriesStatusViewHolder target,
        View source
    ) {
        this.target = target;

        target.shopperBeeView = Utils.findRequiredViewAsType(source, R.id.shopper_bee, "field 'shopperBeeView'", BeeProfileView.class);
        target.deliveryBeeView = Utils.findRequiredViewAsType(source, R.id.delivery_bee, "field 'deliveryBeeView'", BeeProfileView.class);
        target.orderCompleteText = Utils.findRequiredViewAsType(source, R.id.order_complete_text, "field 'orderCompleteText'", TextView.class);
        target.rateButton = Utils.findRequiredView(source, R.id.rate_order_button, "field 'rateButton'");
    }

    @Override
    @CallSuper
    public void unbind() {
        GroceriesStatusHolder.GroceriesStatusViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a repeated unbind fail at the check above instead of
        // clearing the fields twice.
        this.target = null;

        target.shopperBeeView = null;
        target.deliveryBeeView = null;
        target.orderCompleteText = null;
        target.rateButton = null;
    }
}
