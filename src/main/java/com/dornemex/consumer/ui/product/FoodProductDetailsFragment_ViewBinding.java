/*
 * Connects FoodProductDetailsFragment's view fields and click handlers to an inflated layout, and
 * clears them again on unbind. The constructor looks up each required view by id, casts it to the
 * field's type and, for four views, attaches a debouncing click listener that calls onDismiss,
 * decreaseQuantity, increaseQuantity or addToCart. Those four views are also kept in fields so
 * unbind can detach their listeners. unbind nulls every view field, and because it clears target
 * first, a second call throws.
 */
package com.dornemex.consumer.ui.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.PullToDismissRecyclerView;

public class FoodProductDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this is how a repeated unbind is detected.
     */
    private FoodProductDetailsFragment target;
    /**
     * Views that carry click listeners, kept only so unbind can remove them.
     */
    private View closeBtnView;
    private View decreaseView;
    private View increaseView;
    private View addToCartContainerView;

    @UiThread
    public FoodProductDetailsFragment_ViewBinding(final FoodProductDetailsFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing from the layout; the description string
        // names the field, and the method too when a click is bound, for that error.
        target.pullToDismissRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'pullToDismissRecyclerView'", PullToDismissRecyclerView.class);
        // One lookup serves both the closeBtn field and the onDismiss click binding.
        view = Utils.findRequiredView(source, R.id.close_imageview, "field 'closeBtn' and method 'onDismiss'");
        target.closeBtn = Utils.castView(view, R.id.close_imageview, "field 'closeBtn'", ImageView.class);
        closeBtnView = view;
        // The debouncing listener ignores taps that come too close together, so one tap does not
        // trigger the action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onDismiss();
            }
        });
        target.tvQuantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'tvQuantity'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'price'", TextView.class);
        target.quantitySection = Utils.findRequiredViewAsType(source, R.id.quantity_section, "field 'quantitySection'", ViewGroup.class);
        target.quantityContainer = Utils.findRequiredViewAsType(source, R.id.quantity_edit_container, "field 'quantityContainer'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.decrease, "field 'decrease' and method 'decreaseQuantity'");
        target.decrease = Utils.castView(view, R.id.decrease, "field 'decrease'", ImageView.class);
        decreaseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.decreaseQuantity();
            }
        });
        view = Utils.findRequiredView(source, R.id.increase, "field 'increase' and method 'increaseQuantity'");
        target.increase = Utils.castView(view, R.id.increase, "field 'increase'", ImageView.class);
        increaseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.increaseQuantity();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_container, "field 'addToCartContainer' and method 'addToCart'");
        target.addToCartContainer = Utils.castView(view, R.id.view_container, "field 'addToCartContainer'", ViewGroup.class);
        addToCartContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.addToCart();
            }
        });
        target.checkoutTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'checkoutTextView'", TextView.class);
        target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'titleContainer'", ViewGroup.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
        target.separator = Utils.findRequiredView(source, R.id.title_separator, "field 'separator'");

        // Drawables are loaded with the root view's context, not the fragment's.
        Context context = source.getContext();
        target.increaseDrawable = ContextCompat.getDrawable(context, R.drawable.ic_plus_green_medium);
        target.increaseDisableDrawable = ContextCompat.getDrawable(context, R.drawable.ic_plus_gray_medium);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared before any field, so a second unbind throws instead of touching a
        // detached fragment.
        FoodProductDetailsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only view fields are nulled; the two drawables stay assigned.
        target.pullToDismissRecyclerView = null;
        target.closeBtn = null;
        target.tvQuantity = null;
        target.price = null;
        target.quantitySection = null;
        target.quantityContainer = null;
        target.decrease = null;
        target.increase = null;
        target.addToCartContainer = null;
        target.checkoutTextView = null;
        target.titleContainer = null;
        target.titleTextView = null;
        target.separator = null;

        // Detaching the listeners stops the views from holding lambdas that reference the
        // fragment.
        closeBtnView.setOnClickListener(null);
        closeBtnView = null;
        decreaseView.setOnClickListener(null);
        decreaseView = null;
        increaseView.setOnClickListener(null);
        increaseView = null;
        addToCartContainerView.setOnClickListener(null);
        addToCartContainerView = null;
    }
}
