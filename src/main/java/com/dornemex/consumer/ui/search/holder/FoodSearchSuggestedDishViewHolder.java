/*
 * Renders one suggested dish card with an image, title, restaurant name, price and quantity badge.
 * A click anywhere on the card reports the last bound product and its adapter position to an
 * optional listener.
 */
package com.dornemex.consumer.ui.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.search.adapter.FoodSearchAdapter;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.image.ImageHandlerV2;

public class FoodSearchSuggestedDishViewHolder extends BaseRecyclerViewHolder<FoodSearchAdapter.DishItem> {

    @BindView(R.id.dish_image)
    ImageView dishImageView;
    @BindView(R.id.dish_name)
    TextView dishName;
    @BindView(R.id.restaurant_name)
    TextView restaurantName;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.quantity)
    TextView quantity;
    /**
     * Product from the last bind, read at click time and by loadProductImage.
     */
    private Product product;

    public FoodSearchSuggestedDishViewHolder(ViewGroup parent, OnDishClickListener listener) {
        super(R.layout.item_food_search_suggested_dish, parent);
        // The listener is captured once; the product is read when the click happens, so it follows
        // rebinds.
        itemView.setOnClickListener(v -> handleDishClick(listener, v));
    }

    private void handleDishClick(OnDishClickListener listener, View v) {
        // With a null listener, clicks do nothing.
        if (listener != null) {
            // Always passes true for realNumbers; getAdapterPosition can return
            // RecyclerView.NO_POSITION (-1) while the holder is being removed or a layout is
            // pending.
            listener.onDishClick(product, true, this.getAdapterPosition());
        }
    }

    @Override
    public void bind(FoodSearchAdapter.DishItem data) {
        // Binds with quantity 0, which hides the badge.
        bind(data, 0);
    }

    /**
     * The one-argument bind passes 0; other callers can pass a count to show.
     */
    public void bind(FoodSearchAdapter.DishItem item, int quantity) {
        product = item.getProduct();
        price.setText(formatProductPrice(product));
        dishName.setText(product.getTitle());
        // Needs a product with a non-null brand, because nothing here guards against null.
        restaurantName.setText(product.getBrand().getName());
        loadProductImage();
        updateQuantity(quantity);
    }

    private void loadProductImage() {
        // Loads the image with the generic placeholder only, with no rounding or error request.
        ImageHandlerV2.getInstance().with(getContext())
                .loadImage(product.getImageUrl(), R.drawable.placeholder).into(dishImageView);
    }

    private String formatProductPrice(Product product) {
        return Utils.formatPrice(product.getPrice());
    }

    private void updateQuantity(int quantity) {
        // 0 hides the badge; any other value is shown as text, for example 2 shows "2".
        if (quantity == 0) {
            this.quantity.setVisibility(View.GONE);
        } else {
            this.quantity.setVisibility(View.VISIBLE);
            this.quantity.setText(String.valueOf(quantity));
        }
    }

    public interface OnDishClickListener {
        void onDishClick(Product product, boolean realNumbers, int position);
    }

}
