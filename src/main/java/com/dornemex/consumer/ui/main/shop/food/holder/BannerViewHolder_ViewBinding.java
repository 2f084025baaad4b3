/*
 * Looks up BannerViewHolder's parent_layout and banner views, stores them in its parentView and
 * ivBanner fields, and clears them on unbind, which can run once per instance. BannerViewHolder
 * reads parentView as soon as its super constructor returns, so it relies on these fields being
 * set by then.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class BannerViewHolder_ViewBinding implements Unbinder {
    private BannerViewHolder target;

    @UiThread
    public BannerViewHolder_ViewBinding(BannerViewHolder target, View source) {
        this.target = target;

        target.parentView = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentView'");
        // findRequiredViewAsType also checks that the banner view is an ImageView and fails
        // otherwise.
        target.ivBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'ivBanner'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BannerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.parentView = null;
        target.ivBanner = null;
    }
}
