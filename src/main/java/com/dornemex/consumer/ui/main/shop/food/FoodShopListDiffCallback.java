/*
 * Tells a list differ whether rows of the food shop list match. Shop rows are compared by brand:
 * identity goes to the base class, and content is checked through selected brand fields. Non-shop
 * rows, such as the footer, count as the same item whenever their types match, and their content
 * is compared with equals.
 */
package com.dornemex.consumer.ui.main.shop.food;

import com.dornemex.consumer.ui.BaseDiffCallback;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodShopListAdapter;
import com.dornemex.core.data.model.Brand;

public class FoodShopListDiffCallback extends BaseDiffCallback<FoodShopListAdapter.Item> {

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // When both rows are shops, the base class's identity rule decides. Otherwise two rows of
        // the same type, such as two footers, count as the same item.
        if (oldItems.get(oldItemPosition).getType() == FoodShopListAdapter.Item.Type.SHOP && newItems.get(newItemPosition).getType() == FoodShopListAdapter.Item.Type.SHOP) {
            return super.areItemsTheSame(oldItemPosition, newItemPosition);
        } else {
            return oldItems.get(oldItemPosition).getType() == newItems.get(newItemPosition).getType();
        }
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldItems.get(oldItemPosition).getType() == FoodShopListAdapter.Item.Type.SHOP && newItems.get(newItemPosition).getType() == FoodShopListAdapter.Item.Type.SHOP) {

            Brand oldBrand = ((FoodShopListAdapter.ShopItem) oldItems.get(oldItemPosition)).getBrand();
            Brand newBrand = ((FoodShopListAdapter.ShopItem) newItems.get(newItemPosition)).getBrand();

            // Brands must be equal, and the fields shown in the row must also match: name, closed
            // state, estimated delivery time, slug and cashback. A difference in any one of them
            // makes the row redraw.
            if (oldBrand != null ? !oldBrand.equals(newBrand) : newBrand != null)
                return false;
            if (oldBrand.getName() != null ? !oldBrand.getName().equals(newBrand.getName()) : newBrand.getName() != null)
                return false;
            if (oldBrand.isClosed() != newBrand.isClosed()) return false;
            if (oldBrand.getEstimatedDeliveryTime() != newBrand.getEstimatedDeliveryTime())
                return false;
            if (oldBrand.getSlug() != null ? !oldBrand.getSlug().equals(newBrand.getSlug()) : newBrand.getSlug() != null)
                return false;
            // Cashback is compared through String.valueOf, so two values are equal when their
            // string forms match.
            if (!String.valueOf(oldBrand.getCashbackAmount()).equals(String.valueOf(newBrand.getCashbackAmount())))
                return false;

        } else if (oldItems.get(oldItemPosition).getType() == newItems.get(newItemPosition).getType()) {
            return areObjectsEqual(oldItemPosition, newItemPosition);
        } else {
            return false;
        }

        return true;
    }

    private boolean areObjectsEqual(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
    }
}
