/*
 * Renders one product card in the curated products list and opens the product details screen when
 * the card is tapped. The four-argument bind stores the brand, product and deal cache in fields,
 * and the one-argument bind then reads those fields to fill the name, image, stock badge and one
 * of two pricing layouts, so the fields must be set first. A holder is reused for other products,
 * so the pricing and badge methods set visibility, strike-through, colour and icons explicitly
 * rather than relying on earlier state. A click builds tracking data from the setter-supplied
 * context and from a static record of the last product opened from any card, starts the details
 * activity, and then updates that record.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.app.BaseLinkHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.product.ProductDetailsActivity;
import com.dornemex.consumer.util.ProductUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.ItemQuantityEditorView;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.StoreDeal;
import com.dornemex.core.data.model.StoreDealCache;
import com.dornemex.core.image.ImageHandlerV2;

import java.util.Locale;

public class CuratedProductViewHolder extends BaseRecyclerViewHolder<Product> {

    /**
     * Shared by every holder instance: the id and title of the product most recently opened from
     * any curated card. They are read into the next click's tracking data before being
     * overwritten, and hold 0 and null until the first click.
     */
    private static int lastViewedProductId;
    private static String lastViewedProductName;

    @BindColor(R.color.hb_dark_yellow)
    int darkYellowColor;

    @BindColor(R.color.hb_red)
    int redColor;

    @BindColor(R.color.hb_orange)
    int orangeColor;

    @BindColor(R.color.hb_purple)
    int purpleColor;

    @BindColor(R.color.black)
    int blackColor;

    @BindString(R.string.label_save)
    String labelSave;

    @BindDimen(R.dimen.font_small)
    int fontSizeSmall;

    @BindDimen(R.dimen.font_medium)
    int fontSizeMedium;

    @BindView(R.id.product_image)
    ImageView productImageView;

    @BindView(R.id.name)
    TextView nameTextView;

    @BindView(R.id.description)
    TextView descriptionTextView;

    @BindView(R.id.discount)
    TextView discountTextView;

    @BindView(R.id.price)
    TextView priceTextView;

    @BindView(R.id.status)
    TextView statusTextView;

    @BindView(R.id.status_overlay)
    View statusOverlayView;

    @BindView(R.id.normal_price)
    TextView secondaryPriceTextView;

    @BindView(R.id.product_details_container)
    View productDetailsContainer;

    @BindView(R.id.item_quantity_editor_view)
    ItemQuantityEditorView itemQuantityEditorView;

    @BindView(R.id.sponsored)
    TextView sponsoredLabelTextView;

    /**
     * Set by the four-argument bind; bind(Product), bindProductInfo and the click handler read
     * these rather than their own arguments.
     */
    private Brand brand;
    private Product product;

    private ProductClickListener productClickListener;

    private String sourceName;
    private String previousView;
    private Product recommendationOriginalProduct;
    private Department department;
    private StoreDealCache storeDealCache;
    private DeliveryOption deliveryOption;
    private boolean fromRecommendation;
    private String recommendationProductListString;
    private TrackingData trackingData;
    private String experimentListString;
    private String recommenderName;
    /**
     * Bind-time position handed to the details activity; the product rank and the quantity editor
     * use getAdapterPosition instead.
     */
    private int position;

    /**
     * Inflates without attaching to the parent, as RecyclerView requires, and passes the listener
     * and tracking context through to the constructor.
     */
    public static CuratedProductViewHolder newInstance(ViewGroup parent, ProductClickListener clickListener, String sourceName, String previousView, DeliveryOption deliveryOption) {
        return new CuratedProductViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_curated_product, parent, false), clickListener, sourceName, previousView, deliveryOption);
    }

    /**
     * Experiment and recommender values are read only when tracking data is built on click, so
     * they can be set any time before a tap.
     */
    public void setExperimentDetails(String experimentListString) {
        this.experimentListString = experimentListString;
    }

    public void setRecommenderName(String recommenderName) {
        this.recommenderName = recommenderName;
    }

    public CuratedProductViewHolder(View itemView, ProductClickListener clickListener, String sourceName, String previousView, DeliveryOption deliveryOption) {
        super(itemView);
        // The annotated views must already be bound when super returns, because
        // itemQuantityEditorView is used here.
        itemQuantityEditorView.renderAddToCartText();
        this.productClickListener = clickListener;
        this.sourceName = sourceName;
        this.previousView = previousView;
        this.deliveryOption = deliveryOption;
    }

    /**
     * Stores brand, product and deal cache before calling bind(Product), which reads them from
     * fields, then gives the quantity editor the brand, store and product identity. A null brand
     * fails inside bind(Product) before the editor is touched.
     */
    public void bind(Product product, int position, Brand brand, StoreDealCache storeDealCache) {
        this.brand = brand;
        this.product = product;
        this.storeDealCache = storeDealCache;
        this.bind(product);
        // Stored after the view bind, which does not read it.
        this.position = position;

        itemQuantityEditorView.setBrandId(brand.getId());
        itemQuantityEditorView.setBrandName(brand.getName());
        itemQuantityEditorView.setStoreId(brand.getStoreId());
        // Live adapter position, which can differ from the position argument.
        itemQuantityEditorView.setPosition(getAdapterPosition());
        itemQuantityEditorView.setMaxQuantity(product.getMaxQuantity());
        itemQuantityEditorView.setDisplayUnit(ProductUtils.getUnitTypeString(getContext(), product.getUnitType()));
        itemQuantityEditorView.setAmountPerUnit(product.getAmountPerUnit());
        itemQuantityEditorView.setProductId(String.valueOf(product.getId()));
        itemQuantityEditorView.setProductName(product.getDisplayTitle(Session.getInstance().getCurrentServiceType()));

        // In-stock and low-stock items get an enabled editor, and updateQuantity is called with
        // the bind position. Out-of-stock items are disabled, with the second argument 1 only for
        // a logged-in session on a fresh store and 0 otherwise.
        if (product.getStatusEnum() != Product.Status.OUT_OF_STOCK) {
            itemQuantityEditorView.setEnabled(true, 0);
            itemQuantityEditorView.updateQuantity(position);
        } else {
            if (!Session.getInstance().isLoggedIn() || !brand.isFreshStore()) {
                itemQuantityEditorView.setEnabled(false, 0);
            } else {
                itemQuantityEditorView.setEnabled(false, 1);
            }
        }
    }

    /**
     * Ignores its argument and draws from the product and brand fields, so it must run only after
     * the four-argument bind has set them. Commodity stores get the membership-based layout; other
     * stores get the deal and discount layout.
     */
    @Override
    public void bind(Product item) {
        bindProductInfo();

        if (brand.isCommodityStore()) {
            bindCommodityPricing();
        } else {
            bindStorePricing();
        }
    }

    private void bindProductInfo() {
        // onProductClick checks and casts this tag; without it, taps are ignored.
        productDetailsContainer.setTag(product);
        ImageHandlerV2.getInstance()
                .with(getContext())
                .loadImage(product.getImageUrl(), R.drawable.image_placeholder)
                .into(productImageView);
        // The title depends on the session's current service type; the same call names the product
        // for the editor and for the last-viewed record.
        nameTextView.setText(product.getDisplayTitle(Session.getInstance().getCurrentServiceType()));
        descriptionTextView.setText(product.getSize());

        sponsoredLabelTextView.setVisibility(product.isSponsored() ? View.VISIBLE : View.GONE);

        reflectTag(statusTextView, product.getStatusEnum());
    }

    /**
     * Shows one price as primary and the other beside it without strike-through, with membership
     * deciding which is which.
     */
    private void bindCommodityPricing() {
        boolean shouldShowPurpleCart;
        if (Session.getInstance().isDornemexMember()) {
            shouldShowPurpleCart = true;
        } else {
            shouldShowPurpleCart = false;
        }

        discountTextView.setVisibility(View.GONE);
        // Clears any strike-through left by bindStorePricing when this view last showed a
        // non-commodity product; the discount badge is hidden for the same reason.
        secondaryPriceTextView.setPaintFlags(secondaryPriceTextView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

        float priceValue, secondaryPriceValue;
        // With price 8.50 and normal price 10.00 on a discounted product, a member sees 8.50 in
        // purple with the active icon and 10.00 beside it with no icon, while a non-member sees
        // 10.00 in black and 8.50 with the inactive icon. A normal price of 0, or no discount,
        // makes both values equal.
        if (product.getNormalPrice() != 0.0f && product.hasDiscount()) {
            priceValue = shouldShowPurpleCart ? product.getPrice() : product.getNormalPrice();
            secondaryPriceValue = shouldShowPurpleCart ? product.getNormalPrice() : product.getPrice();
        } else {
            priceValue = secondaryPriceValue = product.getPrice();
        }

        priceTextView.setText(Utils.formatPrice(String.valueOf(priceValue)));
        priceTextView.setTextColor(shouldShowPurpleCart ? purpleColor : blackColor);
        priceTextView.setCompoundDrawablesWithIntrinsicBounds(shouldShowPurpleCart ? R.drawable.ic_shop_life : 0, 0, 0, 0);

        secondaryPriceTextView.setText(Utils.formatPrice(String.valueOf(secondaryPriceValue)));
        // Size is given in raw pixels because the dimension was resolved with
        // getDimensionPixelSize.
        secondaryPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeMedium);
        // Both values come straight from the same getters, so equal prices compare equal and the
        // second price is hidden.
        secondaryPriceTextView.setVisibility(priceValue != secondaryPriceValue ? View.VISIBLE : View.GONE);
        secondaryPriceTextView.setCompoundDrawablesWithIntrinsicBounds(shouldShowPurpleCart ? 0 : R.drawable.ic_shop_life_inactive, 0, 0, 0);
    }

    /**
     * Prefers an unexpired store deal's local tag for the badge and otherwise shows the saving.
     * The cache may be null, and then only the product's own discount counts.
     */
    private void bindStorePricing() {
        boolean isDealProduct = false;
        StoreDeal storeDeal = storeDealCache == null ? null : storeDealCache.getDealByProductId(product.getId());
        if (storeDeal != null && !storeDeal.isExpire()) {
            isDealProduct = true;
        }

        // The badge shows for a discount or a live deal, and its text is set even when it is
        // hidden.
        discountTextView.setVisibility(product.hasDiscount() || isDealProduct ? View.VISIBLE : View.GONE);
        if (isDealProduct) {
            discountTextView.setText(storeDeal.getTag().getLocalTag());
        } else {
            // The saving is clamped at zero, so a normal price of 0.00 with a price of 5.00 shows
            // a zero saving rather than a negative one.
            discountTextView.setText(String.format(Locale.getDefault(),
                    labelSave,
                    Utils.formatPrice(Math.max(product.getNormalPrice() - product.getPrice(), 0))));
        }
        priceTextView.setText(Utils.formatPrice(product.getPrice()));
        priceTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Orange marks a discount even when no struck-through normal price is shown, for example
        // when the normal price is 0.
        priceTextView.setTextColor(product.hasDiscount() ? orangeColor : blackColor);

        // Shows the normal price struck through at the small size, e.g. 10.00 beside a price of
        // 8.50. The icon is cleared because bindCommodityPricing may have set one on this recycled
        // view.
        if (product.getNormalPrice() != 0.0f && product.hasDiscount()) {
            secondaryPriceTextView.setVisibility(View.VISIBLE);
            secondaryPriceTextView.setText(Utils.formatPrice(String.valueOf(product.getNormalPrice())));
            secondaryPriceTextView.setPaintFlags(secondaryPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            secondaryPriceTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            secondaryPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeSmall);
        } else {
            secondaryPriceTextView.setVisibility(View.GONE);
        }
    }

    /**
     * These setters supply click-time context; left unset they stay null or false, which the click
     * handler treats as no recommendation and no department.
     */
    public void setRecommendationOriginalProduct(Product recommendationOriginalProduct) {
        this.recommendationOriginalProduct = recommendationOriginalProduct;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public void setFromRecommendation(boolean fromRecommendation) {
        this.fromRecommendation = fromRecommendation;
    }

    public void setRecommendationProductListString(String recommendationProductListString) {
        this.recommendationProductListString = recommendationProductListString;
    }

    public void setTrackingData(TrackingData trackingData) {
        this.trackingData = trackingData;
    }

    /**
     * Hides the overlay first so that a recycled card that was out of stock does not keep it. Only
     * OUT_OF_STOCK shows the overlay, LIKELY_OUT_OF_STOCK shows a yellow low-stock label, and
     * every other status hides the label; a null status throws at the switch.
     */
    public void reflectTag(TextView statusText, Product.Status status) {
        statusOverlayView.setVisibility(View.GONE);
        switch (status) {
            case OUT_OF_STOCK:
                statusOverlayView.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.label_status_out_of_stock);
                statusText.setBackgroundColor(redColor);
                break;
            case LIKELY_OUT_OF_STOCK:
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.label_status_low_in_stock);
                statusText.setBackgroundColor(darkYellowColor);
                break;
            case AVAILABLE:
            case LIKELY_AVAILABLE:
                statusText.setVisibility(View.GONE);
                break;
            default:
                statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only when the tapped container carries a Product tag. The listener and analytics use
     * the product field, while the tracking data and intent use the tag, normally the same object
     * set in bindProductInfo. The static last-viewed values are read into the tracking data before
     * being replaced at the end.
     */
    @OnClick(R.id.product_details_container)
    void onProductClick(View view) {
        final Object tag = view.getTag();

        if (tag == null || !(tag instanceof Product)) {
            return;
        }

        if (productClickListener != null) {
            // Positions passed out here and as the product rank are 1-based, so the first card
            // reports 1.
            productClickListener.onProductClick(product, getAdapterPosition() + 1);
        }

        // The department id falls back to an empty string, and the two arguments that follow it
        // fall back to null when their department or recommendation context is absent.
        AnalyticsHandler.getInstance().trackScreenProductDetails(Session.getInstance().getCurrentServiceType(),
                Session.getInstance().getCurrentCountryCode(),
                brand.getId(),
                brand.getStoreId(),
                String.valueOf(product.getId()),
                (department != null) ? department.getId() : "",
                (department != null) ? "-101" : null,
                (recommendationOriginalProduct != null) ? String.valueOf(recommendationOriginalProduct.getId()) : null,
                product.isSponsored(),
                fromRecommendation);

        // Shadows the field with the tag's product for the rest of the method.
        final Product product = (Product) tag;
        final Context context = view.getContext();

        final CartManager cartManager = CartManager.getInstance();
        // Snapshot of the cart before the details screen opens; a missing manager or cart counts
        // as 0 units and 0 amount. The amount uses the member or non-member total, according to
        // the session.
        final int previousUnits = (cartManager == null || cartManager.getCartData() == null) ? 0 : cartManager.getCartData().getTotalItemsQuantity();
        final float previousCartAmount = (cartManager == null || cartManager.getCartData() == null) ? 0 : cartManager.getCartData().getLocalTotalPrice(Session.getInstance().isDornemexMember());

        String eventCategory = null;
        String searchId = null;
        if (trackingData != null) {
            eventCategory = trackingData.getEventCategory();
            searchId = trackingData.getSearchId();
        }

        // Category precedence: recommendation clicks always use the recommendation label, then the
        // incoming tracking category, then Store Page when that is null or empty.
        if (fromRecommendation) {
            eventCategory = "Product Page Recommendation";
        } else if (TextUtils.isEmpty(eventCategory)) {
            eventCategory = "Store Page";
        }

        TrackingData.TrackingDataBuilder trackingDataBuilder = new TrackingData.TrackingDataBuilder();
        // The search id is carried over only when it is non-empty.
        if (!TextUtils.isEmpty(searchId)) {
            trackingDataBuilder.setSearchId(searchId);
        }

        // For recommendation clicks the previous view is replaced by the recommendation label,
        // matching the category rule above; product search is always reported as false here.
        final TrackingData productTrackingData = trackingDataBuilder.setEventCategory(eventCategory)
                .setBrand(brand)
                .setProduct(product)
                .setFromProductSearch(false)
                .setFromRecommendation(fromRecommendation)
                .setPreviousView(fromRecommendation ? "Product Page Recommendation" : previousView)
                .setCurrentView("Product Details")
                .setDepartmentId((department != null) ? department.getId() : "")
                .setDepartmentName((department != null) ? department.getName() : "")
                .setProductRank(getAdapterPosition() + 1)
                .setPreviousUnits(previousUnits)
                .setPreviousCartAmount(previousCartAmount)
                .setPreviousViewedProductId(lastViewedProductId)
                .setPreviousViewedProductName(lastViewedProductName)
                .setPreviousRecommendationProductList(recommendationProductListString)
                .setExperimentListString(experimentListString)
                .setRecommenderName(recommenderName)
                .build();

        context.startActivity(ProductDetailsActivity.createIntent(getContext(), brand, product,
                position, null, "", null, null, false, BaseLinkHandler.Source.APP, false, null, deliveryOption, productTrackingData));

        // Updated only after the activity is started, so the tracking data above carries the
        // product opened before this one.
        lastViewedProductId = product.getId();
        lastViewedProductName = product.getDisplayTitle(Session.getInstance().getCurrentServiceType());
    }

    /**
     * Forwards quantity-change callbacks to the embedded editor; the holder itself does not handle
     * them.
     */
    public void setListener(Listener listener) {
        itemQuantityEditorView.setListener(listener);
    }

    /**
     * Receives the product field and its 1-based adapter position.
     */
    public interface ProductClickListener {

        void onProductClick(Product product, int productPosition);
    }

    public interface Listener extends ItemQuantityEditorView.Listener {
    }

    /**
     * Pads only before the first card and after the last. With five items, position 0 gets left
     * padding and position 4 gets right padding, and a single item gets both.
     */
    public static final class ItemDecorator extends RecyclerView.ItemDecoration {

        final int padding;

        public ItemDecorator(Context context) {
            // Resolved once per decorator, in whole pixels.
            padding = context.getResources().getDimensionPixelOffset(R.dimen.curated_cards_padding);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getAdapter() == null || view == null) {
                return;
            }

            outRect.left = parent.getChildAdapterPosition(view) == 0 ? padding : 0;

            outRect.right = parent.getChildAdapterPosition(view) >= parent.getAdapter().getItemCount() - 1 ? padding : 0;
        }
    }
}
