/*
 * Backs the Habitat shop RecyclerView with a flat list of Item rows; each row's int type picks
 * both its view holder and the cast used in onBind. getItemViewType reads a row's type,
 * onCreateViewHolder picks a holder for that type, and onBind casts the holder and the item to the
 * matching classes, so a row's Item subclass must agree with its type. Title, essential,
 * restaurant and banner-list rows each have their own case, and any other type falls back to the
 * restaurant holder. Banners are wrapped as BannerItems inside one BannerListItem row, whose list
 * goes to a BannerListViewHolder.
 */
package com.dornemex.consumer.ui.main.shop.habitat;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.StringRes;

import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.banner.HorizontalListViewListener;
import com.dornemex.consumer.ui.banner.IBanner;
import com.dornemex.consumer.ui.main.shop.food.holder.BannerListViewHolder;
import com.dornemex.core.data.model.Banner;
import com.dornemex.core.data.model.Brand;

import java.util.ArrayList;
import java.util.List;

public class HabitatShopListAdapter extends BaseRecyclerViewAdapter<HabitatShopListAdapter.Item> {

    private final Listener listener;
    /**
     * Passed to every BannerListViewHolder, so all of them share this one instance.
     */
    private SparseIntArray viewTypes;

    public HabitatShopListAdapter(Listener listener) {
        this.listener = listener;
        this.viewTypes = new SparseIntArray();
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case HabitatShopListAdapter.Item.Type.TITLE:
                return new FoodSectionHeaderViewHolder(parent);
            case HabitatShopListAdapter.Item.Type.ESSENTIAL:
                // One listener serves every holder kind, because Listener extends each of their
                // click interfaces.
                return new HabitatEssentialViewHolder(parent, listener);
            case HabitatShopListAdapter.Item.Type.RESTAURANT:
                return new FoodShopViewHolder(parent, listener);
            case HabitatShopListAdapter.Item.Type.BANNER_LIST:
                return new BannerListViewHolder<>(parent, viewTypes, listener);
            // Unknown types fall back to a restaurant holder; onBind's default case then casts the
            // row to ShopItem, so such a row must be a ShopItem.
            default:
                return new FoodShopViewHolder(parent, listener);
        }
    }

    @Override
    public void onBind(final BaseRecyclerViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case HabitatShopListAdapter.Item.Type.TITLE:
                ((FoodSectionHeaderViewHolder) holder).bind((HabitatShopListAdapter.TitleItem) getItem(position));
                break;
            case HabitatShopListAdapter.Item.Type.ESSENTIAL:
                ((HabitatEssentialViewHolder) holder).bind((HabitatShopListAdapter.EssentialItem) getItem(position));
                break;
            case HabitatShopListAdapter.Item.Type.RESTAURANT:
                ((FoodShopViewHolder) holder).bind((HabitatShopListAdapter.ShopItem) getItem(position));
                break;
            case HabitatShopListAdapter.Item.Type.BANNER_LIST:
                ((BannerListViewHolder) holder).bind(((HabitatShopListAdapter.BannerListItem) getItem(position)).getItems());
                break;
            default:
                ((FoodShopViewHolder) holder).bind((HabitatShopListAdapter.ShopItem) getItem(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Item item = getItem(position);
        // A null item is laid out as RESTAURANT.
        if (item != null) {
            return item.getType();
        }
        return Item.Type.RESTAURANT;
    }

    public static abstract class Item {

        /**
         * One of the Type constants, fixed by each subclass constructor.
         */
        protected int type;

        public Item(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Values 1 to 5. BANNER (4) tags the entries inside a BannerListItem; onCreateViewHolder
         * has no case of its own for it.
         */
        public class Type {
            protected static final int TITLE = 1;
            protected static final int RESTAURANT = 2;
            protected static final int ESSENTIAL = 3;
            protected static final int BANNER = 4;
            protected static final int BANNER_LIST = 5;
        }
    }

    public static class TitleItem extends Item {

        @StringRes private int titleResId;

        public TitleItem(@StringRes int titleResId) {
            super(Item.Type.TITLE);
            this.titleResId = titleResId;
        }

        public @StringRes int getResId() {
            return titleResId;
        }
    }

    public static class ShopItem extends Item {

        private Brand brand;

        public ShopItem(Brand brand) {
            super(Item.Type.RESTAURANT);
            this.brand = brand;
        }

        public Brand getBrand() {
            return brand;
        }

        @Override
        public boolean equals(Object o) {
            // Equal when both wrap equal brands or both brands are null; hashCode follows the
            // brand's hash, with 0 for null.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ShopItem shopItem = (ShopItem) o;

            return brand != null ? brand.equals(shopItem.brand) : shopItem.brand == null;
        }

        @Override
        public int hashCode() {
            return brand != null ? brand.hashCode() : 0;
        }
    }

    public static class EssentialItem extends Item {

        private Brand brand;
        private String imageUrl;

        public EssentialItem(Brand brand, String url) {
            super(Item.Type.ESSENTIAL);
            this.brand = brand;
            this.imageUrl = url;
        }

        public Brand getBrand() {
            return brand;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    public static class BannerItem extends Item implements IBanner {

        private Banner banner;

        /**
         * Private, so only code inside this adapter class, here BannerListItem, can create one.
         */
        private BannerItem(Banner banner) {
            super(Item.Type.BANNER);
            this.banner = banner;
        }

        @Override
        public Banner getBanner() {
            return banner;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BannerItem that = (BannerItem) o;

            return banner != null ? banner.equals(that.banner) : that.banner == null;
        }
    }

    public static class BannerListItem extends Item {

        /**
         * Filled once in the constructor, with one BannerItem per banner in the same order;
         * getItems returns this same list.
         */
        protected List<Item> items = new ArrayList<>();

        public BannerListItem(List<Banner> banners) {
            super(Item.Type.BANNER_LIST);
            // banners must not be null, since the loop would throw NullPointerException; an empty
            // list gives a row with no banners.
            for (Banner banner : banners) {
                items.add(new BannerItem(banner));
            }
        }

        public List<Item> getItems() {
            return items;
        }
    }

    /**
     * Combines the banner, restaurant and essential click callbacks, so one object such as
     * HabitatShopFragment can serve every holder.
     */
    public interface Listener extends HorizontalListViewListener, FoodShopViewHolder.OnRestaurantClickListener,
            HabitatEssentialViewHolder.OnEssentialClickListener {}
}
