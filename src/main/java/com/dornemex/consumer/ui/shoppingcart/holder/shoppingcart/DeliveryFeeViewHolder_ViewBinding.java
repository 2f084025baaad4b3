/*
 * Fills DeliveryFeeViewHolder's annotated fields from an inflated row and later clears its view
 * references. The constructor looks up each view by id within source and casts it to the field's
 * type, then reads colours and strings through the source view's context. unbind may be called
 * only once after construction.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class DeliveryFeeViewHolder_ViewBinding implements Unbinder {
    private DeliveryFeeViewHolder target;

    @UiThread
    public DeliveryFeeViewHolder_ViewBinding(DeliveryFeeViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is absent from the layout or
        // the view has another type.
        target.infoTextView = Utils.findRequiredViewAsType(source, R.id.info, "field 'infoTextView'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
        target.deliveryInfo = Utils.findRequiredViewAsType(source, R.id.delivery_info, "field 'deliveryInfo'", ViewGroup.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.delivery_member_banner, "field 'bannerView'", ViewGroup.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        target.beeBlackColor = ContextCompat.getColor(context, R.color.black);
        target.hbOrangeColor = ContextCompat.getColor(context, R.color.hb_orange);
        target.freeDeliveryUnlockedHtml = res.getString(R.string.free_delivery_unlocked_html);
        target.remainingSpendForFreeDeliveryHtml = res.getString(R.string.remaining_spend_for_free_delivery_html);
        target.trialLaunchPromo = res.getString(R.string.trial_launch_promo);
        target.enjoyFreeDelivery = res.getString(R.string.enjoy_free_delivery);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeliveryFeeViewHolder target = this.target;
        // A second unbind throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view references are dropped; the colour and string fields keep their values.
        target.infoTextView = null;
        target.progressBar = null;
        target.deliveryInfo = null;
        target.bannerView = null;
    }
}
