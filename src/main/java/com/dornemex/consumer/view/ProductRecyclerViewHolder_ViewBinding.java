/*
 * Binds a ProductRecyclerViewHolder's eight views by id within the given source view and fills its
 * colour, dimension and string fields from that view's context and resources. There is only the
 * two-argument constructor, so the caller must always pass the source view explicitly. unbind sets
 * the view fields to null but leaves the resource values as they are, and a second call throws
 * because the target reference is already null.
 */
package com.dornemex.consumer.view;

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

public class ProductRecyclerViewHolder_ViewBinding implements Unbinder {
    private ProductRecyclerViewHolder target;

    @UiThread
    public ProductRecyclerViewHolder_ViewBinding(ProductRecyclerViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is missing from source or the view does
        // not match the given class, so item_product must contain all eight ids with matching
        // types.
        target.productImageView = Utils.findRequiredViewAsType(source, R.id.product_image, "field 'productImageView'", SquareImageView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
        target.priceTextView = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceTextView'", TextView.class);
        target.statusTextView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusTextView'", TextView.class);
        // The view with id normal_price is stored as secondaryPriceTextView; depending on the
        // pricing path it shows the normal price or the member price.
        target.secondaryPriceTextView = Utils.findRequiredViewAsType(source, R.id.normal_price, "field 'secondaryPriceTextView'", TextView.class);
        target.discountTextView = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discountTextView'", TextView.class);
        target.itemQuantityEditorView = Utils.findRequiredViewAsType(source, R.id.item_quantity_editor_view, "field 'itemQuantityEditorView'", ItemQuantityEditorView.class);

        Context context = source.getContext();
        Resources resources = context.getResources();
        // Colours are resolved once here into ARGB ints, and the holder works with these values
        // rather than the resource ids.
        target.beeBlackColor = ContextCompat.getColor(context, R.color.black);
        target.colorOrange = ContextCompat.getColor(context, R.color.hb_orange);
        target.colorRed = ContextCompat.getColor(context, R.color.hb_red);
        target.colorPurple = ContextCompat.getColor(context, R.color.hb_purple);
        target.colorYellow = ContextCompat.getColor(context, R.color.hb_dark_yellow);
        // getDimensionPixelSize gives whole pixels, matching the COMPLEX_UNIT_PX unit the holder
        // uses when it applies these sizes.
        target.fontSizeSmall = resources.getDimensionPixelSize(R.dimen.font_small);
        target.fontSizeMedium = resources.getDimensionPixelSize(R.dimen.font_medium);
        target.labelOutOfStock = resources.getString(R.string.label_status_out_of_stock);
        target.labelLowInStock = resources.getString(R.string.label_status_low_in_stock);
        // labelSave is later used as a String.format pattern with one argument, the formatted
        // saving amount.
        target.labelSave = resources.getString(R.string.label_save);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductRecyclerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are cleared; the colour, size and label fields keep their values.
        target.productImageView = null;
        target.nameTextView = null;
        target.descriptionTextView = null;
        target.priceTextView = null;
        target.statusTextView = null;
        target.secondaryPriceTextView = null;
        target.discountTextView = null;
        target.itemQuantityEditorView = null;
    }
}
