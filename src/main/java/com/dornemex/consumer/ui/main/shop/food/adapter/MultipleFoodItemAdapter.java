/*
 * Feeds a row of shops or categories that reuses FoodShopListAdapter's item models and listener.
 * getItemViewType turns each item type into a local view type. For shops, the choice depends on
 * the total item count: a shop uses the multiple-shop holder once the list has two or more items.
 * The category holder is given the item count when it is created.
 */
package com.dornemex.consumer.ui.main.shop.food.adapter;

import android.view.ViewGroup;

import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.food.holder.FoodCategoryViewHolder;
import com.dornemex.consumer.ui.main.shop.food.holder.FoodShopViewHolder;
import com.dornemex.consumer.ui.main.shop.food.holder.MultipleFoodShopViewHolder;

public class MultipleFoodItemAdapter extends BaseRecyclerViewAdapter<FoodShopListAdapter.Item> {

    // minimum item count for shops to use the multiple shop layout
    private static final int COUNT_FOR_MULTIPLE_SHOP = 2;

    private FoodShopListAdapter.Listener listener;

    public MultipleFoodItemAdapter(FoodShopListAdapter.Listener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder;
        switch (viewType) {
            case Type.MULTIPLE_SHOP:
                holder = new MultipleFoodShopViewHolder(parent, listener);
                break;
            case Type.SHIPPING_TYPE:
                // The count is read when the holder is created, not when it is bound.
                holder = new FoodCategoryViewHolder(parent, listener, getItemCount());
                break;
            default:
                holder = new FoodShopViewHolder(parent, listener);
                break;
        }


        return holder;
    }

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        // Casts by view type: category rows unwrap the Tag, and both shop layouts take the
        // ShopItem.
        switch (holder.getItemViewType()) {
            case Type.MULTIPLE_SHOP:
                ((MultipleFoodShopViewHolder) holder).bind((FoodShopListAdapter.ShopItem) getItem(position));
                break;
            case Type.SHIPPING_TYPE:
                ((FoodCategoryViewHolder) holder).bind(((FoodShopListAdapter.CategoryItem)getItem(position)).getTag());
                break;
            default:
                ((FoodShopViewHolder) holder).bind((FoodShopListAdapter.ShopItem) getItem(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // maps the item type to a view type: single shop, multiple shops or category
        final int type = getItem(position).getType();
        // Item type CATEGORY (6) maps to view type 2. A SHOP item (2) maps to 1 when the list has
        // 3 items and to 0 when it has 1. Any other type maps to 0 and is bound as a shop.
        switch (type) {
            case Type.CATEGORY:
                return Type.SHIPPING_TYPE;
            case Type.SHOP:
                return getItemCount() >= COUNT_FOR_MULTIPLE_SHOP ? Type.MULTIPLE_SHOP : Type.DEFAULT;
            default:
                return Type.DEFAULT;
        }
    }

    /**
     * View types use their own numbering, separate from the item types. SHIPPING_TYPE is 2, the
     * same value as the item type SHOP, but view types and item types are never compared with each
     * other.
     */
    private class Type {
        //single shop
        static final int SHOP = FoodShopListAdapter.Item.Type.SHOP;
        static final int CATEGORY = FoodShopListAdapter.Item.Type.CATEGORY;
        static final int SHIPPING_TYPE = 2;
        static final int DEFAULT = 0;
        static final int MULTIPLE_SHOP = 1;
    }


}
