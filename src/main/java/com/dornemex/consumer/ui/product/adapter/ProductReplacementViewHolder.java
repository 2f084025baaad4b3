/*
 * Renders the substitution section of a product details row, choosing between hiding it, a header
 * that states a single option, a multi-option chooser, and a preview of an already chosen
 * replacement product. bind reads the service type and the brand's replacement option list, both
 * captured at construction, and decides which views show. highlightOption keeps the "don't
 * substitute" and "let shopper suggest" choices visually exclusive. Taps on the option containers,
 * the preview and the header update the highlight where needed and pass the choice to the adapter
 * listener. The color and string fields must be filled by the view binding before bind runs.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.view.pod.product.ProductPreviewView;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CustomerReplacementCartItem;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.utils.Utils;

import java.util.List;

public class ProductReplacementViewHolder extends BaseRecyclerViewHolder<ProductDetailsAdapter.Item> {

    /**
     * Highlight color for the selected option; its decimal int value is also passed into the
     * single-option "choose now" header format.
     */
    @BindColor(R.color.green)
    int green;

    /**
     * Unselected text color restored on whichever option highlightOption turns off.
     */
    @BindColor(R.color.black)
    int beeBlackColor;

    @BindColor(R.color.hb_orange)
    int hbOrangeColorResId;

    @BindString(R.string.substitute_header_text)
    String strHeaderText;

    @BindString(R.string.choose_substitute_now)
    String strChooseSubstituteText;

    @BindString(R.string.dont_substitute)
    String strDontSubstituteText;

    @BindString(R.string.let_shopper_suggest)
    String strLetShopperSuggestText;

    /**
     * Header format used when the brand offers only pick_specific_replacement; it takes the label,
     * the green color as a decimal string and the label again, and the result is parsed as HTML.
     */
    @BindString(R.string.substitute_header_text_choose_now)
    String strSingleRepChooseNow;

    @BindString(R.string.substitute_header_text_dont_substitute)
    String strSingleRepDontSubstituteText;

    @BindString(R.string.substitute_header_text_let_shopper_suggest)
    String strSingleRepLetShopperSuggestText;

    @BindView(R.id.product_preview)
    ProductPreviewView replacementProductPreview;

    @BindView(R.id.substitute_options_view)
    View substituteOptionsView;

    @BindView(R.id.substitute_header_text)
    TextView headerText;

    @BindView(R.id.shopper_suggest_text)
    TextView shopperSuggestText;

    @BindView(R.id.shopper_suggest_selected)
    View shopperSuggestSelector;

    @BindView(R.id.shopper_dont_substitute)
    TextView dontSubstituteText;

    @BindView(R.id.shopper_dont_substitute_selected)
    View dontSubstituteSelector;

    @BindView(R.id.choose_substitute_container)
    View chooseSubstituteContainer;

    @BindView(R.id.shopper_suggest_container)
    View shopperSuggestContainer;

    @BindView(R.id.dont_substitute_container)
    View dontSubstituteContainer;

    /**
     * Receives every user choice; the holder keeps no selection state of its own beyond the
     * highlighted views.
     */
    private final ProductDetailsAdapter.Listener listener;

    /**
     * Fixed for the holder's lifetime: LAUNDRY and HABITAT suppress the whole section, and brand
     * supplies the option list read on every bind and header click.
     */
    private ServiceType serviceType;
    private Brand brand;

    public ProductReplacementViewHolder(ViewGroup root, ServiceType serviceType, Brand brand, ProductDetailsAdapter.Listener listener) {
        super(R.layout.item_product_details_replacement_and_note, root);
        this.serviceType = serviceType;
        this.brand = brand;
        this.listener = listener;
    }

    @Override public void bind(ProductDetailsAdapter.Item data) {
        // Default header; later branches may overwrite it, append to it or hide it.
        headerText.setText(String.format(strHeaderText, data.replacementLabel));

        // These service types never show substitution UI, so nothing further is updated, including
        // the preview.
        if (serviceType == ServiceType.LAUNDRY || serviceType == ServiceType.HABITAT) {
            headerText.setVisibility(View.GONE);
            substituteOptionsView.setVisibility(View.GONE);
            return;
        }

        if (hasReplacementOptions()) {
            List<String> replacementOptions = brand.getItemReplacementOptions();
            // With two or more options, each recognized option string, compared
            // case-insensitively, reveals its container; unknown strings are ignored.
            if (getReplacementOptionCount() > 1) {
                for (String replacement : replacementOptions) {
                    if (replacement.equalsIgnoreCase("do_not_replace")) {
                        dontSubstituteContainer.setVisibility(View.VISIBLE);
                    } else if (replacement.equalsIgnoreCase("find_best_match")) {
                        shopperSuggestContainer.setVisibility(View.VISIBLE);
                    } else if (replacement.equalsIgnoreCase("pick_specific_replacement")) {
                        chooseSubstituteContainer.setVisibility(View.VISIBLE);
                    }
                }

                // Prefers find_best_match over do_not_replace as the default highlight, and leaves
                // both unhighlighted if neither is offered; for example [do_not_replace,
                // pick_specific_replacement] highlights do_not_replace.
                if (replacementOptions.contains("find_best_match")) {
                    highlightOption("find_best_match");
                } else if (replacementOptions.contains("do_not_replace")) {
                    highlightOption("do_not_replace");
                }

            } else {
                // Exactly one option: the chooser row is hidden and the header text itself states
                // the only choice.
                String replacement = replacementOptions.get(0);
                if (replacement.equalsIgnoreCase("do_not_replace")) {
                    headerText.setText(String.format(strSingleRepDontSubstituteText, data.replacementLabel));
                } else if (replacement.equalsIgnoreCase("find_best_match")) {
                    headerText.setText(String.format(strSingleRepLetShopperSuggestText, data.replacementLabel));
                } else if (replacement.equalsIgnoreCase("pick_specific_replacement")) {
                    String substituteText = String.format(strSingleRepChooseNow, data.replacementLabel, String.valueOf(green), data.replacementLabel);
                    // Html.fromHtml with a flags argument exists only from API 24 (N), so older
                    // devices use the one-argument form; in both cases the parsed text is appended
                    // after the default header set above.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        headerText.append(Html.fromHtml(substituteText));
                    } else {
                        headerText.append(Html.fromHtml(substituteText, Html.FROM_HTML_MODE_LEGACY));
                    }
                }
                substituteOptionsView.setVisibility(View.GONE);
            }

            // Null when the row has no replacement cart item; the quantity is null in the same
            // case.
            Product replacementProduct = toProduct(data.replacementCartItem);
            Integer replacementQty = null;
            if (data.replacementCartItem != null)
                replacementQty = data.replacementCartItem.getQuantity();

            // The preview needs an Activity; with any other context the preview and chooser keep
            // the visibility set earlier.
            if (getContext() instanceof Activity) {
                // A chosen replacement product takes priority over the option chooser, even in the
                // single-option case.
                if (replacementProduct != null) {
                    substituteOptionsView.setVisibility(View.GONE);
                    replacementProductPreview.setVisibility(View.VISIBLE);
                    replacementProductPreview.setProduct((Activity)getContext(), replacementProduct, replacementQty);
                } else if (hasReplacementOptions() && getReplacementOptionCount() > 1) {
                    substituteOptionsView.setVisibility(View.VISIBLE);
                    replacementProductPreview.setVisibility(View.GONE);
                }
            }

            // Overrides the default highlight with the row's stored choice; a null or
            // pick_specific_replacement value matches neither branch of highlightOption and leaves
            // the default in place.
            if (replacementProduct == null && replacementOptions.contains("find_best_match")) {
                highlightOption(data.replacementOption);
            }
        } else {
            // No brand options: both chooser and preview are hidden while the header keeps its
            // default text.
            substituteOptionsView.setVisibility(View.GONE);
            replacementProductPreview.setVisibility(View.GONE);
        }
    }

    /**
     * Only do_not_replace and find_best_match have a visual state; the chosen one gets green text,
     * its green icon and its selector, and the other is reset to black with its dark icon. Any
     * other value, including null, changes nothing.
     */
    private void highlightOption(String option) {
        if ("do_not_replace".equalsIgnoreCase(option)) {
            dontSubstituteText.setTextColor(green);
            dontSubstituteText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_dont_sub_green, 0, 0);
            dontSubstituteSelector.setVisibility(View.VISIBLE);
            shopperSuggestText.setTextColor(beeBlackColor);
            shopperSuggestText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_let_shopper_dark, 0, 0);
            shopperSuggestSelector.setVisibility(View.GONE);
        } else if ("find_best_match".equalsIgnoreCase(option)) {
            shopperSuggestText.setTextColor(green);
            shopperSuggestText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_let_shopper_green, 0, 0);
            shopperSuggestSelector.setVisibility(View.VISIBLE);
            dontSubstituteText.setTextColor(beeBlackColor);
            dontSubstituteText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_dont_sub_dark, 0, 0);
            dontSubstituteSelector.setVisibility(View.GONE);
        }
    }

    /**
     * Copies a replacement cart item into a Product so ProductPreviewView can display it; the one
     * image URL serves as both preview and full image.
     */
    @Nullable
    private Product toProduct(@Nullable CustomerReplacementCartItem item) {
        if (item == null) return null;

        Product productReplacement = new Product();
        // Falls back to the item title when the title is null or empty.
        String productTitle = TextUtils.isEmpty(item.getTitle()) ? item.getItemTitle() : item.getTitle();
        productReplacement.setTitle(productTitle);
        productReplacement.setPreviewImageUrl(item.getImageUrl());
        productReplacement.setImageUrl(item.getImageUrl());
        productReplacement.setPrice(Utils.toFloat(item.getPrice()));
        productReplacement.setNormalPrice(Utils.toFloat(item.getNormalPrice()));
        productReplacement.setSize(item.getSize());
        productReplacement.setSoldBy(item.getSoldBy());
        productReplacement.setUnitType(item.getUnitType());
        productReplacement.setSlug(item.getSlug());
        productReplacement.setJsonData(item.getJsonData());
        return productReplacement;
    }

    /**
     * Tapping either the choose container or an existing preview reopens product selection through
     * the listener.
     */
    @OnClick({R.id.choose_substitute_container, R.id.product_preview})
    public void onChooseSubstituteClick() {
        listener.onChooseProductSubstituteClick();
    }

    @OnClick(R.id.shopper_suggest_container)
    public void onShopperSuggestClick() {
        // The highlight changes in the holder before the listener is told; onNoSubstituteClick
        // uses the same order.
        highlightOption("find_best_match");
        listener.onShopperSuggestSubstituteClick();
    }

    @OnClick(R.id.dont_substitute_container)
    public void onNoSubstituteClick() {
        highlightOption("do_not_replace");
        listener.onNoSubstituteClick();
    }

    @OnClick(R.id.substitute_header_text)
    public void onSubstituteHelpClick() {
        // Returns early without a context, so neither the listener nor the dialog is called.
        if (getContext() == null) return;

        // With a single pick_specific_replacement option the header acts as the chooser link; in
        // every other case it opens the help dialog.
        if (hasReplacementOptions() && getReplacementOptionCount() == 1
                && brand.getItemReplacementOptions().get(0).equalsIgnoreCase("pick_specific_replacement")) {
            listener.onChooseProductSubstituteClick();
        } else {
            DialogUtils.showSubstituteHelpDialog(getContext());
        }
    }

    /**
     * True only for a non-null brand with a non-empty option list.
     */
    private boolean hasReplacementOptions() {
        return brand != null
                && brand.getItemReplacementOptions() != null
                && brand.getItemReplacementOptions().size() > 0;
    }

    /**
     * Returns 0 when the brand or its list is null, so callers can compare the result against 1
     * without their own null check.
     */
    private int getReplacementOptionCount() {
        return brand != null && brand.getItemReplacementOptions() != null
                ? brand.getItemReplacementOptions().size() : 0;
    }
}
