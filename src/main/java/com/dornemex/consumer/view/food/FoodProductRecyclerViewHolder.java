/*
 * Fills one product cell of a food list from a Product: image, name, description, price, stock
 * status, ordered quantity and separator, in that order. Image loading tries the sized product
 * image with the preview image as its error fallback, and the load callbacks show or hide the
 * image container and anchor name and description left of it through RelativeLayout rules. Because
 * cells are reused, each step sets both states of what it touches, and a layout rule stays on a
 * view until a later call replaces it.
 */
package com.dornemex.consumer.view.food;

import android.graphics.Paint;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.image.ImageHandlerV2;

public class FoodProductRecyclerViewHolder extends BaseRecyclerViewHolder<Product> {
    @BindDimen(R.dimen.food_cell_image_size)
    int imageSize;
    @BindColor(R.color.black)
    int blackColor;
    @BindColor(R.color.red)
    int redColor;
    @BindView(R.id.food_image)
    ImageView foodImage;
    @BindView(R.id.food_image_container)
    View foodImageContainer;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.total_normal_price)
    TextView normalPrice;
    @BindView(R.id.quantity_container)
    ViewGroup quantityContainer;
    @BindView(R.id.quantity)
    TextView quantity;
    @BindView(R.id.status_overlay)
    View statusOverlay;
    @BindView(R.id.status_container)
    ViewGroup statusContainer;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.separator)
    View separator;

    public FoodProductRecyclerViewHolder(ViewGroup parent) {
        super(R.layout.item_food, parent);
    }

    /**
     * addRule replaces an earlier LEFT_OF anchor, so updateStatus, running after bindName, can
     * re-anchor the name of an out-of-stock product.
     */
    public void bind(final Product product, int quantity, boolean isLastItemInSection) {
        bindImage(product.getImageUrlBasename(), product.getPreviewImageUrl());
        description.setText(formatDescription(product.getDescription()));

        bindName(product);
        bindPrice(product);

        separator.setVisibility(isLastItemInSection ? View.INVISIBLE : View.VISIBLE);

        updateStatus(product.getStatusEnum());
        updateQuantity(quantity);
    }

    private void bindName(Product product) {
        name.setText(product.getTitle());

        // This checks the basename and the full image URL, while bindImage decides by the basename
        // and the preview URL.
        if (TextUtils.isEmpty(product.getImageUrlBasename()) && TextUtils.isEmpty(product.getImageUrl())) {
            // without any image, keep the name left of the quantity tag
            setLeftOfRule(name, R.id.quantity_container);
        }
    }

    private void bindPrice(Product product) {
        // With a discount the price turns red and the normal price shows struck through; without
        // one the normal price is hidden, so a strike-through flag left from an earlier product is
        // never seen.
        if (product.hasDiscount()) {
            price.setTextColor(redColor);
            normalPrice.setText(Utils.formatPrice(product.getCurrency(), product.getNormalPrice()));
            normalPrice.setPaintFlags(normalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            normalPrice.setVisibility(View.VISIBLE);
        } else {
            price.setTextColor(blackColor);
            normalPrice.setVisibility(View.GONE);
        }
        // The current price is formatted without the currency argument that the normal price gets.
        price.setText(Utils.formatPrice(product.getPrice()));
    }

    private void bindImage(String imageUrlBaseName, String previewImageUrl) {

        // A non-empty basename loads the sized product image with the preview as fallback;
        // otherwise a non-empty preview URL loads alone; otherwise the image area is hidden and
        // the description loses its left anchor to use the freed width.
        if (!TextUtils.isEmpty(imageUrlBaseName)) {
            loadProductImage(imageUrlBaseName, previewImageUrl);
        } else if (!TextUtils.isEmpty(previewImageUrl)) {
            loadPreviewImage(previewImageUrl)
                    .into(foodImage);
        } else {
            foodImageContainer.setVisibility(View.GONE);
            clearLeftOfRule(description);
        }
    }

    private void loadProductImage(String imageUrlBaseName, final String previewUrl) {
        ImageHandlerV2.getInstance().with(getContext())
                .loadProductImageWithSize(imageUrlBaseName, R.drawable.img_food_placeholder, imageSize)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        foodImageContainer.setVisibility(View.VISIBLE);
                        setLeftOfRule(name, R.id.food_status_image_container);
                        setLeftOfRule(description, R.id.food_status_image_container);
                        return false;
                    }
                })
                .error(loadPreviewImage(previewUrl))
                .into(foodImage);
    }

    private ImageHandlerV2.Builder loadPreviewImage(String previewUrl) {
        return ImageHandlerV2.getInstance().with(getContext())
                .loadImage(previewUrl, R.drawable.img_food_placeholder)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        foodImageContainer.setVisibility(View.GONE);
                        clearLeftOfRule(description);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        foodImageContainer.setVisibility(View.VISIBLE);
                        setLeftOfRule(name, R.id.food_status_image_container);
                        setLeftOfRule(description, R.id.food_status_image_container);
                        return false;
                    }
                });
    }

    private void clearLeftOfRule(TextView textView) {
        setLeftOfRule(textView, 0);
    }

    private void setLeftOfRule(TextView textView, @IdRes int view) {
        // The cast requires the text view's parent to be a RelativeLayout; setting the params
        // again makes the changed rule trigger a new layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.addRule(RelativeLayout.LEFT_OF, view);
        textView.setLayoutParams(params);
    }

    @Override
    public void bind(Product product) {
        bind(product, 0, false);
    }

    private void updateStatus(Product.Status productStatus) {
        switch (productStatus) {
            // Out of stock dims the cell with the overlay and shows the label; likely out of stock
            // shows a low-stock label without the overlay; any other status hides both.
            case OUT_OF_STOCK:
                statusOverlay.setVisibility(View.VISIBLE);
                statusContainer.setVisibility(View.VISIBLE);
                status.setText(R.string.label_status_out_of_stock);
                setLeftOfRule(name, R.id.food_status_image_container);
                break;
            case LIKELY_OUT_OF_STOCK:
                statusOverlay.setVisibility(View.GONE);
                statusContainer.setVisibility(View.VISIBLE);
                status.setText(R.string.label_status_low_in_stock);
                break;
            default:
                statusOverlay.setVisibility(View.GONE);
                statusContainer.setVisibility(View.GONE);
                break;
        }
    }

    private void updateQuantity(int quantityNumber) {
        // Zero hides the tag, so the one-argument bind never shows it; any other number, for
        // example 3, shows the tag with the text "3".
        if (quantityNumber == 0) {
            quantityContainer.setVisibility(View.GONE);
        } else {
            quantityContainer.setVisibility(View.VISIBLE);
            quantity.setText(String.valueOf(quantityNumber));
        }
    }

    private String formatDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            // Runs of newlines collapse into one <br>, which fromHtml turns back into a single
            // line break while decoding entities and dropping tags; toString discards styling. For
            // example "Rice\n\nBeans" becomes "Rice<br>Beans", then "Rice", one newline and
            // "Beans". Null or empty input is returned unchanged.
            String formattedContent =description.replaceAll("[\n]+", "<br>");
            Spanned convertedDescription = Html.fromHtml(formattedContent);
            return convertedDescription.toString();
        }
        return description;
    }
}
