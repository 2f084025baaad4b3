/*
 * Looks up the food shop screen's shared views in the inflated layout and assigns them to the
 * fragment's fields: the coordinator, app bar, header, category filter and list, product list and
 * collapsing toolbar. Each lookup names the field it fills, and it fails on an id that is missing
 * or has the wrong type. Subclass bindings, such as the offline shop one, call this constructor
 * first and then bind their own views. unbind nulls the same fields once, and @CallSuper obliges
 * any overriding unbind to call it.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.view.food.FoodCategoryFilterView;
import com.dornemex.consumer.view.food.FoodCategoryListView;
import com.dornemex.consumer.view.food.FoodProductListView;
import com.dornemex.consumer.view.food.FoodShopHeaderView;

public class FoodShopFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null here marks the binding as already
     * released.
     */
    private FoodShopFragment target;

    @UiThread
    public FoodShopFragment_ViewBinding(FoodShopFragment target, View source) {
        this.target = target;

        target.coordinatorLayout = Utils.findRequiredViewAsType(
                source, R.id.coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(
                source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
        target.foodShopHeaderView = Utils.findRequiredViewAsType(
                source, R.id.food_shop_header, "field 'foodShopHeaderView'", FoodShopHeaderView.class);
        target.foodCategoryFilterView = Utils.findRequiredViewAsType(
                source, R.id.food_category_filter, "field 'foodCategoryFilterView'", FoodCategoryFilterView.class);
        target.foodCategoryListView = Utils.findRequiredViewAsType(
                source, R.id.category_list, "field 'foodCategoryListView'", FoodCategoryListView.class);
        target.foodProductListView = Utils.findRequiredViewAsType(
                source, R.id.food_product_list, "field 'foodProductListView'", FoodProductListView.class);
        target.collapsingToolbar = Utils.findRequiredViewAsType(
                source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    }

    /**
     * Subclasses must call this so the shared view fields are cleared along with their own.
     */
    @CallSuper
    @Override
    public void unbind() {
        FoodShopFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before nulling the fields makes any repeated call fail at the check
        // above instead of running twice.
        this.target = null;

        target.coordinatorLayout = null;
        target.appBarLayout = null;
        target.foodShopHeaderView = null;
        target.foodCategoryFilterView = null;
        target.foodCategoryListView = null;
        target.foodProductListView = null;
        target.collapsingToolbar = null;
    }
}
