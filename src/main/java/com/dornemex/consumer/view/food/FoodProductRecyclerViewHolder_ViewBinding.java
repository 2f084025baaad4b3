/*
 * Binds the product cell's twelve child views, its red and black colours and the image size into a
 * FoodProductRecyclerViewHolder, looking each view up in the given source view. Only the
 * two-argument constructor exists, so callers must always pass the source explicitly. unbind nulls
 * the twelve view fields and throws if called twice, while the colour and size ints stay set.
 */
package com.dornemex.consumer.view.food;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodProductRecyclerViewHolder_ViewBinding implements Unbinder {
    private FoodProductRecyclerViewHolder target;

    @UiThread
    public FoodProductRecyclerViewHolder_ViewBinding(FoodProductRecyclerViewHolder target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name if the source lacks the id or the view is
        // of another type; foodImageContainer, statusOverlay and separator are kept as plain
        // Views.
        target.foodImage = Utils.findRequiredViewAsType(source, R.id.food_image, "field 'foodImage'", ImageView.class);
        target.foodImageContainer = Utils.findRequiredView(source, R.id.food_image_container, "field 'foodImageContainer'");
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.normalPrice = Utils.findRequiredViewAsType(source, R.id.total_normal_price, "field 'normalPrice'", TextView.class);
        target.quantityContainer = Utils.findRequiredViewAsType(source, R.id.quantity_container, "field 'quantityContainer'", ViewGroup.class);
        target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
        target.statusOverlay = Utils.findRequiredView(source, R.id.status_overlay, "field 'statusOverlay'");
        target.statusContainer = Utils.findRequiredViewAsType(source, R.id.status_container, "field 'statusContainer'", ViewGroup.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
        target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");

        // Colours resolve through the source's context, so they follow that context's resources
        // and theme.
        Context context = source.getContext();
        Resources resources = context.getResources();
        target.redColor = ContextCompat.getColor(context, R.color.red);
        target.blackColor = ContextCompat.getColor(context, R.color.black);
        // getDimensionPixelSize turns the dimension into whole pixels, the size the holder passes
        // when it loads the product image.
        target.imageSize = resources.getDimensionPixelSize(R.dimen.food_cell_image_size);
    }

    @Override
    @CallSuper
    public void unbind() {
        FoodProductRecyclerViewHolder target = this.target;
        // The target reference is cleared before the fields, so a second call fails at once
        // instead of nulling again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.foodImage = null;
        target.foodImageContainer = null;
        target.name = null;
        target.description = null;
        target.price = null;
        target.normalPrice = null;
        target.quantityContainer = null;
        target.quantity = null;
        target.statusOverlay = null;
        target.statusContainer = null;
        target.status = null;
        target.separator = null;
    }
}
