/*
 * Fills FoodCartBrandView's annotated fields and later releases its view references. The
 * one-argument constructor uses the view itself as the lookup root, which is the same view the
 * layout is inflated into. The two-argument form accepts any root that contains the ids. Colours
 * are read through ContextCompat and strings through the source context's resources, and unbind
 * may run only once.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.main.cart.BeePointsHintView;

public class FoodCartBrandView_ViewBinding implements Unbinder {
    private FoodCartBrandView target;

    @UiThread
    public FoodCartBrandView_ViewBinding(FoodCartBrandView target) {
        this(target, target);
    }

    @UiThread
    public FoodCartBrandView_ViewBinding(FoodCartBrandView target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is missing or the view has a different
        // type, so layout edits must keep all eight ids with compatible types.
        target.brandImageView = Utils.findRequiredViewAsType(source, R.id.brand_image, "field 'brandImageView'", ImageView.class);
        target.brandNameTextView = Utils.findRequiredViewAsType(source, R.id.brand_name, "field 'brandNameTextView'", TextView.class);
        target.deliveryInfoContainer = Utils.findRequiredViewAsType(source, R.id.delivery_info_container, "field 'deliveryInfoContainer'", FrameLayout.class);
        target.deliveryInfo = Utils.findRequiredViewAsType(source, R.id.delivery_info, "field 'deliveryInfo'", ViewGroup.class);
        target.deliveryInfoTextView = Utils.findRequiredViewAsType(source, R.id.info, "field 'deliveryInfoTextView'", TextView.class);
        target.deliveryProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'deliveryProgressBar'", ProgressBar.class);
        target.beePointsHintView = Utils.findRequiredViewAsType(source, R.id.bee_points_hint, "field 'beePointsHintView'", BeePointsHintView.class);
        target.deliveryMemberBanner = Utils.findRequiredViewAsType(source, R.id.delivery_member_banner, "field 'deliveryMemberBanner'", ViewGroup.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // Colours and strings are read once here and stay fixed for the view's life, including
        // after unbind.
        target.beeBlackColor = ContextCompat.getColor(context, R.color.black);
        target.hbOrangeColor = ContextCompat.getColor(context, R.color.hb_orange);
        target.freeDeliveryUnlockedHtml = res.getString(R.string.free_delivery_unlocked_html);
        target.remainingSpendForFreeDeliveryHtml = res.getString(R.string.remaining_spend_for_free_delivery_html);
        target.trialLaunchPromo = res.getString(R.string.trial_launch_promo);
        target.enjoyFreeDelivery = res.getString(R.string.enjoy_free_delivery);
        target.rangeInMin = res.getString(R.string.range_min);
    }

    @Override
    @CallSuper
    public void unbind() {
        FoodCartBrandView target = this.target;
        // Calling unbind twice throws, since the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these are null, any later call to the view's setters fails on the cleared fields,
        // so unbind must come after the view's last use.
        target.brandImageView = null;
        target.brandNameTextView = null;
        target.deliveryInfoContainer = null;
        target.deliveryInfo = null;
        target.deliveryInfoTextView = null;
        target.deliveryProgressBar = null;
        target.beePointsHintView = null;
        target.deliveryMemberBanner = null;
    }
}
