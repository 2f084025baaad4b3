/*
 * Looks up the tag shop list's views in the inflated layout and assigns them to
 * FoodShopListByTagFragment's fields: the swipe-refresh layout, the recycler view, and the
 * empty-state container with its image, title and content. Each lookup names the field it fills
 * and fails if the id is missing or, for typed lookups, has the wrong type. unbind nulls the same
 * fields once; a second call throws because target is already null, and @CallSuper obliges any
 * overriding unbind to call it.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;

public class FoodShopListByTagFragment_ViewBinding implements Unbinder {
    private FoodShopListByTagFragment target;

    @UiThread
    public FoodShopListByTagFragment_ViewBinding(FoodShopListByTagFragment target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(
                source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", AdvanceSwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(
                source, R.id.food_shop_list, "field 'recyclerView'", RecyclerView.class);
        // Kept as a plain View with no cast, since the fragment only toggles its visibility.
        target.emptyView = Utils.findRequiredView(source, R.id.empty_replacement, "field 'emptyView'");
        target.emptyImageView = Utils.findRequiredViewAsType(
                source, R.id.empty_replacement_iv, "field 'emptyImageView'", ImageView.class);
        target.emptyTitle = Utils.findRequiredViewAsType(
                source, R.id.empty_replacement_title, "field 'emptyTitle'", TextView.class);
        target.emptyContent = Utils.findRequiredViewAsType(
                source, R.id.empty_replacement_content, "field 'emptyContent'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FoodShopListByTagFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes the guard above reject a second call.
        this.target = null;

        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.emptyView = null;
        target.emptyImageView = null;
        target.emptyTitle = null;
        target.emptyContent = null;
    }
}
