/*
 * Binds the header holder's TextView and two strings when it is constructed, and clears the view
 * reference on unbind.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodOrderFulfillmentItemsHeaderHolder_ViewBinding implements Unbinder {

    private FoodOrderFulfillmentItemsHeaderHolder target;

    @UiThread
    public FoodOrderFulfillmentItemsHeaderHolder_ViewBinding(FoodOrderFulfillmentItemsHeaderHolder target, View source) {
        this.target = target;

        // Fails at construction if the layout lacks this id or the view is not a TextView.
        target.header = Utils.findRequiredViewAsType(source, R.id.order_detail_sub_header, "field 'header'", TextView.class);
        
        Resources resources = source.getContext().getResources();
        target.fulfilledItemsText = resources.getString(R.string.fulfilled_items);
        target.substitutedItemsText = resources.getString(R.string.substituted_items);
    }

    @CallSuper
    @Override
    public void unbind() {
        FoodOrderFulfillmentItemsHeaderHolder target = this.target;
        // A second unbind throws, because the first one already cleared the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only the view reference is released; the two bound strings stay on the holder.
        target.header = null;
    }
}
