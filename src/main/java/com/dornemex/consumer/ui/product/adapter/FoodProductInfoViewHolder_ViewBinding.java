/*
 * Binds the info holder's six text views by id, loads the two colours and two strings it uses from
 * the row's context, and nulls the views on unbind. Lookups fail immediately when a view id is
 * missing or the view found is not a TextView.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodProductInfoViewHolder_ViewBinding implements Unbinder {

    private FoodProductInfoViewHolder target;

    @UiThread
    public FoodProductInfoViewHolder_ViewBinding(FoodProductInfoViewHolder target, View source) {
        this.target = target;

        target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
        target.productPrice = Utils.findRequiredViewAsType(source, R.id.product_price, "field 'productPrice'", TextView.class);
        target.productNormalPrice = Utils.findRequiredViewAsType(source, R.id.product_normal_price, "field 'productNormalPrice'", TextView.class);
        target.productDescription = Utils.findRequiredViewAsType(source, R.id.product_description, "field 'productDescription'", TextView.class);
        target.productName = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TextView.class);
        target.quantityLimitationText = Utils.findRequiredViewAsType(source, R.id.quantity_limitation_notice, "field 'quantityLimitationText'", TextView.class);

        // Colours and strings come from the inflated view's context, so they follow that context's
        // configuration, such as its locale.
        Context context = source.getContext();
        Resources resources = context.getResources();
        // ContextCompat.getColor resolves the colour on every supported API level, including those
        // that lack Context.getColor(int).
        target.redColor = ContextCompat.getColor(context, R.color.red);
        target.blackColor = ContextCompat.getColor(context, R.color.black);
        target.outOfStock = resources.getString(R.string.label_status_out_of_stock);
        target.lowInStock = resources.getString(R.string.label_status_low_in_stock);
    }

    @Override
    @CallSuper
    public void unbind() {
        FoodProductInfoViewHolder target = this.target;
        // A second unbind throws, because target is set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are cleared; the colour and string values stay on the holder
        // because they hold no view references.
        target.status = null;
        target.productPrice = null;
        target.productNormalPrice = null;
        target.productDescription = null;
        target.productName = null;
        target.quantityLimitationText = null;
    }

}
