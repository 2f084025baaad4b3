/*
 * A product tile that inflates its own layout, fills title, price, unit size, quantity and a
 * struck-through normal price from a Product, and loads the product image. setInverted swaps
 * between a white and a shamrock color scheme, remembering the current scheme as the text of
 * tvInverted. The view registers itself as the platform click listener for itself and the details
 * label, and onClick forwards each tap to one of two callback interfaces. Styled attributes give
 * the initial title and price until setProduct overwrites them.
 */
package com.dornemex.consumer.view.pod.product;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.util.AnimationUtil;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.utils.UIUtils;

public class ProductPreviewView extends LinearLayout implements View.OnClickListener{

    /**
     * Its text doubles as the inverted-state flag: FLAG_INVERTED when inverted, empty otherwise.
     */
    @BindView(R.id.tv_inverted) TextView tvInverted;
    @BindView(R.id.iv_product) ImageView ivProduct;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.lbl_each) TextView lblEach;
    @BindView(R.id.tv_price) TextView tvPrice;
    @BindView(R.id.lbl_details) TextView lblDetails;
    @BindView(R.id.quantity) TextView quantityTextView;
    @BindView(R.id.normal_price) TextView normalPriceTextView;
    @BindView(R.id.invalid_place_holder) ImageView invalidImageView;

    /**
     * Pixel size ButterKnife reads from the dimension resource, passed to the image loader as the
     * requested image size.
     */
    @BindDimen(R.dimen.product_preview_image_size) int productImageSize;

    final String invertedFlag = "FLAG_INVERTED";
    final String emptyText = "";
    final String soldByWeightKey = "sold_by_weight";

    /**
     * Last non-null product passed to setProduct; a null product leaves it unchanged.
     */
    Product product;
    private OnClickListener clickListener;
    private OnDetailsClickListener detailsClickListener;

    public interface OnClickListener{
        public void onClick(ProductPreviewView productPreviewView);
    }

    public interface OnDetailsClickListener{
        public void onDetailsClick(ProductPreviewView productPreviewView);
    }

    public ProductPreviewView(Context context) {
        this(context, null);
    }

    public ProductPreviewView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductPreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr);
    }



    /**
     * Binding has to follow inflate, since the bound views live in the inflated layout; the styled
     * attributes are then read straight into those views.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        View view = inflate(getContext(), R.layout.view_product_preview, this);
        ButterKnife.bind(this, view);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProductPreviewView, defStyleAttr, 0);
        try{
            // index 1: title, index 0: price
            tvTitle.setText(UIUtils.getStringFromTypedArray(context, typedArray, 1));
            // An unset price attribute falls back to 0.0, which is still formatted and shown.
            Float priceF = typedArray.getFloat(0, 0.0f);
            tvPrice.setText(Utils.formatPrice(priceF));
        } finally {
            // Recycled in finally so the TypedArray is returned even if formatting throws.
            typedArray.recycle();
        }

        //add strike through the text view
        normalPriceTextView.setPaintFlags(normalPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Reads the state back from tvInverted instead of a field; any text other than FLAG_INVERTED,
     * including the initial empty text, counts as not inverted.
     */
    private boolean isInverted(){
        return invertedFlag.equals(tvInverted.getText().toString());
    }

    /**
     * Does nothing if the view is already in the requested scheme, so repeated calls do not
     * restart the animation. With animation the background fades between white and shamrock_03;
     * without it the final color is set at once. Text colors change immediately either way.
     */
    public void setInverted(boolean flag, boolean animation){
        if(flag){
            if(isInverted())
                return;

            if (animation) {
                AnimationUtil.animateColorTransition(getContext(), this, Color.WHITE, ContextCompat.getColor(getContext(), R.color.shamrock_03));
            } else {
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.shamrock_03));
            }

            tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            lblEach.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tvPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            lblDetails.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            normalPriceTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tvInverted.setText(invertedFlag);
        } else {
            if(!isInverted())
                return;

            if (animation) {
                AnimationUtil.animateColorTransition(getContext(), this, ContextCompat.getColor(getContext(), R.color.shamrock_03), Color.WHITE);
            } else {
                setBackgroundColor(Color.WHITE);
            }

            tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            lblEach.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_dark));
            tvPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            lblDetails.setTextColor(ContextCompat.getColor(getContext(), R.color.shamrock_03));
            normalPriceTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_dark));
            tvInverted.setText(emptyText);
        }
    }

    public void setProduct(Activity activity, @Nullable Product product){
        setProduct(activity, product, null);
    }

    public void setProduct(Activity activity, @Nullable Product product, Integer quantity){
        setProduct(activity, product, quantity, false);
    }

    /**
     * A null product only shows the invalid placeholder and disables clicks, returning before any
     * text or the product field changes. Otherwise a null quantity shows the details label, while
     * a quantity of 3 hides it and shows "3" instead.
     */
    public void setProduct(Activity activity, @Nullable Product product, Integer quantity, boolean hideDetails){
        if(product == null){
            invalidImageView.setVisibility(View.VISIBLE);
            this.setClickable(false);
            return;
        } else {
            invalidImageView.setVisibility(View.GONE);
        }

        this.product = product;

        //image views
        loadProductImage(activity, product);

        //text views
        setDescription(product);
        setEach(product);

        if (quantity == null) {
            lblDetails.setVisibility(View.VISIBLE);
            quantityTextView.setVisibility(View.GONE);
        } else {
            lblDetails.setVisibility(View.GONE);
            quantityTextView.setVisibility(View.VISIBLE);

            quantityTextView.setText(String.valueOf(quantity));
        }

        //normalPriceTextView
        normalPriceTextView.setText(Utils.formatPrice(String.valueOf(product.getNormalPrice())));

        // The normal price is hidden when it is 0 or matches the current price per Utils.equals,
        // so the strike-through shows only for a differing normal price, such as 4.99 against a
        // price of 3.99.
        if(product.getNormalPrice() == 0 || Utils.equals(product.getNormalPrice(), product.getPrice()))
            normalPriceTextView.setVisibility(View.GONE);
        else
            normalPriceTextView.setVisibility(View.VISIBLE);

        // Applied last so it overrides the details label shown by the null-quantity branch.
        if(hideDetails)
            lblDetails.setVisibility(View.GONE);
    }

    /**
     * With an image basename, a size-limited image is loaded with a placeholder and the full image
     * URL is tried on error; without one the full URL is loaded directly.
     */
    private void loadProductImage(Activity activity, Product product) {
        if (!TextUtils.isEmpty(product.getImageUrlBasename())) {
            ImageHandlerV2.getInstance().with(activity)
                    .loadProductImageWithSize(product.getImageUrlBasename(), ResourceUtils.getProductImagePlaceHolderResId(), productImageSize)
                    .error(ImageHandlerV2.getInstance().with(activity).loadImage(product.getImageUrl()))
                    .into(ivProduct);
        } else {
            ImageHandlerV2.getInstance().with(activity)
                    .loadImage(product.getImageUrl())
                    .into(ivProduct);
        }
    }

    private void setDescription(Product product){
        tvTitle.setText(product.getDisplayTitle(Session.getInstance().getCurrentServiceType()));
        tvPrice.setText(Utils.formatPrice(Float.valueOf(product.getPrice())));
    }

    private void setEach(Product product){
        // Products sold by weight get their size inserted into the sold_by_per string; other
        // products show the raw size text.
        if(soldByWeightKey.equals(product.getSoldBy())){
            String soldPer = String.format(getContext().getString(R.string.sold_by_per), product.getSize());
            lblEach.setText(soldPer);
        } else {
            lblEach.setText(product.getSize());
        }
    }

    /**
     * Overloads the platform setter with this class's own interface; the view registers itself as
     * the platform listener so onClick can forward the tap, and a null listener removes that
     * registration.
     */
    public void setOnClickListener(OnClickListener listener){
        this.clickListener = listener;

        if(listener != null)
            super.setOnClickListener(this);
        else
            super.setOnClickListener(null);
    }

    /**
     * Same pattern for the details label: the view listens on lblDetails and forwards to the
     * details callback.
     */
    public void setOnDetailsClickListener(OnDetailsClickListener listener){
        this.detailsClickListener = listener;

        if(listener != null)
            lblDetails.setOnClickListener(this);
        else
            lblDetails.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {

        // Taps on the details label go only to the details callback; a click from any other source
        // goes to the general callback.
        if(view == lblDetails){
            if(detailsClickListener!=null)
                detailsClickListener.onDetailsClick(this);
        }else {
            if (clickListener != null)
                clickListener.onClick(this);
        }

    }

    public Product getProduct(){
        return this.product;
    }
}
