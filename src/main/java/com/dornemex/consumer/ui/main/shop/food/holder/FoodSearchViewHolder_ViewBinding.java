/*
 * Looks up FoodSearchViewHolder's search_layout view into its parentView field, which the holder's
 * constructor then uses to attach its click handler, and clears the field on unbind. unbind can
 * run once per instance; a second call throws IllegalStateException.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodSearchViewHolder_ViewBinding implements Unbinder {
    private FoodSearchViewHolder target;

    @UiThread
    public FoodSearchViewHolder_ViewBinding(FoodSearchViewHolder target, View source) {
        this.target = target;

        target.parentView = Utils.findRequiredView(source, R.id.search_layout, "field 'parentView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        FoodSearchViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.parentView = null;
    }
}
