/*
 * Shows one product as a list row: image, title, stock tag, prices, a discount badge, a
 * description line and a quantity editor for adding to the cart. The full bind first calls the
 * single-argument bind for the image, title and stock tag. It then chooses commodity-store or
 * promotion pricing based on the brand. Finally it passes brand, store, product and session
 * details to the quantity editor and enables or disables the editor by stock status. Each pricing
 * path sets the strike-through, drawables, text size and visibility it relies on, because a reused
 * row may still hold the other path's settings.
 */
package com.dornemex.consumer.view;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.util.ProductUtils;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Deal;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.image.ImageHandlerV2;

import java.util.Locale;

public class ProductRecyclerViewHolder extends BaseRecyclerViewHolder<Product> {
    //region view fields
    @BindView(R.id.product_image) public SquareImageView productImageView;
    @BindView(R.id.name) public TextView nameTextView;
    @BindView(R.id.description) public TextView descriptionTextView;
    @BindView(R.id.price) public TextView priceTextView;
    @BindView(R.id.normal_price) TextView secondaryPriceTextView;
    @BindView(R.id.status) public TextView statusTextView;
    @BindView(R.id.discount) TextView discountTextView;
    @BindView(R.id.item_quantity_editor_view) ItemQuantityEditorView itemQuantityEditorView;
    //endregion

    //region resource fields
    @BindColor(R.color.black) int beeBlackColor;
    @BindColor(R.color.hb_orange) int colorOrange;
    @BindColor(R.color.hb_red) int colorRed;
    @BindColor(R.color.hb_purple) int colorPurple;
    @BindColor(R.color.hb_dark_yellow) int colorYellow;
    /**
     * Dimensions are bound as whole pixel sizes, which is why they are applied with
     * TypedValue.COMPLEX_UNIT_PX.
     */
    @BindDimen(R.dimen.font_small) int fontSizeSmall;
    @BindDimen(R.dimen.font_medium) int fontSizeMedium;
    @BindString(R.string.label_status_out_of_stock) String labelOutOfStock;
    @BindString(R.string.label_status_low_in_stock) String labelLowInStock;
    @BindString(R.string.label_save) String labelSave;
    //endregion

    private boolean outOfStock;

