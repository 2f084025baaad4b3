/*
 * Looks up the category_image and name views for FoodCategoryViewHolder, checks their types and
 * clears both fields on unbind. FitScreenFoodCategoryViewHolder's binding extends this class,
 * calling its constructor first and its unbind last. unbind can run once per instance and throws
 * IllegalStateException after that.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodCategoryViewHolder_ViewBinding implements Unbinder {
    private FoodCategoryViewHolder target;

    @UiThread
    public FoodCategoryViewHolder_ViewBinding(FoodCategoryViewHolder target, View source) {
        this.target = target;

        target.categoryImageView = Utils.findRequiredViewAsType(source, R.id.category_image, "field 'categoryImageView'", ImageView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FoodCategoryViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.categoryImageView = null;
        target.nameTextView = null;
    }
}
