/*
 * Shows one ordered product in an order's fulfillment list: name, quantity, add-ons and notes,
 * prices, badges, overlays, and optional add-to-cart and view-more actions. The three-argument
 * bind is the entry point; it uses the item's order item type to choose which product and quantity
 * to show, then calls bindAddOns and bindPrices, and it sets the toggled views on each call
 * because the holder is recycled across rows. The inherited one-argument bind does nothing. Clicks
 * are forwarded to the CartItemListener given to bind, and bindProductName posts a check that may
 * center the name, prices and quantity once the text has been laid out.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentItemsAdapter;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.CartProductHolder;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.CartAdditionalSetItem;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.google.guava.compact.base.Joiner;
import com.dornemex.core.google.guava.compact.base.MoreObjects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FoodCartProductHolder extends BaseRecyclerViewHolder<CartItem> implements View.OnClickListener {

    @BindView(R.id.quantity)
    TextView quantityTextView;
    @BindView(R.id.price_container)
    LinearLayout priceContainer;
    @BindView(R.id.total_normal_price)
    TextView totalNormalPriceTextView;
    @BindView(R.id.total_price)
    TextView totalPriceTextView;
    @BindView(R.id.product_name)
    TextView productNameTextView;
    @BindView(R.id.add_on_info)
    TextView addOnInfoTextView;
    @BindView(R.id.add_to_cart)
    TextView addToCartTextView;
    @BindView(R.id.overlay_dark)
    View overlayDarkView;
    @BindView(R.id.overlay_white)
    View overlayWhiteView;
    @BindView(R.id.separator)
    View separator;

    @BindView(R.id.substitute_img)
    public ImageView substituteImageView;

    @BindView(R.id.replaced_img)
    public ImageView replacedImageView;

    @BindView(R.id.view_more_container)
    View viewMoreContainer;

    @BindView(R.id.view_more_text)
    TextView viewMoreTextView;

    /**
     * Text color for the total price of order item types 2 and 5; the other types use
     * beeBlackColor.
     */
    @BindColor(R.color.irish_coffee_with_alpha_30)
    int disableTextColor;

    @BindColor(R.color.black)
    int beeBlackColor;

    @BindColor(R.color.grey_dark)
    int beeGreyDarkColor;

    /**
     * Format strings appended to an add-on title by bindAddOns, one for its price and one for its
     * quantity.
     */
    @BindString(R.string.addon_price)
    String addOnPrice;
    @BindString(R.string.addon_quantity)
    String addOnQuantity;

    public FoodCartProductHolder(ViewGroup parent) {
        super(R.layout.item_food_cart_product, parent);
    }

    @Override
    public void bind(CartItem bindingObject) {

    }

    public void bind(final OrderFulfillmentItemsAdapter.Item bindingObject, final CartProductHolder.CartItemListener cartItemListener, boolean showAddToCart) {
        itemView.setBackground(null);

        // Set only for type 3 when no fulfilled product exists but a custom one does; it later
        // hides the add-to-cart action.
        boolean hasCustomOverrideItem = false;
        Product product = bindingObject.getOrderItem().getProduct();
        // For type 3 the shown product is the fulfilled product if present, else the custom
        // fulfilled product, else the original product stays.
        if (bindingObject.getOrderItemType() == 3) {
            if (bindingObject.getOrderItem().getFulfilledProduct() != null) {
                product = bindingObject.getOrderItem().getFulfilledProduct();
            } else if (bindingObject.getOrderItem().getCustomFulfilledProduct() != null) {
                hasCustomOverrideItem = true;
                product = bindingObject.getOrderItem().getCustomFulfilledProduct();
            }

        }

        bindProductName(product);
        // A null quantity shows as 0; for type 3 the fulfilled quantity is shown instead, with any
        // fraction dropped by the int cast.
        String quantityText = String.valueOf(MoreObjects.firstNonNull(bindingObject.getOrderItem().getQuantity(), 0));
        if (bindingObject.getOrderItemType() == 3) {
            quantityText = String.valueOf(MoreObjects.firstNonNull((int) bindingObject.getOrderItem().getFulfilledQuantity(), 0));
        }
        quantityTextView.setText(quantityText);
        bindAddOns(bindingObject);
        bindPrices(bindingObject);

        if (showAddToCart) {
            // The click handler only receives the view, so the order item rides on it as a tag for
            // the listener to read back.
            addToCartTextView.setTag(bindingObject.getOrderItem());
            addToCartTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are ignored while getContext() returns null.
                    if (getContext() == null) return;
                    if (cartItemListener != null) {
                        cartItemListener.onAddToCartClick(view);
                    }
                }
            });
            addToCartTextView.setVisibility(View.VISIBLE);
        } else {
            // Clearing the handler keeps a recycled holder from firing the previous row's action.
            addToCartTextView.setOnClickListener(null);
            addToCartTextView.setVisibility(View.GONE);
        }

        // Each branch sets both badges and both overlays, so views set for one type do not stay
        // visible when a recycled holder is bound to another type.
        if (bindingObject.getOrderItemType() == 2) {
            replacedImageView.setVisibility(View.VISIBLE);
            substituteImageView.setVisibility(View.GONE);
            overlayDarkView.setVisibility(View.VISIBLE);
            overlayWhiteView.setVisibility(View.GONE);
            separator.setVisibility(View.VISIBLE);
        } else if (bindingObject.getOrderItemType() == 3) {
            substituteImageView.setVisibility(View.VISIBLE);
            replacedImageView.setVisibility(View.GONE);
            overlayDarkView.setVisibility(View.GONE);
            overlayWhiteView.setVisibility(View.GONE);
            // Overrides showAddToCart: a custom fulfilled product never offers add-to-cart.
            if (hasCustomOverrideItem) {
                addToCartTextView.setOnClickListener(null);
                addToCartTextView.setVisibility(View.GONE);
            }
        } else {
            // Only type 5 gets the white overlay; every type reaching this branch gets no badges
            // and no dark overlay.
            if (bindingObject.getOrderItemType() == 5) {
                overlayWhiteView.setVisibility(View.VISIBLE);
            } else {
                overlayWhiteView.setVisibility(View.GONE);
            }
            overlayDarkView.setVisibility(View.GONE);
            replacedImageView.setVisibility(View.GONE);
            substituteImageView.setVisibility(View.GONE);
            separator.setVisibility(View.VISIBLE);
        }

        // The last row hides its separator with INVISIBLE rather than GONE, so the row keeps the
        // same height as the others.
        if (separator.getVisibility() == View.VISIBLE && bindingObject.isLast()) {
            separator.setVisibility(View.INVISIBLE);
        }

        if (bindingObject.isViewMore()) {
            viewMoreContainer.setVisibility(View.VISIBLE);
            viewMoreTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() == null) {
                        return;
                    }

                    if (cartItemListener != null) {
                        cartItemListener.onViewMoreClick();
                    }
                }
            });
        } else {
            viewMoreContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the total and normal prices by order item type, formats both with the item's
     * currency, and sets strike-through, visibility and color for each bind.
     */
    private void bindPrices(OrderFulfillmentItemsAdapter.Item bindingObject) {
        boolean isProductSubstitutedOrFulfill;
        Product product = bindingObject.getOrderItem().getProduct();
        Product fulfilledProduct = bindingObject.getOrderItem().getFulfilledProduct();
        // Falls back to the custom fulfilled product, so a discount on either replacement counts.
        if (fulfilledProduct == null) {
            fulfilledProduct = bindingObject.getOrderItem().getCustomFulfilledProduct();
        }

        if (fulfilledProduct != null) {
            isProductSubstitutedOrFulfill = fulfilledProduct.hasDiscount();
        } else {
            isProductSubstitutedOrFulfill = false;
        }

        float totalPrice;
        // Total amount by type: 3 and 1 use the fulfilled total, 4, 5 and 2 use the initial total,
        // and any other type uses the calculated total.
        if (bindingObject.getOrderItemType() == 3
                || bindingObject.getOrderItemType() == 1) {
            totalPrice = bindingObject.getOrderItem().getFulfilledTotalAmount();
        } else if (bindingObject.getOrderItemType() == 4
                || bindingObject.getOrderItemType() == 5
                || bindingObject.getOrderItemType() == 2) {
            totalPrice = bindingObject.getOrderItem().getInitialTotalAmount();
        } else {
            totalPrice = bindingObject.getOrderItem().getCalculatedTotalAmount();
        }


        float normalPrice;
        // Type 3 shows the substitute's original total, visible only when the replacement product
        // has a discount; other types show the original total, visible when the ordered product
        // has a discount.
        if (bindingObject.getOrderItemType() == 3) {
            normalPrice = bindingObject.getOrderItem().getOriginalTotalAmountFromSubstitute();
            totalNormalPriceTextView.setVisibility(isProductSubstitutedOrFulfill ? View.VISIBLE : View.GONE);
        } else {
            normalPrice = bindingObject.getOrderItem().getOriginalTotalAmount();
            totalNormalPriceTextView.setVisibility(product.hasDiscount() ? View.VISIBLE : View.GONE);
        }


        if (bindingObject.getOrderItemType() == 5) {
            // OR sets and AND-NOT clears only the strike-through bit, keeping other paint flags;
            // clearing it matters because a recycled type 5 row would otherwise stay struck
            // through.
            totalPriceTextView.setPaintFlags(totalPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            totalPriceTextView.setPaintFlags(totalPriceTextView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
        totalNormalPriceTextView.setText(Utils.formatPrice(bindingObject.getOrderItem().getCurrency(), normalPrice));
        // The normal price is always struck through, as the undiscounted figure beside the total.
        totalNormalPriceTextView.setPaintFlags(totalNormalPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        totalPriceTextView.setText(Utils.formatPrice(bindingObject.getOrderItem().getCurrency(), totalPrice));

        if (bindingObject.getOrderItemType() == 2
                || bindingObject.getOrderItemType() == 5) {
            totalPriceTextView.setTextColor(disableTextColor);
        } else {
            totalPriceTextView.setTextColor(beeBlackColor);
        }

    }

    /**
     * Builds one text line per add-on, then the customer notes, joined with newlines; the view is
     * hidden when the order item is missing or no lines result.
     */
    private void bindAddOns(OrderFulfillmentItemsAdapter.Item bindingObject) {
        if (bindingObject.getOrderItem() == null) {
            addOnInfoTextView.setVisibility(View.GONE);
            return;
        }

        List<String> addOnsNames = new ArrayList<>();

        HashMap<String, CartAdditionalSetItem> cartAdditionalSetItems = bindingObject.getOrderItem().getCartAdditionalSetItems();
        if (cartAdditionalSetItems != null) {
            // Lines follow HashMap iteration order, which is not tied to insertion order.
            for (CartAdditionalSetItem additionalSetItem : cartAdditionalSetItems.values()) {
                String name = additionalSetItem.getTitle();
                // Suffixes are added only when useful: an add-on priced 0 with quantity 1 shows
                // its title alone, while one priced above 0 with quantity 2 gets both the price
                // and quantity suffixes.
                if (additionalSetItem.getPrice() > 0) {
                    name = name + String.format(addOnPrice, String.valueOf(Utils.formatPrice(additionalSetItem.getPrice())));
                }
                if (additionalSetItem.getQuantity() > 1) {
                    name = name + String.format(addOnQuantity, additionalSetItem.getQuantity());
                }
                addOnsNames.add(name);
            }
        }
        if (!TextUtils.isEmpty(bindingObject.getOrderItem().getCustomerNotes())) {
            addOnsNames.add(bindingObject.getOrderItem().getCustomerNotes());
        }
        if (addOnsNames.size() > 0) {
            // skipNulls drops entries that are null, such as an add-on whose title is null and
            // that gets no suffix.
            addOnInfoTextView.setText(Joiner.on("\n").skipNulls().join(addOnsNames));
            addOnInfoTextView.setVisibility(View.VISIBLE);
        } else {
            addOnInfoTextView.setVisibility(View.GONE);
        }
    }

    private void bindProductName(Product product) {
        // When product is null the name view keeps its current text.
        if (product != null) {
            productNameTextView.setText(product.getDisplayTitle(Session.getInstance().getCurrentServiceType()));
        }
        centerProductName();
    }

    private void centerProductName() {
        // Posting defers the check until after layout, when getLineCount reflects how the name
        // actually wrapped.
        productNameTextView.post(new Runnable() {
            @Override
            public void run() {
                // Only a one-line name triggers centering; each changed LayoutParams is set back
                // on its view so the new rule takes effect.
                if (productNameTextView.getLineCount() == 1) {
                    RelativeLayout.LayoutParams productNameLayoutParams = (RelativeLayout.LayoutParams) productNameTextView.getLayoutParams();
                    productNameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    productNameTextView.setLayoutParams(productNameLayoutParams);

                    RelativeLayout.LayoutParams priceContainerLayoutParams = (RelativeLayout.LayoutParams) priceContainer.getLayoutParams();
                    priceContainerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    priceContainer.setLayoutParams(priceContainerLayoutParams);

                    RelativeLayout.LayoutParams quantityParams = (RelativeLayout.LayoutParams) quantityTextView.getLayoutParams();
                    quantityParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    quantityTextView.setLayoutParams(quantityParams);
                }
            }
        });
    }
}
