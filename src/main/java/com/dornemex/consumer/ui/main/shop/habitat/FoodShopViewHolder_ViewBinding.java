/*
 * Attaches the seven views and three string resources that FoodShopViewHolder declares. Views are
 * looked up by id in the inflated row and strings are read from that row's context. On unbind the
 * view references are released.
 */
package com.dornemex.consumer.ui.main.shop.habitat;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodShopViewHolder_ViewBinding implements Unbinder {

    private FoodShopViewHolder target;

    @UiThread
    public FoodShopViewHolder_ViewBinding(FoodShopViewHolder target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing from the layout or the view has another type, so
        // a renamed or removed id fails when the row is created rather than later in bind.
        this.target.shopImageView = Utils.findRequiredViewAsType(
                source, R.id.shop_image, "field 'shopImageView'", ImageView.class);
        this.target.closedOverlay = Utils.findRequiredViewAsType(
                source, R.id.closed_overlay, "field 'closedOverlay'", ViewGroup.class);
        this.target.timeTextView = Utils.findRequiredViewAsType(
                source, R.id.time_textview, "field 'timeTextView'", TextView.class);
        this.target.nameTextView = Utils.findRequiredViewAsType(
                source, R.id.name, "field 'nameTextView'", TextView.class);
        this.target.descriptionTextView = Utils.findRequiredViewAsType(
                source, R.id.description, "field 'descriptionTextView'", TextView.class);
        this.target.cashbackTextView = Utils.findRequiredViewAsType(
                source, R.id.cashback_textview, "field 'cashbackTextView'", TextView.class);
        // Looked up as a plain View because the holder only toggles its visibility.
        this.target.obliqueShadow = Utils.findRequiredView(
                source, R.id.oblique_shadow, "field 'obliqueShadow'");

        // Strings are read once per binding from the row's resources, so they follow that
        // context's configuration at creation time.
        Resources res = source.getContext().getResources();
        target.cashbackPercentage = res.getString(R.string.food_cell_cashback_percentage);
        target.rangeInMin = res.getString(R.string.range_min);
        target.opens = res.getString(R.string.opens);
    }

    @Override
    @CallSuper
    public void unbind() {
        FoodShopViewHolder target = this.target;
        // Calling unbind twice throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Only the views are cleared; the three strings stay on the holder.
        target.shopImageView = null;
        target.closedOverlay = null;
        target.timeTextView = null;
        target.nameTextView = null;
        target.descriptionTextView = null;
        target.cashbackTextView = null;
        target.obliqueShadow = null;
    }
}
