/*
 * Binds the offline food shop fragment's checkout and price views from an inflated layout onto its
 * fields, after the parent binding has filled the shared shop views. It also wires a debounced
 * click on the checkout container to the fragment's onClickCheckout. unbind clears these fields
 * and detaches the click listener, then hands over to the parent, so a second unbind throws.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodOfflineShopFragment_ViewBinding extends FoodShopFragment_ViewBinding {
    private FoodOfflineShopFragment target;

    /**
     * Holds the clicked view itself, so unbind can detach its listener after the fragment's
     * checkoutContainer field has been nulled.
     */
    private View checkoutView;

    @UiThread
    public FoodOfflineShopFragment_ViewBinding(final FoodOfflineShopFragment target, View source) {
        // The parent binds the shared shop views first; only then are the offline-specific ones
        // looked up.
        super(target, source);

        this.target = target;

        target.placeOrderBtn = Utils.findRequiredViewAsType(
                source, R.id.place_order, "field 'placeOrderBtn'", ViewGroup.class);
        // One lookup serves both the field and the click handler, so the listener goes on the same
        // view that is cast and stored.
        View view =
                Utils.findRequiredView(source, R.id.view_container, "field 'checkoutContainer' and method 'onClickCheckout'");
        target.checkoutContainer = Utils.castView(view, R.id.view_container, "field 'checkoutContainer'", ViewGroup.class);
        checkoutView = view;
        // A debouncing listener ignores repeated rapid taps, so onClickCheckout is not fired
        // several times for one quick burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickCheckout();
            }
        });
        target.checkoutTextView = Utils.findRequiredViewAsType(
                source, R.id.title, "field 'checkoutTextView'", TextView.class);
        target.priceContainer = Utils.findRequiredViewAsType(
                source, R.id.sub_title_container, "field 'priceContainer'", ViewGroup.class);
        target.priceTextView = Utils.findRequiredViewAsType(
                source, R.id.sub_title, "field 'priceTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        FoodOfflineShopFragment target = this.target;
        // A null target means unbind already ran on this binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.placeOrderBtn = null;
        target.checkoutContainer = null;
        target.checkoutTextView = null;
        target.priceContainer = null;
        target.priceTextView = null;

        // Detaching the listener stops the view from keeping the anonymous listener, and through
        // it the fragment, reachable.
        checkoutView.setOnClickListener(null);
        checkoutView = null;

        // The parent clears the shared view fields last.
        super.unbind();
    }
}
