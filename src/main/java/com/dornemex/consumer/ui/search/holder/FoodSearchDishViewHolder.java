/*
 * Renders one dish search result: its title, formatted price, a rounded image, a quantity badge,
 * and an overlay when the dish's brand is closed. The one-argument bind shows no badge, while the
 * two-argument form lets a caller pass a count to display. Each bind sets every view, so a
 * recycled holder keeps nothing from its previous item.
 */
package com.dornemex.consumer.ui.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.search.adapter.FoodSearchAdapter;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.image.ImageHandlerV2;

public class FoodSearchDishViewHolder extends BaseRecyclerViewHolder<FoodSearchAdapter.DishItem> {

    @BindView(R.id.dish_image)
    ImageView dishImageView;

    @BindView(R.id.dish_name_textview)
    TextView dishNameTextView;

    @BindView(R.id.price)
    TextView price;

    @BindView(R.id.quantity)
    TextView quantity;

    @BindView(R.id.closed_overlay)
    ViewGroup closedOverlay;

    @BindDimen(R.dimen.xsmall)
    int xsmall;


    /**
     * Product from the last bind, read by loadDishImage; it must be set before the image loads.
     */
    private Product product;

    public FoodSearchDishViewHolder(ViewGroup parent) {
        super(R.layout.item_food_dish, parent);
    }

    @Override
    public void bind(FoodSearchAdapter.DishItem item) {
        // Binds with quantity 0, which hides the badge.
        bind(item, 0);
    }

    /**
     * Needs a product with a non-null brand, because nothing here guards against null.
     */
    public void bind(FoodSearchAdapter.DishItem item, int quantity) {
        product = item.getProduct();
        dishNameTextView.setText(product.getTitle());
        price.setText(formatProductPrice(product));
        // A closed brand shows the overlay; an open one hides it.
        boolean isOpen = !product.getBrand().isClosed();
        closedOverlay.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        loadDishImage();
        updateQuantity(quantity);
    }

    private void loadDishImage() {
        // The error request loads the same drawable with the same xsmall corner radius as the
        // placeholder, so a failed URL looks like the loading state.
        ImageHandlerV2.getInstance().with(getContext())
                .loadImage(product.getImageUrl(), R.drawable.img_food_placeholder)
                .roundedCornersWithCenterCrop(xsmall)
                .error(ImageHandlerV2.getInstance()
                        .with(getContext())
                        .load(R.drawable.img_food_placeholder)
                        .roundedCornersWithCenterCrop(xsmall))
                .into(dishImageView);
    }

    private String formatProductPrice(Product product) {
        // Price text comes from the shared Utils.formatPrice helper.
        return Utils.formatPrice(product.getPrice());
    }

    private void updateQuantity(int quantity) {
        // 0 hides the badge; any other value, negatives included, is shown as decimal text, for
        // example 3 shows "3".
        if (quantity == 0) {
            this.quantity.setVisibility(View.GONE);
        } else {
            this.quantity.setVisibility(View.VISIBLE);
            this.quantity.setText(String.valueOf(quantity));
        }
    }
}
