/*
 * Extends the FoodCategoryViewHolder binding with the parent_layout lookup that
 * FitScreenFoodCategoryViewHolder adds. The parent constructor binds the inherited fields first.
 * unbind clears this class's field and then hands over to the parent, whose own target check
 * limits each level to one unbind.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FitScreenFoodCategoryViewHolder_ViewBinding extends FoodCategoryViewHolder_ViewBinding {
    /**
     * Separate from the parent's private target, so each class tracks its own bound state.
     */
    private FitScreenFoodCategoryViewHolder target;

    @UiThread
    public FitScreenFoodCategoryViewHolder_ViewBinding(FitScreenFoodCategoryViewHolder target, View source) {
        super(target, source);
        this.target = target;

        target.parentView = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentView'");
    }

    @Override
    public void unbind() {
        FitScreenFoodCategoryViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.parentView = null;

        super.unbind();
    }
}
