/*
 * Binds the child views of a ProductDetailsView to its fields and clears them again. The
 * constructor finds each view by resource id inside a source view and checks it against the
 * field's type, and unbind sets every view field back to null. Each binding holds one target, and
 * unbind works only once because it drops that reference before clearing the fields.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class ProductDetailsView_ViewBinding implements Unbinder {
    private ProductDetailsView target;

    @UiThread
    public ProductDetailsView_ViewBinding(ProductDetailsView target) {
        // Uses the target itself as the source, so every id is searched within the target's own
        // view hierarchy.
        this(target, target);
    }

    @UiThread
    public ProductDetailsView_ViewBinding(ProductDetailsView target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is absent from source or the view is not
        // of the given class, so the layout must provide all seven ids with matching types.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_product, "field 'imageView'", ImageView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'nameTextView'", TextView.class);
        target.unitTextView = Utils.findRequiredViewAsType(source, R.id.tv_quantity_for_price, "field 'unitTextView'", TextView.class);
        target.priceTextView = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'priceTextView'", TextView.class);
        target.normalPriceTextView = Utils.findRequiredViewAsType(source, R.id.normal_price, "field 'normalPriceTextView'", TextView.class);
        target.statusTextView = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'statusTextView'", TextView.class);
        target.discountTextView = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'discountTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductDetailsView target = this.target;
        // The target reference is set to null before the fields are cleared, so a second unbind
        // call lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.nameTextView = null;
        target.unitTextView = null;
        target.priceTextView = null;
        target.normalPriceTextView = null;
        target.statusTextView = null;
        target.discountTextView = null;
    }
}
