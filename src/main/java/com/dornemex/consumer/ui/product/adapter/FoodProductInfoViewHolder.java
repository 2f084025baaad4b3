/*
 * Fills the product info row: stock status label, name, description, price with an optional
 * struck-through normal price, and a quantity limit notice. bind sets every view on each call,
 * both showing and hiding them, so a recycled holder keeps nothing from the product it showed
 * before.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.util.ProductUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.Product;

public class FoodProductInfoViewHolder extends BaseRecyclerViewHolder<Product> {

    @BindView(R.id.status) TextView status;

    @BindView(R.id.product_price) TextView productPrice;

    @BindView(R.id.product_normal_price) TextView productNormalPrice;

    @BindView(R.id.product_description) TextView productDescription;

    @BindView(R.id.product_name) TextView productName;

    @BindView(R.id.quantity_limitation_notice) TextView quantityLimitationText;

    @BindString(R.string.label_status_out_of_stock)
    String outOfStock;

    @BindString(R.string.label_status_low_in_stock)
    String lowInStock;

    @BindColor(R.color.red)
    int redColor;

    @BindColor(R.color.black)
    int blackColor;

    public FoodProductInfoViewHolder(final ViewGroup parent) {
        super(R.layout.item_food_product_info, parent);
    }

    @Override
    public void bind(final Product item) {
        bindStatus(status, item.getStatusEnum());
        productName.setText(item.getTitle());
        productDescription.setText(item.getDescription());
        bindPrice(item);
        // A max quantity of 0 hides the notice. Otherwise the limit shown is the max quantity
        // times the amount per unit, followed by the unit string; for example, 4 times 0.5 gives
        // the formatted value of 2 and then the unit.
        if (item.getMaxQuantity() != 0) {
            quantityLimitationText.setVisibility(View.VISIBLE);
            String content = getContext().getString(R.string.quantity_limit_notice,
                    Utils.format(item.getMaxQuantity() * item.getAmountPerUnit()) +
                            ProductUtils.getUnitTypeString(getContext(),
                                    item.getUnitType()));
            quantityLimitationText.setText(content);
        } else {
            quantityLimitationText.setVisibility(View.GONE);
        }
    }

    private void bindPrice(Product product) {
        // The price colour is set in both branches because holders are reused; a discounted
        // product shows its price in red, with the normal price struck through beside it.
        if (product.hasDiscount()) {
            productPrice.setTextColor(redColor);
            productNormalPrice.setText(Utils.formatPrice(product.getCurrency(),
                    product.getNormalPrice()));
            // The strike-through flag is OR-ed into the existing paint flags, so other flags
            // already on the view are kept.
            productNormalPrice.setPaintFlags(productNormalPrice.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            productNormalPrice.setVisibility(View.VISIBLE);
        } else {
            productPrice.setTextColor(blackColor);
            productNormalPrice.setVisibility(View.GONE);
        }
        // The current price is set on every call, whatever the discount state.
        productPrice.setText(Utils.formatPrice(product.getCurrency(), product.getPrice()));
    }

    private void bindStatus(@NonNull TextView textView, @NonNull Product.Status status) {
        switch (status) {
            // Both available states hide the label; only out-of-stock and likely-out-of-stock show
            // text, and the latter uses the low-in-stock string.
            case AVAILABLE:
            case LIKELY_AVAILABLE:
                textView.setVisibility(View.GONE);
                break;
            case OUT_OF_STOCK:
                textView.setVisibility(View.VISIBLE);
                textView.setText(outOfStock);
                break;
            case LIKELY_OUT_OF_STOCK:
                textView.setVisibility(View.VISIBLE);
                textView.setText(lowInStock);
                break;
            // Any other status also hides the label.
            default:
                textView.setVisibility(View.GONE);
                break;
        }
    }
}