    /**
     * Inflates with attachToRoot false, so parent only supplies layout params and the RecyclerView
     * attaches the row itself.
     */
    public static ProductRecyclerViewHolder newInstanceForProductListView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product, parent, false);
        return new ProductRecyclerViewHolder(itemView);
    }

    public ProductRecyclerViewHolder(View itemView) {
        super(itemView);

        // Strike-through starts switched on; bindCommodityPrices clears it, and the two-price case
        // of bindPromotionPrices sets it again.
        secondaryPriceTextView.setPaintFlags(secondaryPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        productImageView.setImageResource(ResourceUtils.getProductImagePlaceHolderResId());
        itemQuantityEditorView.renderAddToCartText();
    }

    public void bind(Brand brand, @NonNull final Product product, int cartItemQuantity, Deal promotion, boolean isPromotionOngoing) {
        // Runs first, so the image, title, stock tag and overlay are in place before pricing and
        // the editor are set.
        bind(product);

        // brand must not be null, since it is read here directly; the null checks on brand further
        // down never see a null.
        if (brand.isCommodityStore()) {
            bindCommodityPrices(product);
        } else {
            bindPromotionPrices(product, promotion,isPromotionOngoing );
        }

        // The name comes from the session's current brand, not from the brand argument, and is
        // null when the session has no current brand.
        itemQuantityEditorView.setBrandName(Session.getInstance().getCurrentBrand() == null ? null : Session.getInstance().getCurrentBrand().getName());
        itemQuantityEditorView.setBrandId(brand == null ? null : brand.getId());
        itemQuantityEditorView.setStoreId(brand == null ? null : brand.getStoreId());
        itemQuantityEditorView.setPosition(getAdapterPosition());
        itemQuantityEditorView.setMaxQuantity(product.getMaxQuantity());
        itemQuantityEditorView.setProductId(String.valueOf(product.getId()));
        itemQuantityEditorView.setProductName(product.getDisplayTitle(Session.getInstance().getCurrentServiceType()));
        // In laundry mode the unit and amount per unit are not set, so the editor keeps whatever
        // values it already has.
        if (!Session.getInstance().isLaundry()) {
            itemQuantityEditorView.setDisplayUnit(ProductUtils.getUnitTypeString(getContext(), product.getUnitType()));
            itemQuantityEditorView.setAmountPerUnit(product.getAmountPerUnit());
        }

        // There are three outcomes. Any status other than OUT_OF_STOCK enables the editor with 0
        // and shows the cart quantity. OUT_OF_STOCK for a logged-in user in a fresh store disables
        // it with 1. Any other OUT_OF_STOCK case disables it with 0. Only the first outcome passes
        // cartItemQuantity to the editor.
        if (product.getStatusEnum() != Product.Status.OUT_OF_STOCK) {//available
            itemQuantityEditorView.setEnabled(true, 0);
            itemQuantityEditorView.updateQuantity(cartItemQuantity);
        } else if (Session.getInstance().isLoggedIn() && brand.isFreshStore()) {//out of stock in a fresh store
            itemQuantityEditorView.setEnabled(false, 1);
        } else {//out of stock
            itemQuantityEditorView.setEnabled(false, 0);
        }
    }

    @Override
    public void bind(@NonNull final Product product) {
        ImageHandlerV2.getInstance().with(getContext()).loadImage(product.getImageUrl(),
                ResourceUtils.getProductImagePlaceHolderResId()).into(productImageView);
        nameTextView.setText(product.getDisplayTitle(Session.getInstance().getCurrentServiceType()));
        // reflectTag also sets the image overlay, which is switched on only for OUT_OF_STOCK.
        reflectTag(statusTextView, product.getStatusEnum());
    }

    //region private methods
    private void bindCommodityPrices(@NonNull Product product) {
        // Membership decides which price comes first and which icons and colour appear.
        boolean isLifeMember = Session.getInstance().isDornemexMember();

        discountTextView.setVisibility(View.GONE);//always hide the discount for commodity products
        secondaryPriceTextView.setPaintFlags(secondaryPriceTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);//remove strikethrough

        float displayPrice;
        float displaySecondaryPrice;
        // Two prices are shown only when the normal price is non-zero and hasDiscount() is true.
        // For example, with price 8.50 and normal price 10.00, a member sees 8.50 followed by
        // 10.00, and a non-member sees 10.00 followed by 8.50.
        if (product.getNormalPrice() != 0 && product.hasDiscount()) {//show 2 price
            displayPrice = (isLifeMember) ? product.getPrice() : product.getNormalPrice();
            displaySecondaryPrice = (isLifeMember) ? product.getNormalPrice() : product.getPrice();

        } else {//show 1 price
            // Both values are equal here, so the visibility check below hides the secondary view.
            displayPrice = product.getPrice();
            displaySecondaryPrice = product.getPrice();
        }

        //bind the primary price
        priceTextView.setText(Utils.formatPrice(String.valueOf(displayPrice)));
        // Members get a purple primary price with the life icon, and other users get black with no
        // icon.
        priceTextView.setTextColor(isLifeMember ? colorPurple : beeBlackColor);
        priceTextView.setCompoundDrawablesWithIntrinsicBounds(
                (isLifeMember) ? R.drawable.ic_life_small : 0, 0, 0, 0);

        //bind the secondary price
        secondaryPriceTextView.setText(Utils.formatPrice(String.valueOf(displaySecondaryPrice)));
        secondaryPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeMedium);
        // This compares floats exactly, so the secondary price is hidden whenever the two values
        // match, including a discounted pair whose prices happen to be equal.
        secondaryPriceTextView.setVisibility((displayPrice != displaySecondaryPrice) ?
                View.VISIBLE : View.GONE);
        // Non-members see the inactive life icon on the secondary price, which in their case is
        // the member price.
        secondaryPriceTextView.setCompoundDrawablesWithIntrinsicBounds(
                (!isLifeMember) ? R.drawable.ic_life_small_inactive : 0, 0, 0, 0);

        //bind the item description
        descriptionTextView.setText(product.getSize().toLowerCase());

    }

    /**
     * A promotion counts as active when it is present and not expired, and the badge shows when a
     * promotion is active or hasDiscount() is true.
     */
    private void bindPromotionPrices(@NonNull Product product, Deal promotion, boolean isPromotionOngoing) {
        //determine promotion is ongoing or end
        boolean hasActivePromotion = promotion != null && !promotion.isExpire();

        //bind the discount
        discountTextView.setVisibility((product.hasDiscount() || hasActivePromotion) ?
                View.VISIBLE : View.GONE);

        //bind the item description
        String displayItemDescription = product.getSize().toLowerCase();

        // With an active promotion, the badge shows the promotion's local tag. While
        // isPromotionOngoing is true, the description becomes the required-quantity text, or empty
        // text when the required quantity is 0. Otherwise the description stays as the lower-cased
        // size.
        if (hasActivePromotion) {//show tag and required quantity
            discountTextView.setText(promotion.getTag().getLocalTag());

            int requiredQuantity = promotion.getRequiredQuantity(product.getId());
            if (isPromotionOngoing) {
                displayItemDescription = (requiredQuantity != 0) ?
                        getContext().getString(R.string.promo_required_quantity, String.valueOf(requiredQuantity)) : "";

            }
        } else {//show the save price
            // The saving is normal price minus price, with a floor of 0. For example, normal 10.00
            // and price 8.50 give 1.50 in the labelSave format. The badge text is set even when
            // the badge is hidden.
            float displaySave = product.getNormalPrice() - product.getPrice();
            discountTextView.setText(String.format(Locale.getDefault(), labelSave,
                    Utils.formatPrice(Math.max(displaySave, 0))));
        }

        descriptionTextView.setText(displayItemDescription);

        //bind the primary price
        priceTextView.setText(Utils.formatPrice(product.getPrice()));
        // Clears any life icon left on this view by an earlier commodity bind.
        priceTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // The primary price is orange when hasDiscount() is true and black otherwise.
        priceTextView.setTextColor(product.hasDiscount() ? colorOrange : beeBlackColor);

        //bind the secondary price
        if (product.getNormalPrice() != 0 && product.hasDiscount()) {//show 2 price
            // Restores the visibility, strike-through, missing icon and small font that a
            // commodity bind may have changed on this view; the one-price case only hides it.
            secondaryPriceTextView.setVisibility(View.VISIBLE);
            secondaryPriceTextView.setText(Utils.formatPrice(String.valueOf(product.getNormalPrice())));
            secondaryPriceTextView.setPaintFlags(secondaryPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//add strikethrough
            secondaryPriceTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            secondaryPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeSmall);

        } else {//show 1 price
            secondaryPriceTextView.setVisibility(View.GONE);

        }
    }

    /**
     * Only OUT_OF_STOCK (red) and LIKELY_OUT_OF_STOCK (yellow) show the tag, and every other
     * status hides it. outOfStock is reset first, so a reused row drops an earlier overlay.
     */
    public void reflectTag(TextView tv, Product.Status status) {
        outOfStock = false;

        // status must not be null, because a switch on a null enum throws NullPointerException.
        switch (status) {
            case AVAILABLE:
                tv.setVisibility(View.GONE);
                break;

            case LIKELY_AVAILABLE:
                tv.setVisibility(View.GONE);
                break;

            case OUT_OF_STOCK:
                tv.setVisibility(View.VISIBLE);
                tv.setText(labelOutOfStock);
                tv.setBackgroundColor(colorRed);
                outOfStock = true;
                break;

            case LIKELY_OUT_OF_STOCK:
                tv.setVisibility(View.VISIBLE);
                tv.setText(labelLowInStock);
                tv.setBackgroundColor(colorYellow);
                break;

            default:
                tv.setVisibility(View.GONE);
                break;
        }

        productImageView.setOverlay(outOfStock);
    }
    //endregion

    //region public methods
    public void setListener(final Listener listener) {
        // The listener goes straight to the quantity editor, since Listener only extends
        // ItemQuantityEditorView.Listener.
        itemQuantityEditorView.setListener(listener);
    }
    //endregion

    public interface Listener extends ItemQuantityEditorView.Listener {
    }
}
