/*
 * Binds one product row of a RecyclerView list in two modes. The first is a shopping-cart row
 * built from a CartItem. The second is an order-fulfillment row built from an
 * OrderFulfillmentItemsAdapter.Item, whose integer order-item type chooses the product, prices,
 * quantity and badges. Free deal items go through either bind path first and then have their price
 * and quantity texts overwritten through the FreeItem interface. Cart rows report taps to
 * Listener, while fulfillment rows report taps to CartItemListener and also offer an in-place
 * quantity stepper that sends each change through CartManager and redraws from the holder's
 * quantity field.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.BulkDialogBuilder;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.main.cart.BrandCartDataItem;
import com.dornemex.consumer.ui.main.cart.CartTabItemDealFreeItem;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentItemsAdapter;
import com.dornemex.consumer.util.ProductUtils;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.enums.SoldByType;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartDeal;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.Deal;
import com.dornemex.core.data.model.OrderItem;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.google.guava.compact.base.MoreObjects;
import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.utils.LogUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observer;

/**
 * The constructor body already uses addToCartTextView, so the bound view fields below must be set
 * by the time the base constructor returns.
 */
public class CartProductHolder extends BaseRecyclerViewHolder<CartItem> implements View.OnClickListener {

    /**
     * Both callbacks fire only when a listener was given and the holder has both a BrandCartData
     * and a CartItem.
     */
    public interface Listener {
        void onClickCartItem(@NonNull BrandCartData brandCartData, @NonNull CartItem cartItem);
        void onRemoveCartItem(@NonNull BrandCartData brandCartData, @NonNull CartItem cartItem);
    }

    private static final String logTag = "CartProductHolder";
    @BindView(R.id.cart_item_layout)
    FrameLayout rootContainer;
    @BindColor(R.color.white)
    int whiteColor;
    @BindColor(R.color.grey_light)
    int greyBackgroundColor;
    @BindView(R.id.iv_product)
    ImageView productImageView;
    @BindView(R.id.deal_status)
    TextView dealStatusTextView;
    @BindView(R.id.tv_product_name)
    TextView productNameTextView;
    @BindView(R.id.unit_price)
    TextView unitPriceTextView;
    @BindView(R.id.quantity)
    TextView tvQuantity;
    @BindView(R.id.total_price)
    TextView tvTotalPrice;
    @BindView(R.id.instructions_label)
    TextView instructionsTextView;
    @BindView(R.id.status)
    TextView statusTextView;
    @BindView(R.id.total_normal_price)
    TextView tvTotalNormalPrice;
    @BindView(R.id.label_container)
    View labelContainer;
    @BindView(R.id.separator)
    View separator;
    @BindString(R.string.quantity_label)
    String quantityLabel;
    @BindString(R.string.price_and_amount)
    String priceAndSize;

    //Extra UI Components for order fulfillment item
    @BindView(R.id.overlay)
    View overlayView;
    @BindView(R.id.add_to_cart)
    TextView addToCartTextView;
    @BindView(R.id.remove)
    ImageView removeImageView;
    @BindView(R.id.view_more_container)
    View viewMoreContainer;
    @BindView(R.id.view_more_text)
    TextView viewMoreTextView;
    @BindView(R.id.replaced_img)
    ImageView replacedImageView;
    @BindView(R.id.substitute_img)
    ImageView substituteImageView;
    @BindColor(R.color.black)
    int beeBlackColor;
    @BindDrawable(R.drawable.bg_btn_rounded_corners_green)
    Drawable green;
    @BindDrawable(R.drawable.bg_btn_rounded_corners_grey)
    Drawable gray;
    @BindView(R.id.add_to_cart_disabled)
    TextView addToCartDisabledTextView;
    @BindColor(R.color.irish_coffee_with_alpha_30)
    int disableTextColor;

    @BindView(R.id.substitute_label)
    TextView substituteTextView;

    @BindView(R.id.quantity_increase)
    ImageButton quantityIncreaseBtn;
    @BindView(R.id.quantity_decrease)
    ImageButton quantityDecreaseBtn;
    @BindView(R.id.quantity_remove)
    ImageButton quantityRemoveBtn;
    @BindView(R.id.quantity_edit_container)
    View quantityEditContainer;
    @BindView(R.id.quantity_edit)
    TextView quantityTextView;

    /**
     * Row being shown. It is set by bind(CartItem) or found in the cart by product id in the
     * fulfillment path, and the stepper and server calls work on it.
     */
    private CartItem cartItem;
    private BrandCartData brandCartData;
    /**
     * Set only by the fulfillment path. Until then, the stepper's server calls return false and do
     * nothing.
     */
    private CartManager cartManager;
    private String brandName;
    /**
     * Product a fulfillment row shows. It may be swapped for the fulfilled or custom fulfilled
     * product, and its amountPerUnit and unitType drive the stepper text and the limit dialog.
     */
    private Product product;
    private CartDeal cartDeal;
    /**
     * Stepper limit, read from the ordered product before any swap to a fulfilled one.
     */
    private float maxQuantity;
    /**
     * Count last drawn in the stepper; the increase and decrease handlers step from it.
     */
    private int quantity;
    /**
     * Guards the bulk dialog so it shows at most once for this flag instance;
     * setShownQuantityAlert can replace it with an instance shared by other holders.
     */
    private AtomicBoolean shownQuantityAlert = new AtomicBoolean(false);

