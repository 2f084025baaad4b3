/*
 * Looks up the header holder's three views by id in the inflated row, assigns them to its fields,
 * and clears them again on unbind. findRequiredViewAsType fails at once if a view is missing or
 * has the wrong type, so the layout ids and field types must match.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.PagerIndicatorView;
import com.dornemex.consumer.view.WrapContentHeightViewPager;

public class FoodProductHeaderViewHolder_ViewBinding implements Unbinder {

    private FoodProductHeaderViewHolder target;

    @UiThread
    public FoodProductHeaderViewHolder_ViewBinding(FoodProductHeaderViewHolder target, View source) {
        this.target = target;

        target.photoSection = Utils.findRequiredViewAsType(source, R.id.product_photo_section, "field 'photoSection'", ViewGroup.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", WrapContentHeightViewPager.class);
        target.pagerIndicatorView = Utils.findRequiredViewAsType(source, R.id.view_pager_indicator, "field 'pagerIndicatorView'", PagerIndicatorView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        FoodProductHeaderViewHolder target = this.target;
        // Unbinding may run only once; a second call throws because target was already set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields makes the guard above take effect for any later call.
        this.target = null;

        target.photoSection = null;
        target.viewPager = null;
        target.pagerIndicatorView = null;
    }

}
