/*
 * Connects a ProductReplacementViewHolder to its inflated layout. The constructor looks up each
 * required view by id, casts those declared with a narrower type, and installs debounced click
 * listeners that call the holder's handler methods. It also resolves color and string resources
 * into the holder's fields. The clickable views are kept here so unbind can detach their
 * listeners; unbind clears the holder's view fields and these references and succeeds only once
 * per instance.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.pod.product.ProductPreviewView;

public class ProductReplacementViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind then throws.
     */
    private ProductReplacementViewHolder target;

    /**
     * Clickable views are stored only so unbind can remove their listeners.
     */
    private View productPreviewView;

    private View dontSubstituteView;

    private View chooseSubstituteView;

    private View headerTextView;

    private View shopperSuggestView;

    @UiThread
    public ProductReplacementViewHolder_ViewBinding(final ProductReplacementViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent, naming the field and method in its
        // message; this one view is both a field and a click source.
        view = Utils.findRequiredView(source, R.id.product_preview, "field 'replacementProductPreview' and method 'onChooseSubstituteClick'");
        target.replacementProductPreview = Utils.castView(view, R.id.product_preview, "field 'replacementProductPreview'", ProductPreviewView.class);
        productPreviewView = view;
        // DebouncingOnClickListener filters out rapid repeated clicks before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChooseSubstituteClick();
            }
        });
        // Fields typed as plain View need no cast, so findRequiredView is enough.
        target.substituteOptionsView = Utils.findRequiredView(source, R.id.substitute_options_view, "field 'substituteOptionsView'");
        view = Utils.findRequiredView(source, R.id.substitute_header_text, "field 'headerText' and method 'onSubstituteHelpClick'");
        target.headerText = Utils.castView(view, R.id.substitute_header_text, "field 'headerText'", TextView.class);
        headerTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubstituteHelpClick();
            }
        });
        target.shopperSuggestText = Utils.findRequiredViewAsType(source, R.id.shopper_suggest_text, "field 'shopperSuggestText'", TextView.class);
        target.shopperSuggestSelector = Utils.findRequiredView(source, R.id.shopper_suggest_selected, "field 'shopperSuggestSelector'");
        target.dontSubstituteText = Utils.findRequiredViewAsType(source, R.id.shopper_dont_substitute, "field 'dontSubstituteText'", TextView.class);
        target.dontSubstituteSelector = Utils.findRequiredView(source, R.id.shopper_dont_substitute_selected, "field 'dontSubstituteSelector'");
        // The choose container and the preview share onChooseSubstituteClick, so both lead to the
        // same listener call.
        view = Utils.findRequiredView(source, R.id.choose_substitute_container, "field 'chooseSubstituteContainer' and method 'onChooseSubstituteClick'");
        target.chooseSubstituteContainer = view;
        chooseSubstituteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChooseSubstituteClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.shopper_suggest_container, "field 'shopperSuggestContainer' and method 'onShopperSuggestClick'");
        target.shopperSuggestContainer = view;
        shopperSuggestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShopperSuggestClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.dont_substitute_container, "field 'dontSubstituteContainer' and method 'onNoSubstituteClick'");
        target.dontSubstituteContainer = view;
        dontSubstituteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNoSubstituteClick();
            }
        });

        // Resources are resolved once per binding; ContextCompat.getColor returns a color value,
        // not a resource id, including for hbOrangeColorResId.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.green = ContextCompat.getColor(context, R.color.green);
        target.beeBlackColor = ContextCompat.getColor(context, R.color.black);
        target.hbOrangeColorResId = ContextCompat.getColor(context, R.color.hb_orange);
        // String formats are stored unformatted; the holder fills in the label with String.format
        // at bind time.
        target.strHeaderText = res.getString(R.string.substitute_header_text);
        target.strChooseSubstituteText = res.getString(R.string.choose_substitute_now);
        target.strDontSubstituteText = res.getString(R.string.dont_substitute);
        target.strLetShopperSuggestText = res.getString(R.string.let_shopper_suggest);
        target.strSingleRepChooseNow = res.getString(R.string.substitute_header_text_choose_now);
        target.strSingleRepDontSubstituteText = res.getString(R.string.substitute_header_text_dont_substitute);
        target.strSingleRepLetShopperSuggestText = res.getString(R.string.substitute_header_text_let_shopper_suggest);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Target is read and cleared first, so a repeated call throws before touching any nulled
        // field.
        ProductReplacementViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.replacementProductPreview = null;
        target.substituteOptionsView = null;
        target.headerText = null;
        target.shopperSuggestText = null;
        target.shopperSuggestSelector = null;
        target.dontSubstituteText = null;
        target.dontSubstituteSelector = null;
        target.chooseSubstituteContainer = null;
        target.shopperSuggestContainer = null;
        target.dontSubstituteContainer = null;

        // Removing listeners drops the anonymous classes that capture the holder, so the views no
        // longer reference it.
        productPreviewView.setOnClickListener(null);
        productPreviewView = null;
        headerTextView.setOnClickListener(null);
        headerTextView = null;
        chooseSubstituteView.setOnClickListener(null);
        chooseSubstituteView = null;
        shopperSuggestView.setOnClickListener(null);
        shopperSuggestView = null;
        dontSubstituteView.setOnClickListener(null);
        dontSubstituteView = null;
    }
}