    private Listener listener;


    /**
     * brandName starts empty, so the quantity-limit dialog has a string to format until a
     * fulfillment bind sets the real brand name.
     */
    public CartProductHolder(ViewGroup parent) {
        super(R.layout.item_cart_checkout_product,parent);
        brandName = "";
        addToCartTextView.setText(ResourceUtils.getAddToCartStringResId());
    }

    public CartProductHolder(ViewGroup parent, Listener listener) {
        this(parent);
        this.listener = listener;
    }

    /**
     * Cart-row entry point. brandCartData and cartDeal are stored before bind(ci) because bind(ci)
     * reads cartDeal to work out the deal discount. The separator choice is applied after it,
     * since bind(ci) always makes the separator visible.
     */
    public void bind(BrandCartData brandCartData, CartItem ci, boolean isSubstitute,
            boolean isSubstituteLabelEnabled, boolean isShowSeparator, CartDeal cartDeal) {
        this.brandCartData = brandCartData;
        this.cartDeal = cartDeal;
        bind(ci);
        // show substitute or not
        if (isSubstituteLabelEnabled) {
            substituteTextView.setVisibility(View.VISIBLE);
            if (isSubstitute) {
                substituteTextView.setText(R.string.substitute);
                substituteTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_green, 0, 0,0);
            } else {
                substituteTextView.setText(R.string.choose_substitute);
                substituteTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.substitute_passive, 0, 0,0);
            }
        } else {
            substituteTextView.setVisibility(View.GONE);
        }
        // show separator or not
        if (isShowSeparator) {
            separator.setVisibility(View.VISIBLE);
        } else {
            separator.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a cart row: image, title, unit price with size, quantity, struck normal total, final
     * total after any deal discount, instructions label and stock overlay. cartDeal is whatever
     * the last bind(BrandCartData, ...) stored, so calling this alone reuses the earlier deal.
     */
    @Override
    public void bind(CartItem item) {
        cartItem = item;
        // Painted white on every bind so a recycled row doesn't keep an earlier background color.
        rootContainer.setBackgroundColor(whiteColor);
        loadProductImage(item.getPreviewImageUrl());

        productNameTextView.setText(item.getDisplayItemTitle(Session.getInstance().getCurrentServiceType()));
        dealStatusTextView.setVisibility(View.GONE);

        String unitPrice = Utils.formatPrice(item.getAmount());
        String size = item.getSize();

        //get quantity display
        String quantity;
        if (ProductUtils.getSoldByEnum(item.getSoldBy()) == SoldByType.WEIGHT) {
            String unitType = ProductUtils.getUnitTypeString(getContext(), item.getUnitType());
            // Whole weights show without decimals and others as they are, as in the quantity
            // editor. For example, 1.5 with unit kg shows "1.5kg".
            quantity = Utils.format(item.getQuantityDisplay()) + unitType;
        } else {
            // A null quantity shows as 0 rather than failing.
            quantity = String.valueOf(MoreObjects.firstNonNull(item.getQuantity(), 0));
        }

        // priceAndSize is filled with the formatted price first and the size second; with no size,
        // only the price is shown.
        if (TextUtils.isEmpty(size)) {
            unitPriceTextView.setText(unitPrice);
        } else {
            unitPriceTextView.setText(String.format(Locale.getDefault(), priceAndSize, unitPrice, size));
        }

        float amount;
        boolean isProductPromotion = item.hasDiscount();
        // A deal counts only when its discount type is a price discount and it has been applied at
        // least once. The per-product deal lookup below runs only in that case.
        boolean isDealDiscount = cartDeal != null
                && cartDeal.getDiscountType().isPriceDiscount()
                && cartDeal.isAppliedAtLeastOnce();
        // show total_price_normal or not
        if (isProductPromotion || isDealDiscount) {
            // setup normal price
            tvTotalNormalPrice.setVisibility(View.VISIBLE);
            tvTotalNormalPrice.setPaintFlags(tvTotalNormalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Normal total is the normal unit amount times the quantity, e.g. 4.0 x 3 = 12.0,
            // shown struck through beside the real total.
            amount = item.getNormalAmount() * item.getQuantity();
            tvTotalNormalPrice.setText(Utils.formatPrice(amount));
        } else {
            tvTotalNormalPrice.setVisibility(View.GONE);
        }

        // Starts from the item's total, which arrives as a string; a value that doesn't parse
        // throws NumberFormatException out of this bind.
        float finalPrice = Float.parseFloat(item.getTotalAmount());
        if (isDealDiscount) {
            Deal.DealItem dealItem = cartDeal.getDealItems().get(item.getProductId());
            if (dealItem != null) {
                // Deal items are keyed by product id, and a product missing from the deal keeps
                // its full total. Example: total 12.0 with 1.5 off per deal and a deal count of 2
                // gives 12.0 - 3.0 = 9.0.
                amount = dealItem.getItemDiscountPerDeal() * cartDeal.getDealCount();
                finalPrice = finalPrice - amount;
            }
        }
        tvQuantity.setText(String.format(Locale.getDefault(), quantityLabel, quantity));
        tvTotalPrice.setText(Utils.formatPrice(finalPrice));
        tvTotalPrice.setTextColor(beeBlackColor);
        // The strike-through flag is cleared because the same view may have been struck for a type
        // 5 fulfillment row.
        tvTotalPrice.setPaintFlags(tvTotalPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

        // With notes, food service shows the note text with no icon, and other services show a
        // generic label with a green tick. Without notes, the add-instructions label shows, with a
        // passive icon outside food service.
        if (!TextUtils.isEmpty(item.getNotes())) {
            if (Session.getInstance().isFood()) {
                instructionsTextView.setText(item.getNotes());
                instructionsTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
            } else {
                instructionsTextView.setText(R.string.instructions);
                instructionsTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_green, 0, 0,0);
            }
            instructionsTextView.setVisibility(View.VISIBLE);
        } else {
            instructionsTextView.setText(R.string.add_instructions);
            if (Session.getInstance().isFood()) {
                instructionsTextView.setVisibility(View.GONE);
            } else {
                instructionsTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.instructions_pasive, 0, 0,0);
            }

        }
        // Final visibility comes from isCustomerNotesEnabled alone and replaces what the branches
        // above set; those branches decide only the text and icon.
        instructionsTextView.setVisibility(item.isCustomerNotesEnabled() ? View.VISIBLE : View.GONE);

        // Any status other than in stock and available dims the row with the overlay and shows the
        // status text.
        if ( item.getStatusEnum() != CartItem.Status.IN_STOCK_AND_AVAILABLE ) {
            overlayView.setVisibility(View.VISIBLE);
            statusTextView.setVisibility(View.VISIBLE);
        } else {
            overlayView.setVisibility(View.GONE);
            statusTextView.setVisibility(View.GONE);
        }

        // Resets what other paths change: the separator is shown and add-to-cart is hidden.
        separator.setVisibility(View.VISIBLE);
        addToCartTextView.setVisibility(View.GONE);
        // Shown again, because a recycled holder may have been bound as a free item, which hides it.
        removeImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Free deal item in the cart tab. It is first bound as a normal cart row with no substitute
     * label and a null cartDeal, so no deal discount applies. bindFreeItem then overwrites prices,
     * quantity and controls, which is why it must run second.
     */
    public void bind(CartTabItemDealFreeItem item) {
        bind(item.getBrandCartData(), item.getCartItem(), false, false, item.isShowSeparator(), null);
        bindFreeItem(item);
    }

    /**
     * Turns an already bound row into a free row. It sets a grey or white background, hides remove
     * and instructions, shows the saved money struck through as the normal price, and shows the
     * free label as the total.
     */
    private void bindFreeItem(FreeItem item) {
        int bgColor = item.isGrayBackground() ? greyBackgroundColor : whiteColor;
        itemView.setBackgroundColor(bgColor);
        removeImageView.setVisibility(View.GONE);
        instructionsTextView.setVisibility(View.GONE);
        tvTotalNormalPrice.setVisibility(View.VISIBLE);
        tvTotalNormalPrice.setPaintFlags(tvTotalNormalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvTotalNormalPrice.setText(Utils.formatPrice(item.getSavedMoney()));
        tvTotalPrice.setPaintFlags(tvTotalPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        tvTotalPrice.setText(R.string.label_free);
        tvTotalPrice.setTextColor(beeBlackColor);

        String quantity;
        if (ProductUtils.getSoldByEnum(item.getSoldByStr()) == SoldByType.WEIGHT) {
            String unitType = ProductUtils.getUnitTypeString(getContext(), item.getUnitType());
            float amountPerUnit = item.getAmountPerUnit();
            // Weight quantity is amount per unit times count, rounded to a whole number by %.0f.
            // For example, 0.5 x 3 = 1.5 prints as 2, followed by the unit text.
            quantity = String.format("%.0f%s", amountPerUnit * item.getQuantity(), unitType);
        } else {
            quantity = String.valueOf(item.getQuantity());
        }
        tvQuantity.setText(String.format(Locale.getDefault(), quantityLabel, quantity));
        // Free items can't be added or stepped, so both controls are hidden whichever path bound
        // the row first.
        hideAddToCartBtn();
        hideQuantityEditContainer();
        dealStatusTextView.setVisibility(item.isShowDealStatus() ? View.VISIBLE : View.GONE);
    }

    /**
     * Fulfillment entry point. Items whose getType() is 5 get the free-item pass after the normal
     * bind, so they must implement FreeItem or the cast throws ClassCastException.
     */
    public void bind(OrderFulfillmentItemsAdapter.Item item, CartItemListener listener, CartManager cartManager) {
        bindOrderFulfillmentItem(item, listener, cartManager);
        if (item.getType() == 5) {
            FreeItem freeItem = (FreeItem)item;
            bindFreeItem(freeItem);
        }
    }

    /**
     * Fills a fulfillment row. getOrderItemType picks the product, quantities, totals and badge,
     * and the cart is then searched for the ordered product to choose between add-to-cart and the
     * stepper. cm must be non-null and the order item must carry a product, since the helpers
     * below read them without checks.
     */
    public void bindOrderFulfillmentItem(OrderFulfillmentItemsAdapter.Item item, CartItemListener listener,
            CartManager cm) {
        OrderItem orderItem = item.getOrderItem();
        this.cartManager = cm;

        // set default bg
        itemView.setBackground(null);
        // Any drawable background is dropped before painting white, so the grey from a free item
        // bound earlier doesn't remain.
        itemView.setBackgroundColor(whiteColor);

        this.product = orderItem.getProduct();
        this.maxQuantity = product.getMaxQuantity();
        this.brandName = item.getBrand().getName();

        boolean isSubstituteDisabled = false;
        // For type 3, the fulfilled product replaces the ordered one. A custom fulfilled product
        // is used only when there is no fulfilled product, and it also disables adding to cart
        // further down.
        if (item.getOrderItemType() == 3) {
            if (orderItem.getFulfilledProduct() != null) {
                this.product = orderItem.getFulfilledProduct();
            } else if (orderItem.getCustomFulfilledProduct() != null) {
                this.product = orderItem.getCustomFulfilledProduct();
                isSubstituteDisabled = true;
            }
        }

        if (product != null) {
            String productName = product.getDisplayTitle(Session.getInstance().getCurrentServiceType());
            productNameTextView.setText(productName);
            // Combined custom fulfilled rows show no image: the image handler's request is cleared
            // and the drawable is removed.
            if (isCustomFulfilledCombined(item)) {
                clearProductImage();
            } else {
                loadProductImage(product.getImageUrl());
            }
        }

        // SetUnitPrice
        bindUnitPrice(item);

        // Set Quantity
        bindQuantity(item);

        labelContainer.setVisibility(View.GONE);

        bindTotalPrices(item);

        //loading deals info
        int dealVisible = View.GONE;
        // Deal badge: type 1 uses the fulfilled deal count, and type 2 shows it for deal fake
        // items. All other cases use the ordered deal count, and a count of 0 keeps the badge
        // hidden.
        if (item.getOrderItemType() == 1) {
            int dealCount = item.getOrderItem().getFulfilledDealCount();
            if (dealCount != 0) {
                dealVisible = View.VISIBLE;
            }
        } else if (item.getOrderItemType() == 2 && orderItem.isDealFakeItem()) {
            dealVisible = View.VISIBLE;
        } else {
            int dealCount = item.getOrderItem().getDealCount();
            if (dealCount != 0) {
                dealVisible = View.VISIBLE;
            }
        }

        dealStatusTextView.setVisibility(dealVisible);

        if (!CartItem.Status.fromTitle(orderItem.getStatus()).equals(CartItem.Status.IN_STOCK_AND_AVAILABLE)) {
            overlayView.setVisibility(View.VISIBLE);
            statusTextView.setVisibility(View.VISIBLE);
        } else {
            overlayView.setVisibility(View.GONE);
            statusTextView.setVisibility(View.GONE);
        }

        removeImageView.setVisibility(View.GONE);
        // The listener receives only the view, so the order item travels as its tag.
        addToCartTextView.setTag(orderItem);
        addToCartTextView.setOnClickListener(view -> handleAddToCart(listener, view));
        // The overlay is hidden here whatever the status check above chose, and it is shown again
        // below only for type 2 rows.
        overlayView.setVisibility(View.GONE);
        replacedImageView.setVisibility(View.GONE);
        substituteImageView.setVisibility(View.GONE);
        addToCartDisabledTextView.setVisibility(View.GONE);
        if (item.getOrderItemType() == 2) {
            replacedImageView.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
        } else if (item.getOrderItemType() == 3) {
            substituteImageView.setVisibility(View.VISIBLE);
            // A custom fulfilled substitute hides its unit price and shows the disabled
            // add-to-cart button instead.
            if (isSubstituteDisabled) {
                unitPriceTextView.setVisibility(View.GONE);
                showDisabledAddToCart();
            }
        } else {
            replacedImageView.setVisibility(View.GONE);
            substituteImageView.setVisibility(View.GONE);
            separator.setVisibility(View.VISIBLE);
            addToCartDisabledTextView.setVisibility(View.GONE);
        }

        // The last item of a group drops its separator.
        if (separator.getVisibility() == View.VISIBLE && item.isLast()) {
            separator.setVisibility(View.GONE);
        }

        if (item.isViewMore()) {
            viewMoreContainer.setVisibility(View.VISIBLE);
            viewMoreTextView.setOnClickListener(view -> handleViewMore(listener, view));
        } else {
            viewMoreContainer.setVisibility(View.GONE);
        }

        // Except for type 3, the ordered product is looked up in the cart. If it isn't found,
        // add-to-cart shows; if found, the stepper shows at the cart quantity. cartItem is cleared
        // first so an item from an earlier bind isn't reused.
        if (item.getOrderItemType() != 3) {
            cartItem = null;
            if (!cartManager.isEmpty()) {
                // The lookup uses the ordered product's id as a string, not the fulfilled
                // product's id, and passes null when there is no product.
                String productId = orderItem.getProduct() != null ? String.valueOf(orderItem.getProduct().getId())
                        : null;
                cartItem = cartManager.getCartData().findCartItem(productId);
            }
            if (cartItem == null) {
                addToCartTextView.setVisibility(View.VISIBLE);
                hideQuantityEditContainer();
            } else {
                addToCartTextView.setVisibility(View.GONE);
                updateQuantityViews(cartItem.getQuantity());
            }
        }
    }

    /**
     * Does nothing when getContext() returns null or no listener was given; handleViewMore below
     * follows the same rule.
     */
    private void handleAddToCart(CartItemListener listener, View view) {
        if (getContext() == null) {
            return;
        }
        if (listener != null) {
            listener.onAddToCartClick(view);
        }
    }

    private void handleViewMore(CartItemListener listener, View view) {
        if (getContext() == null) {
            return;
        }
        if (listener != null) {
            listener.onViewMoreClick();
        }
    }

    /**
     * Sets the quantity label. Types 3 and 1 use the fulfilled quantity and other types the
     * ordered one, while type 2 fake items hide the label. Weight products show a weight with its
     * unit, and others show a plain count.
     */
    private void bindQuantity(OrderFulfillmentItemsAdapter.Item item) {
        OrderItem orderItem = item.getOrderItem();
        float quantity;

        tvQuantity.setVisibility((item.getOrderItemType() == 2
                && orderItem.isFakeItem()) ? View.GONE : View.VISIBLE);

        if (item.getOrderItemType() == 3 || item.getOrderItemType() == 1) {
            quantity = orderItem.getFulfilledQuantity();
        } else {
            quantity = orderItem.getQuantity();
        }

        // Combined custom fulfilled rows get an empty label and return before the product's
        // sold-by type is read.
        if (isCustomFulfilledCombined(item)) {
            tvQuantity.setText("");
            return;
        }

        String quantityString;
        if (ProductUtils.getSoldByEnum(product.getSoldBy()) == SoldByType.WEIGHT) {
            String unit = ProductUtils.getUnitTypeString(getContext(), product.getUnitType());

            if (item.getShippingMode() == ShippingMode.SCAN_AND_GO) {
                // Scan-and-go shows the fulfilled unit size as it was sent; a non-numeric value
                // throws NumberFormatException, which isn't caught here.
                float quantityPerUnit = Float.valueOf(orderItem.getFulfilledUnitSize());
                String mQuantity = Utils.format(quantityPerUnit);
                quantityString = String.format("%s%s", mQuantity, unit);
            } else {
                float quantityPerUnit = product.getAmountPerUnit();
                // Otherwise the weight is amount per unit times quantity, e.g. 0.25 x 4 = 1.0
                // before Utils.format.
                float mQuantity = quantityPerUnit * quantity;
                String q = Utils.format(mQuantity);
                quantityString = String.format("%s%s", q, unit);
            }
        } else {
            quantityString = Utils.format(quantity);
        }

        tvQuantity.setText(String.format(Locale.getDefault(), quantityLabel, quantityString));
    }

    /**
     * True only for type 3 rows whose order item is a custom fulfilled combined item; such rows
     * show no image and an empty quantity.
     */
    private boolean isCustomFulfilledCombined(OrderFulfillmentItemsAdapter.Item item) {
        return item.getOrderItemType() == 3
                && item.getOrderItem().isCustomFulfilledCombinedItem();
    }

    /**
     * Types 4, 2 and 5 show the product's catalog price, or its normal price for commodity stores,
     * while other types show the fulfilled amount. The size is the product size, except that a
     * weight fulfilment shows the fulfilled unit quantity.
     */
    private void bindUnitPrice(OrderFulfillmentItemsAdapter.Item item) {
        float unitPrice;
        String fullPriceAndSize;
        String priceText;
        String size;
        OrderItem orderItem = item.getOrderItem();
        if (item.getOrderItemType() == 4
                || item.getOrderItemType() == 2
                || item.getOrderItemType() == 5) {
            unitPrice = item.getBrand().isCommodityStore()
                    ? product.getNormalPrice()
                    : product.getPrice();
            priceText = Utils.formatPrice(product.getCurrency(), unitPrice);
            size = product.getSize();
        } else {
            unitPrice = orderItem.getFulfilledAmount();
            priceText = Utils.formatPrice(product.getCurrency(), unitPrice);
            if (SoldByType.fromTitle(orderItem.getFulfilledSoldBy()) == SoldByType.WEIGHT) {
                size = orderItem.getDisplayFulfilledUnitQuantity();
            } else {
                size = product.getSize();
            }
        }

        // Made visible on every bind, because a custom fulfilled substitute hides it.
        unitPriceTextView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(size)) {
            fullPriceAndSize = String.format(priceAndSize, priceText, size);
            unitPriceTextView.setText(fullPriceAndSize);
        } else {
            unitPriceTextView.setText(priceText);
        }
    }

    /**
     * Sets the struck normal total and the real total. The real total is a base amount minus a
     * deal discount, and which base and discount apply depends on the order-item type. Type 5
     * totals are struck through.
     */
    private void bindTotalPrices(OrderFulfillmentItemsAdapter.Item item) {
        OrderItem orderItem = item.getOrderItem();
        float totalAmount;
        float normalTotalAmount;
        float totalDeal = 0f;
        //fake item of order item type 2 doesn't need to show the amount.
        if ( item.getOrderItemType() == 2 && orderItem.isFakeItem()) {
            tvTotalNormalPrice.setVisibility(View.GONE);
            tvTotalPrice.setVisibility(View.GONE);
        } else {
            tvTotalPrice.setVisibility(View.VISIBLE);
        }
        // p is the ordered product, while the type 3 promo check uses the fulfilled product, or
        // the custom fulfilled one when there is none.
        Product p = item.getOrderItem().getProduct();
        Product fulfilledProduct = item.getOrderItem().getFulfilledProduct();
        if (fulfilledProduct == null) {
            fulfilledProduct = item.getOrderItem().getCustomFulfilledProduct();
        }
        boolean isFulfilledProductPromo = fulfilledProduct != null && fulfilledProduct.hasDiscount();
        if ( item.getOrderItemType() == 3 ) {
            // Example: a fulfilled total of 20.0 with a fulfilled deal discount of 5.0 shows 15.0,
            // with the original total from the substitute as the struck price.
            totalAmount = item.getOrderItem().getFulfilledTotalAmount() - item.getOrderItem().getFulfilledTotalDealDiscount();
            normalTotalAmount = item.getOrderItem().getOriginalTotalAmountFromSubstitute();

            tvTotalNormalPrice.setVisibility((isFulfilledProductPromo && !item.getBrand().isCommodityStore())
                    || item.getOrderItem().hasDealDiscount()
                    ? View.VISIBLE
                    : View.GONE);
        } else
        {
            // Base amount is the initial total for types 5, 2 and 4, the fulfilled total for type
            // 1, and the calculated total for any other type.
            if ( item.getOrderItemType() == 5 || item.getOrderItemType() == 2
            || item.getOrderItemType() == 4){
                totalAmount = item.getOrderItem().getInitialTotalAmount();
            } else {
                if (item.getOrderItemType() == 1) {
                    totalAmount = item.getOrderItem().getFulfilledTotalAmount();
                } else {
                    totalAmount = item.getOrderItem().getCalculatedTotalAmount();
                }
            }

            if (item.getOrderItemType() == 1) {
                totalDeal = item.getOrderItem().getFulfilledTotalDealDiscount();
            } else {
                totalDeal = item.getOrderItem().getTotalDealsDiscount();
            }
            // Example for type 1: a fulfilled total of 10.0 minus a fulfilled deal discount of 2.5
            // shows 7.5.
            totalAmount = totalAmount - totalDeal;
            normalTotalAmount = item.getOrderItem().getOriginalTotalAmount();
            // The struck price shows when the ordered product is discounted outside commodity
            // stores, or when the order item has a deal discount; p must be non-null here.
            tvTotalNormalPrice.setVisibility((p.hasDiscount() && !item.getBrand().isCommodityStore())
                    || item.getOrderItem().hasDealDiscount() ? View.VISIBLE : View.GONE);
        }

        // The flag is set or cleared on every bind because one view is recycled across types.
        if (item.getOrderItemType() == 5) {
            tvTotalPrice.setPaintFlags(tvTotalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tvTotalPrice.setPaintFlags(tvTotalPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Both totals use the order item's currency, whereas the unit price uses the product's
        // currency.
        tvTotalPrice.setText(Utils.formatPrice(item.getOrderItem().getCurrency(), totalAmount));
        tvTotalNormalPrice.setText(Utils.formatPrice(item.getOrderItem().getCurrency(), normalTotalAmount));
        tvTotalNormalPrice.setPaintFlags(tvTotalNormalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Type 2 totals use the faded text color.
        tvTotalPrice.setTextColor(item.getOrderItemType() == 2
                ? disableTextColor
                : beeBlackColor);
    }

    /**
     * Removes the click listener as well as hiding the active button, then shows the inactive
     * variant in its place.
     */
    private void showDisabledAddToCart() {
        addToCartTextView.setOnClickListener(null);
        addToCartTextView.setVisibility(View.GONE);
        addToCartDisabledTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both the active and disabled buttons and drops the click listener;
     * bindOrderFulfillmentItem sets the listener again on its next call.
     */
    public void hideAddToCartBtn() {
        addToCartTextView.setOnClickListener(null);
        addToCartTextView.setVisibility(View.GONE);
        addToCartDisabledTextView.setVisibility(View.GONE);
    }

    public void hideQuantityEditContainer() {
        quantityEditContainer.setVisibility(View.GONE);
    }

    /**
     * Green while another unit may be added, grey at the limit; the button stays clickable, and
     * increaseQuantity shows the limit dialog instead.
     */
    private void updateIncreaseButton(boolean showing) {
        if (showing) {
            quantityIncreaseBtn.setBackground(green);
        } else {
            quantityIncreaseBtn.setBackground(gray);
        }
    }

    /**
     * Draws the stepper for a count; food service always shows add-to-cart and skips the rest.
     * Otherwise it stores the count for the handlers and shows count times amount per unit with
     * the unit. Above 1 the decrease button shows, at exactly 1 the remove button shows, and at 0
     * or less add-to-cart returns.
     */
    private void updateQuantityViews(int quantity) {
        if (Session.getInstance().isFood()) {
            addToCartTextView.setVisibility(View.VISIBLE);
            quantityEditContainer.setVisibility(View.GONE);
        } else {
            boolean canAdd2Cart = !ProductUtils.isGreaterOrEqualToMax(quantity, maxQuantity);
            updateIncreaseButton(canAdd2Cart);
            this.quantity = quantity;
            // Example: a count of 3 with amount per unit 0.5 shows Utils.format(1.5) followed by
            // the unit text.
            quantityTextView.setText(Utils.format(quantity * product.getAmountPerUnit())
                            + ProductUtils.getUnitTypeString(getContext(), product.getUnitType())
            );
            if (quantity > 1) {
                quantityEditContainer.setVisibility(View.VISIBLE);
                quantityRemoveBtn.setVisibility(View.GONE);
                quantityDecreaseBtn.setVisibility(View.VISIBLE);
            } else if (quantity == 1) {
                quantityEditContainer.setVisibility(View.VISIBLE);
                quantityRemoveBtn.setVisibility(View.VISIBLE);
                quantityDecreaseBtn.setVisibility(View.GONE);
            } else {
                addToCartTextView.setVisibility(View.VISIBLE);
                quantityEditContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the removal, then redraws at 0 so add-to-cart comes back; the UI changes even when the
     * server call returns false.
     */
    @OnClick(R.id.quantity_remove)
    void removeFromCart() {
        removeFromCartOnServer();
        updateQuantityViews(0);
    }

    /**
     * Steps one above the drawn count. Past the limit it only shows the limit dialog; otherwise it
     * may show the bulk dialog, then sends the new count and redraws.
     */
    @OnClick(R.id.quantity_increase)
    void increaseQuantity(View view) {
        try {
            int quantity = this.quantity + 1;
            if (ProductUtils.isGreaterThanMax(quantity, maxQuantity)) {
                showQuantityLimitDialog();
            } else {
                showBulkDialogIfNeeded(view, quantity);
                updateQuantityOnServer(quantity);
                updateQuantityViews(quantity);
            }
        } catch (NumberFormatException e) {
            // ignore when anything wrong.
        }
    }

    /**
     * The title shows the limit as a weight, max times amount per unit plus the unit. The message
     * names brandName, which stays empty unless a fulfillment bind set it.
     */
    private void showQuantityLimitDialog() {
        DialogUtils.showAlertDialog(
                getContext(),
                getContext().getString(
                        R.string.quantity_limit_title,
                        Utils.format(maxQuantity * product.getAmountPerUnit())
                                + ProductUtils.getUnitTypeString(getContext(), product.getUnitType())
                ),
                getContext().getString(R.string.quantity_limit_msg, brandName),
                null
        );
    }

    @OnClick(R.id.quantity_decrease)
    void decreaseQuantity(View view) {
        try {
            // At 1, the decrease reaches 0 and takes the remove path instead of sending a zero
            // quantity.
            int quantity = this.quantity - 1;
            if (quantity<=0){
                removeFromCart();
            } else {
                updateQuantityOnServer(quantity);
                updateQuantityViews(quantity);
            }
        } catch (NumberFormatException e) {
            // do nothing
        }
    }

    /**
     * Shows the bulk dialog once the count reaches 20, only the first time. The flag is set before
     * the dialog opens, so another tap can't open a second one.
     */
    private void showBulkDialogIfNeeded(View view, int quantity) {
        if (!shownQuantityAlert.get() && quantity >= 20) {
            shownQuantityAlert.set(true);
            Context context = view.getContext();
            new BulkDialogBuilder(context).show();
        }
    }

    /**
     * Writes the new count into cartItem and saves its brand cart through CartManager. It returns
     * false with nothing changed when the manager, item, brand id or brand cart is missing. True
     * means only that the save was subscribed, not that it succeeded.
     */
    private boolean updateQuantityOnServer(int quantity) {
        if (cartManager == null || cartItem == null) {
            return false;
        }

        String brandId = cartItem.getBrandId();
        if (TextUtils.isEmpty(brandId)) {
            return false;
        }

        BrandCartData brandCartData = cartManager.getBrandCartData(brandId);
        if (brandCartData == null) {
            return false;
        }

        // cartItem is changed in place before the save is subscribed, and it stays changed if the
        // save fails.
        cartItem.setQuantity(quantity);

        cartManager.addOrUpdateBrandCartFromCartObs(brandCartData)
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The callbacks read the cartItem field when they run, so the logged id is
                        // the holder's item at that moment, while quantity is the value captured
                        // at call time.
                        if (cartItem == null) {
                            return ;
                        }
                        LogUtils.e(logTag, cartItem.getId() + " is failed to add or update to cart with quantity " + quantity + "!");
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        if (cartItem == null) {
                            return ;
                        }
                        LogUtils.d(logTag, cartItem.getId() + " is added or updated to cart with quantity " + quantity + ".");
                    }
                });

        return true;
    }

    /**
     * Asks CartManager to drop the product from its brand cart. It returns false without a call
     * when the manager, item or brand id is missing, and results and errors are ignored.
     */
    private boolean removeFromCartOnServer() {
        if (cartManager == null || cartItem == null) {
            return false;
        }

        String brandId= cartItem.getBrandId();
        if (TextUtils.isEmpty(brandId)) {
            return false;
        }

        BrandCartData brandCartData = cartManager.getBrandCartData(brandId);

        cartManager.removeProductItemFromCart(brandCartData, cartItem.getProductId())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });

        return true;
    }

    /**
     * Passing the same instance to several holders makes the bulk dialog show once across all of
     * them.
     */
    public void setShownQuantityAlert(AtomicBoolean shownQuantityAlert) {
        this.shownQuantityAlert = shownQuantityAlert;
    }

    private void clearProductImage() {
        ImageHandlerV2.getInstance().clear(getContext(), productImageView);
        productImageView.setImageDrawable(null);
    }

    /**
     * An empty or null URL loads the placeholder resource directly; otherwise the URL is loaded
     * with the placeholder resource passed along.
     */
    private void loadProductImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            ImageHandlerV2.getInstance().with(getContext())
                    .load(ResourceUtils.getProductImagePlaceHolderResId())
                    .into(productImageView);
        } else {
            ImageHandlerV2.getInstance().with(getContext())
                    .loadImage(imageUrl, ResourceUtils.getProductImagePlaceHolderResId())
                    .into(productImageView);
        }
    }

    /**
     * Whole-row tap, ignored until a cart bind has set brandCartData and cartItem and a listener
     * was given.
     */
    @OnClick(R.id.cart_item_layout)
    void onClickCartItem() {
        if (listener != null && brandCartData != null && cartItem != null) {
            listener.onClickCartItem(brandCartData, cartItem);
        }
    }

    /**
     * Remove-icon tap with the same guards as the row tap; fulfillment rows hide this icon.
     */
    @OnClick(R.id.remove)
    void onRemoveCartItem() {
        if (listener != null && brandCartData != null && cartItem != null) {
            listener.onRemoveCartItem(brandCartData, cartItem);
        }
    }

    /**
     * Callbacks for fulfillment rows; onAddToCartClick receives the button, whose tag holds the
     * OrderItem.
     */
    public interface CartItemListener {
        void onAddToCartClick(View view);
        void onViewMoreClick();
    }

    /**
     * Data a free deal row needs: display flags, sold-by type and unit for the weight text, amount
     * per unit and count, saved money for the struck price, and the cart item and brand cart for
     * the normal cart bind.
     */
    public interface FreeItem extends BrandCartDataItem {
        boolean isShowDealStatus();
        boolean isGrayBackground();
        boolean isShowSeparator();
        String getUnitType();
        String getSoldByStr();
        float getAmountPerUnit();
        float getSavedMoney();
        int getQuantity();
        CartItem getCartItem();
        BrandCartData getBrandCartData();
    }
}
