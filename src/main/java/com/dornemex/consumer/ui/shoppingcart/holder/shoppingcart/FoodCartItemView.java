/*
 * Shows one food cart item as a row: quantity badge, title, add-on and note lines, prices and an
 * unavailable status overlay. setCartItem stores the item and brand cart and builds the add-on
 * lines while tracking whether every add-on is still available. It then uses that flag to drive
 * setPrice, the edit link and applyAvailabilityStyle. The stored item, brand cart and listener are
 * shared with the remove and item click handlers. Those handlers do nothing until both setCartItem
 * and setFoodCartItemListener have been called.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.shoppingcart.CartItemListener;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartAdditionalSetItem;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.google.guava.compact.base.Joiner;
import com.dornemex.core.google.guava.compact.base.MoreObjects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FoodCartItemView extends RelativeLayout {
    @BindColor(R.color.black)
    int blackColor;
    @BindColor(R.color.grey_dark)
    int greyDarkColor;

    @BindView(R.id.quantity)
    TextView quantityTextView;
    @BindView(R.id.product_name)
    TextView productNameTextView;
    @BindView(R.id.add_on_info)
    TextView addOnTextView;
    @BindView(R.id.edit_add_on_items)
    TextView editAddOnItems;
    @BindView(R.id.total_normal_price)
    TextView normalPriceTextView;
    @BindView(R.id.total_price)
    TextView priceTextView;
    @BindView(R.id.separator)
    View separator;
    @BindView(R.id.status)
    TextView statusTextView;
    @BindView(R.id.status_overlay)
    View statusOverlay;

    /**
     * Set together by setCartItem and read later by setPrice and the click handlers.
     */
    private CartItem cartItem;
    private BrandCartData brandCartData;
    private CartItemListener listener;

    public FoodCartItemView(Context context) {
        this(context, null);
    }

    public FoodCartItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoodCartItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_food_cart_item, this);
        ButterKnife.bind(this, view);
    }

    public void setCartItem(BrandCartData brandCartData, CartItem cartItem) {
        this.cartItem = cartItem;
        this.brandCartData = brandCartData;

        // A null quantity is shown as 0.
        String quantity = String.valueOf(MoreObjects.firstNonNull(cartItem.getQuantity(), 0));
        quantityTextView.setText(quantity);

        productNameTextView.setText(cartItem.getDisplayItemTitle(ServiceType.FOOD));

        // Add-on lines follow the map's value iteration order, which a HashMap does not tie to
        // insertion order.
        HashMap<String, CartAdditionalSetItem> additionalItems = cartItem.getCartAdditionalSetItems();

        List<String> addOnItems = new ArrayList<>();
        // Stays true until an available item has an add-on that is no longer available. It then
        // hides the prices, shows the edit link and greys the badge.
        boolean canSetPrice = true;
        // Reset on each call because the same view may be rebound to another item.
        editAddOnItems.setVisibility(View.GONE);
        if (additionalItems != null) {
            for (CartAdditionalSetItem item : additionalItems.values()) {
                StringBuilder itemBuilder = new StringBuilder(item.getTitle());

                // Price and quantity suffixes come from string resources, and the quantity suffix
                // appears only above one. For example, an add-on with quantity 2 and price 1.5
                // gets both suffixes.
                if (item.getPrice() > 0) {
                    itemBuilder.append(String.format(getContext().getString(R.string.addon_price), String.valueOf(Utils.formatPrice(item.getPrice()))));
                }

                if (item.getQuantity() > 1) {
                    itemBuilder.append(String.format(getContext().getString(R.string.addon_quantity), item.getQuantity()));
                }

                // strike out add-ons that are no longer available
                if (cartItem.isAvailable() && !item.isAvailable()) {
                    canSetPrice = false;
                    // Wrapping the whole built line keeps the price and quantity suffixes inside
                    // the struck red span when it is rendered as HTML.
                    itemBuilder.insert(0, "<strike><font color='#ff3a28'>");
                    itemBuilder.append("</font></strike>");
                }

                addOnItems.add(itemBuilder.toString());
            }

            if (!canSetPrice && cartItem.isAvailable()) {
                editAddOnItems.setVisibility(View.VISIBLE);
            }
        }

        // Prices show only when the item and all of its add-ons are available.
        setPrice(canSetPrice && cartItem.isAvailable());

        // Notes go after the add-on lines and are rendered in the same HTML text.
        if (!TextUtils.isEmpty(cartItem.getNotes())) {
            addOnItems.add(cartItem.getNotes());
        }

        if (addOnItems.isEmpty()) {
            addOnTextView.setVisibility(View.GONE);
        } else {
            addOnTextView.setVisibility(View.VISIBLE);
            // Lines are joined with HTML breaks so each add-on and the note appear on their own
            // line.
            addOnTextView.setText(Html.fromHtml(Joiner.on("<br>").skipNulls().join(addOnItems)));
        }

        applyAvailabilityStyle(cartItem.isAvailable(), canSetPrice);
    }

    /**
     * The parameter decides only visibility. The amounts come from the stored cartItem, so
     * setCartItem must assign it first. With a discount, the normal total is struck through and
     * the discounted total turns grey.
     */
    private void setPrice(boolean isAvailable) {
        if (!isAvailable) {
            priceTextView.setVisibility(View.GONE);
            normalPriceTextView.setVisibility(View.GONE);
            return;
        }

        if (cartItem.hasDiscount()) {
            priceTextView.setTextColor(greyDarkColor);
            normalPriceTextView.setText(Utils.formatPrice(cartItem.getTotalNormalAmount()));
            normalPriceTextView.setPaintFlags(normalPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            normalPriceTextView.setVisibility(View.VISIBLE);
        } else {
            priceTextView.setTextColor(blackColor);
            normalPriceTextView.setVisibility(View.GONE);
        }
        priceTextView.setText(Utils.formatPrice(cartItem.getTotalAmount()));
        priceTextView.setVisibility(View.VISIBLE);
    }


    public void setFoodCartItemListener(CartItemListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.remove)
    void removeItem() {
        if (listener == null || cartItem == null) {
            return;
        }
        listener.removeItem(brandCartData.getBrandId(), cartItem.getId());
    }

    @OnClick(R.id.item)
    void clickCartItem() {
        if (listener == null || cartItem == null || brandCartData == null) {
            return;
        }
        listener.clickItem(brandCartData, cartItem);
    }

    /**
     * INVISIBLE keeps the separator's layout space, unlike GONE.
     */
    public void hideSeparator() {
        separator.setVisibility(View.INVISIBLE);
    }

    /**
     * The badge is green with white text only when the item and every add-on are available. The
     * status text and overlay depend on the item's availability alone. Example: an available item
     * with one unavailable add-on gets a grey badge but no overlay.
     */
    private void applyAvailabilityStyle(boolean isAvailable, boolean canSetPrice) {
        if (isAvailable && canSetPrice) {
            quantityTextView.setBackgroundResource(R.drawable.circle_green);
            quantityTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            quantityTextView.setBackgroundResource(R.drawable.circle_gray);
            quantityTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_dark));
        }

        statusTextView.setVisibility(isAvailable ? GONE: VISIBLE);
        statusOverlay.setVisibility(isAvailable ? GONE: VISIBLE);
    }
}
