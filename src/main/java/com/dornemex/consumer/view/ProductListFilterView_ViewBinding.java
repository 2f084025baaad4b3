/*
 * Binds ProductListFilterView's three filter views by id and resolves its two colour fields from
 * the source view's context. The one-argument constructor uses the target as the source. unbind
 * clears only the view fields, and a second call throws because the target reference is already
 * null.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class ProductListFilterView_ViewBinding implements Unbinder {
    private ProductListFilterView target;

    @UiThread
    public ProductListFilterView_ViewBinding(ProductListFilterView target) {
        this(target, target);
    }

    @UiThread
    public ProductListFilterView_ViewBinding(ProductListFilterView target, View source) {
        this.target = target;

        // Plain findRequiredView is enough here because the fields are typed View, so no class
        // check is needed; a missing id still throws, naming the field.
        target.departmentFilterView = Utils.findRequiredView(source, R.id.department_filter, "field 'departmentFilterView'");
        target.categoryFilterView = Utils.findRequiredView(source, R.id.category_filter, "field 'categoryFilterView'");
        target.sortFilterView = Utils.findRequiredView(source, R.id.sort_filter, "field 'sortFilterView'");

        Context context = source.getContext();
        // Each colour is resolved once to an int here, and the view uses these values rather than
        // the resource ids.
        target.colorConcrete = ContextCompat.getColor(context, R.color.grey_light);
        target.colorWhite = ContextCompat.getColor(context, R.color.white);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductListFilterView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The two colour fields are plain ints, so they keep their values after unbind.
        target.departmentFilterView = null;
        target.categoryFilterView = null;
        target.sortFilterView = null;
    }
}
