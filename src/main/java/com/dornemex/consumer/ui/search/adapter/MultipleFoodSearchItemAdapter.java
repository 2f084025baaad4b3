/*
 * Binds the nested rows shown inside a suggested-restaurant or suggested-dish row. Dish rows use a
 * suggested-dish holder, and any other type uses the suggested-restaurant holder. Dish quantities
 * are read from the CartManager singleton on each bind instead of being set on the adapter.
 */
package com.dornemex.consumer.ui.search.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.search.FoodSearchListView;
import com.dornemex.consumer.ui.search.holder.FoodSearchSuggestedDishViewHolder;
import com.dornemex.consumer.ui.search.holder.FoodSearchSuggestedRestaurantViewHolder;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;

public class MultipleFoodSearchItemAdapter extends BaseRecyclerViewAdapter<FoodSearchAdapter.Item> {
    private FoodSearchListView.Listener listener;

    public MultipleFoodSearchItemAdapter(FoodSearchListView.Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than TYPE_DISH gets the restaurant holder, so the list must hold only
        // RestaurantItem or DishItem, or the cast in onBind fails.
        return viewType != FoodSearchAdapter.Item.TYPE_DISH ?
                new FoodSearchSuggestedRestaurantViewHolder(parent, listener) :
                new FoodSearchSuggestedDishViewHolder(parent, listener);
    }

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        // Branches on the holder's view type, which RecyclerView takes from getItemViewType when
        // the holder is created.
        if (holder.getItemViewType() != FoodSearchAdapter.Item.TYPE_DISH) {
            ((FoodSearchSuggestedRestaurantViewHolder) holder).bind((FoodSearchAdapter.RestaurantItem) getItem(position));
        } else {
            FoodSearchAdapter.DishItem dishItem = (FoodSearchAdapter.DishItem) getItem(position);
            Brand brand = dishItem.getProduct().getBrand();
            // Same rule as the main adapter: the quantity is 0 when there is no cart data or the
            // product has no brand.
            CartData cartData = CartManager.getInstance().getCartData();
            ((FoodSearchSuggestedDishViewHolder) holder).bind(dishItem,
                    cartData != null && brand != null ?
                            cartData.getSameItemsTotalQuantity(brand.getId(),
                                    String.valueOf(dishItem.getProduct().getId())) : 0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }
}
