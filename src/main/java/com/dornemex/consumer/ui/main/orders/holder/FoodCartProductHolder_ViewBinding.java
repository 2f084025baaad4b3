/*
 * Connects FoodCartProductHolder's annotated fields to the views and resources of its inflated
 * layout, and clears them again. The constructor looks up each view id under source and fails with
 * the quoted field name if a view is missing or has the wrong type, then resolves colors through
 * ContextCompat and format strings through the context's Resources. unbind nulls the view fields
 * and the stored target, so it can succeed only once; a second call throws IllegalStateException.
 * Color and string fields keep their values after unbind.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodCartProductHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled; set to null by unbind to mark the bindings as cleared.
     */
    private FoodCartProductHolder target;

    @UiThread
    public FoodCartProductHolder_ViewBinding(FoodCartProductHolder target, View source) {
        this.target = target;

        // Each lookup casts to the given class, and the quoted field name appears in the error
        // when the id is absent or the view has another type.
        target.quantityTextView = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantityTextView'", TextView.class);
        target.priceContainer = Utils.findRequiredViewAsType(source, R.id.price_container, "field 'priceContainer'", LinearLayout.class);
        target.totalNormalPriceTextView = Utils.findRequiredViewAsType(source, R.id.total_normal_price, "field 'totalNormalPriceTextView'", TextView.class);
        target.totalPriceTextView = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'totalPriceTextView'", TextView.class);
        target.productNameTextView = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'productNameTextView'", TextView.class);
        target.addOnInfoTextView = Utils.findRequiredViewAsType(source, R.id.add_on_info, "field 'addOnInfoTextView'", TextView.class);
        target.addToCartTextView = Utils.findRequiredViewAsType(source, R.id.add_to_cart, "field 'addToCartTextView'", TextView.class);
        // Fields declared as plain View need no cast, so findRequiredView is used for them.
        target.overlayDarkView = Utils.findRequiredView(source, R.id.overlay_dark, "field 'overlayDarkView'");
        target.overlayWhiteView = Utils.findRequiredView(source, R.id.overlay_white, "field 'overlayWhiteView'");
        target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
        target.substituteImageView = Utils.findRequiredViewAsType(source, R.id.substitute_img, "field 'substituteImageView'", ImageView.class);
        target.replacedImageView = Utils.findRequiredViewAsType(source, R.id.replaced_img, "field 'replacedImageView'", ImageView.class);
        target.viewMoreContainer = Utils.findRequiredView(source, R.id.view_more_container, "field 'viewMoreContainer'");
        target.viewMoreTextView = Utils.findRequiredViewAsType(source, R.id.view_more_text, "field 'viewMoreTextView'", TextView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // ContextCompat.getColor resolves the color against the context's theme on every API
        // level.
        target.disableTextColor = ContextCompat.getColor(context, R.color.irish_coffee_with_alpha_30);
        target.beeBlackColor = ContextCompat.getColor(context, R.color.black);
        target.beeGreyDarkColor = ContextCompat.getColor(context, R.color.grey_dark);
        // Format strings read here are later filled by String.format in bindAddOns.
        target.addOnPrice = res.getString(R.string.addon_price);
        target.addOnQuantity = res.getString(R.string.addon_quantity);
    }

    @Override
    @CallSuper
    public void unbind() {
        FoodCartProductHolder target = this.target;
        // Guards against a second unbind, after which target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binding itself no longer references the holder.
        this.target = null;

        // Nulling the view fields drops the holder's references into the view hierarchy.
        target.quantityTextView = null;
        target.priceContainer = null;
        target.totalNormalPriceTextView = null;
        target.totalPriceTextView = null;
        target.productNameTextView = null;
        target.addOnInfoTextView = null;
        target.addToCartTextView = null;
        target.overlayDarkView = null;
        target.overlayWhiteView = null;
        target.separator = null;
        target.substituteImageView = null;
        target.replacedImageView = null;
        target.viewMoreContainer = null;
        target.viewMoreTextView = null;
    }
}
