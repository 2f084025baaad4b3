/*
 * Drives the sectioned food shop list. Callers build a list of Item subclasses and pass it to
 * setItemsByDiffUtil, which diffs it against the current list with FoodShopListDiffCallback. Each
 * Item carries an int type that getItemViewType returns; onCreateViewHolder maps that type to a
 * holder class, and onBind casts the item back to the matching subclass, so the type constant, the
 * holder and the subclass must agree. The banner, category and favorite section holders share one
 * SparseIntArray owned by the adapter, which clearOffsetMap empties. All holders report back
 * through a single Listener.
 */
package com.dornemex.consumer.ui.main.shop.food.adapter;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.StringRes;

import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.banner.HorizontalListViewListener;
import com.dornemex.consumer.ui.banner.IBanner;
import com.dornemex.consumer.ui.main.shop.food.FoodShopListDiffCallback;
import com.dornemex.consumer.ui.main.shop.food.holder.AddressViewHolder;
import com.dornemex.consumer.ui.main.shop.food.holder.BannerListViewHolder;
import com.dornemex.consumer.ui.main.shop.food.holder.EmptyViewHolder;
import com.dornemex.consumer.ui.main.shop.food.holder.FoodCategoryListViewHolder;
import com.dornemex.consumer.ui.main.shop.food.holder.FoodFavoriteListViewHolder;
import com.dornemex.consumer.ui.main.shop.food.holder.FoodLoadMoreViewHolder;
import com.dornemex.consumer.ui.main.shop.food.holder.FoodSearchViewHolder;
import com.dornemex.consumer.ui.main.shop.food.holder.FoodSectionHeaderViewHolder;
import com.dornemex.consumer.ui.main.shop.food.holder.FoodShopViewHolder;
import com.dornemex.consumer.view.LoadMoreFooter;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Banner;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class FoodShopListAdapter extends BaseRecyclerViewAdapter<FoodShopListAdapter.Item> {

    /**
     * One listener instance is passed to every holder that reacts to taps.
     */
    private final Listener listener;

    /**
     * Created once and passed by reference to the banner, category and favorite section holders,
     * so they all read and write the same map.
     */
    private SparseIntArray offsetMap;

    public FoodShopListAdapter(Listener listener) {
        super();
        this.listener = listener;
        this.offsetMap = new SparseIntArray();
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder;
        // Types without a case here, such as Item.Type.CATEGORY, fall through to the shop holder.
        switch (viewType) {
            case Item.Type.TITLE:
                holder = new FoodSectionHeaderViewHolder(parent);
                break;
            case Item.Type.BANNER_SECTION:
                holder = new BannerListViewHolder(parent, offsetMap, listener);
                break;
            case Item.Type.CATEGORY_SECTION:
                holder = new FoodCategoryListViewHolder(parent, offsetMap, listener);
                break;
            case Item.Type.FAVORITE_SECTION:
                holder = new FoodFavoriteListViewHolder(parent, offsetMap, listener);
                break;
            case Item.Type.SHOP:
                holder = new FoodShopViewHolder(parent, listener);
                break;
            case Item.Type.FOOTER:
                holder = new FoodLoadMoreViewHolder(parent, listener);
                break;
            case Item.Type.ADDRESS_SECTION:
                holder = new AddressViewHolder(parent, listener);
                break;
            case Item.Type.SEARCH:
                holder = new FoodSearchViewHolder(parent, listener);
                break;
            case Item.Type.EMPTY_SECTION:
                holder = new EmptyViewHolder(parent);
                break;
            default:
                holder = new FoodShopViewHolder(parent, listener);

        }

        return holder;
    }

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        // Switches on the holder's own view type rather than re-reading the item, so each cast
        // below matches the holder class built in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case Item.Type.TITLE:
                ((FoodSectionHeaderViewHolder) holder).bind((TitleItem) getItem(position));
                break;

            case Item.Type.BANNER_SECTION:
                ((BannerListViewHolder) holder).bind(((MultipleBannerItem) getItem(position)).getItems());
                break;

            case Item.Type.CATEGORY_SECTION:
                ((FoodCategoryListViewHolder) holder).bind(((MultipleCategoryItem) getItem(position)).getItems());
                break;

            case Item.Type.FAVORITE_SECTION:
                ((FoodFavoriteListViewHolder) holder).bind(((MultipleShopItem) getItem(position)).getItems());
                break;

            case Item.Type.SHOP:
                ((FoodShopViewHolder) holder).bind((ShopItem) getItem(position));
                break;
            case Item.Type.FOOTER:
                ((FoodLoadMoreViewHolder) holder).bind(((FooterItem) getItem(position)).getLoadMoreFooter());
                break;
            case Item.Type.ADDRESS_SECTION:
                ((AddressViewHolder) holder).bind((AddressItem) getItem(position));
                break;
            case Item.Type.SEARCH:
                ((FoodSearchViewHolder) holder).bind(null);
                break;
            case Item.Type.EMPTY_SECTION:
                ((EmptyViewHolder) holder).bind(null);
                break;
            default:
                ((FoodShopViewHolder) holder).bind((ShopItem) getItem(position));

        }
    }

    @Override
    public int getItemViewType(int position) {
        Item item = getItem(position);
        // A null item is treated as a shop row, so it gets a FoodShopViewHolder.
        return item != null ? item.getType() : Item.Type.SHOP;
    }

    public void setItemsByDiffUtil(List<Item> items) {
        // A new diff callback is created for every update and passed to the base class's
        // diff-based update.
        super.setItemsByDiffUtil(items, new FoodShopListDiffCallback());
    }

    public void clearOffsetMap() {
        // Empties the map in place; the holders keep a reference to this same instance, so they
        // see the cleared state at once.
        offsetMap.clear();
    }

    /**
     * Gathers every callback the holders use, so one implementation serves the whole list;
     * onShopClick is redeclared from the shop holder's listener.
     */
    public interface Listener extends HorizontalListViewListener, FoodShopViewHolder.OnShopClickListener {
        void onSearchClick();

        void onClickAddressSection();

        void onClickDeliveryType();

        void onFooterClick();

        void onCategoryClick(Tag category);

        @Override
        void onShopClick(Brand brand);
    }

    /**
     * Base for every row model; subclasses set type in their constructors, and getItemViewType
     * returns it unchanged.
     */
    public static abstract class Item {

        protected int type;

        public int getType() {
            return type;
        }

        /**
         * View type constants; CATEGORY marks a child of a category section and has no case of its
         * own in onCreateViewHolder.
         */
        public class Type {
            public static final int TITLE = 0;
            public static final int FOOTER = 1;
            public static final int SHOP = 2;
            public static final int BANNER_SECTION = 3;
            public static final int ADDRESS_SECTION = 4;
            public static final int FAVORITE_SECTION = 5;
            public static final int CATEGORY = 6;
            public static final int CATEGORY_SECTION = 7;
            public static final int EMPTY_SECTION = 8;
            public static final int SEARCH = 9;
        }
    }

    public static class TitleItem extends Item {
        @StringRes
        private int resId;

        public TitleItem(@StringRes int resId) {
            this.type = Type.TITLE;
            this.resId = resId;
        }

        @StringRes
        public int getResId() {
            return resId;
        }

        @Override
        public boolean equals(Object o) {
            // Two titles are equal when they point at the same string resource.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final TitleItem ti = (TitleItem) o;

            return resId == ti.resId;

        }
    }

    public static class SearchItem extends Item {
        /**
         * Overrides getType instead of setting the field, so the result is SEARCH whatever the
         * field holds.
         */
        @Override
        public int getType() {
            return Item.Type.SEARCH;
        }
    }

    public static class FooterItem extends Item {

        /**
         * Each footer owns a fresh LoadMoreFooter created with it, which onBind hands to the
         * load-more holder.
         */
        private LoadMoreFooter loadMoreFooter;

        public FooterItem() {
            this.type = Type.FOOTER;
            this.loadMoreFooter = new LoadMoreFooter();
        }

        public LoadMoreFooter getLoadMoreFooter() {
            return loadMoreFooter;
        }

    }

    public static class ShopItem extends Item {

        private Brand brand;
        /**
         * Starts false; only setAnimated changes it.
         */
        private boolean animated = false;
        private boolean asap;
        private ShippingMode shippingMode;

        public ShopItem(Brand brand, boolean asap, ShippingMode shippingMode) {
            this.type = Type.SHOP;
            this.brand = brand;
            this.asap = asap;
            this.shippingMode = shippingMode;
        }

        public Brand getBrand() {
            return brand;
        }

        public void setAnimated(boolean animated) {
            this.animated = animated;
        }

        public boolean isAnimated() {
            return animated;
        }

        public boolean isASAP() {
            return asap;
        }

        public ShippingMode getShippingMode() {
            return shippingMode;
        }

        @Override
        public boolean equals(Object o) {
            // Equality and hash depend on the brand alone, so two items for the same brand count
            // as equal even with different asap, shipping mode or animation flags.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final ShopItem ti = (ShopItem) o;

            return brand != null ? brand.equals(ti.brand) : ti.brand == null;

        }

        @Override
        public int hashCode() {
            return brand != null ? brand.hashCode() : 0;
        }

    }

    /**
     * Wraps a list of keys as child Items for one section. The private constructor limits
     * subclasses to classes nested in this adapter. The field initializer runs before the
     * constructor body, so items is an empty list when initItems is called. initItems runs before
     * any subclass constructor body, so subclass fields are still unset at that point.
     */
    public static abstract class MultipleItem<T> extends Item {
        protected List<Item> items = new ArrayList<>();

        private MultipleItem(List<T> keys) {
            initItems(keys);
        }

        protected abstract void initItems(List<T> keys);

        public List<Item> getItems() {
            return items;
        }

        @Override
        public boolean equals(Object o) {
            // Sections are equal when their child lists are equal element by element, using each
            // child's equals.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MultipleItem<?> that = (MultipleItem<?>) o;

            return items != null ? items.equals(that.items) : that.items == null;

        }
    }

    public static class MultipleShopItem extends MultipleItem<Brand> {
        /**
         * Builds its ShopItems in its own constructor instead of in initItems. initItems runs
         * inside super(keys) before asap and shippingMode are assigned, so items added there would
         * get false and null.
         */
        boolean asap;
        private ShippingMode shippingMode;

        public MultipleShopItem(List<Brand> keys, boolean asap, ShippingMode shippingMode) {
            super(keys);
            this.type = Type.FAVORITE_SECTION;
            this.asap = asap;
            this.shippingMode = shippingMode;
            // Runs after the flags are set, so each child ShopItem copies this section's asap and
            // shipping mode; for example, three brands with asap true give three ShopItems with
            // asap true.
            addShopItems(keys);

        }

        private void addShopItems(List<Brand> items) {
            for (Brand item : items) {
                this.items.add(new ShopItem(item, asap, shippingMode));
            }
        }

        @Override
        protected void initItems(List<Brand> keys) {

        }
    }

    public static class CategoryItem extends Item {
        private Tag tag;

        /**
         * Private, so only code in this adapter creates category children.
         */
        private CategoryItem(Tag tag) {
            this.type = Type.CATEGORY;
            this.tag = tag;
        }

        public Tag getTag() {
            return tag;
        }

        @Override
        public boolean equals(Object o) {
            // Compares the tags by display title and image URL, not by Tag equality; a null tag on
            // the other item makes them unequal.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final CategoryItem ti = (CategoryItem) o;

            if (ti.tag == null || !tag.getDisplayTitle().equals(ti.tag.getDisplayTitle())) {
                return false;
            }
            return tag.getImageUrl() != null ? tag.getImageUrl().equals(ti.tag.getImageUrl()) : ti.tag.getImageUrl() == null;
        }
    }

    public static class MultipleCategoryItem extends MultipleItem<Tag> {
        public MultipleCategoryItem(List<Tag> keys) {
            super(keys);
            this.type = Type.CATEGORY_SECTION;
        }

        @Override
        protected void initItems(List<Tag> keys) {
            // Clears first, then wraps each tag in a CategoryItem in list order.
            items.clear();
            for (Tag key : keys) {
                this.items.add(new CategoryItem(key));
            }
        }
    }

    public static class AddressItem extends Item {

        private String deliveryType;

        public AddressItem(String deliveryType) {
            this.type = Type.ADDRESS_SECTION;
            this.deliveryType = deliveryType;
        }

        public String getDeliveryType() {
            return deliveryType;
        }

        @Override
        public boolean equals(Object o) {
            // Equal when the delivery type strings match; two nulls count as equal.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final AddressItem ai = (AddressItem) o;

            return deliveryType != null ? deliveryType.equals(ai.deliveryType) : ai.deliveryType == null;

        }
    }

    /**
     * Child row of a banner section; it reaches the screen through the section holder's list and
     * exposes its Banner through IBanner.
     */
    public static class BannerItem extends Item implements IBanner {
        private Banner banner;

        private BannerItem(Banner banner) {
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

    public static class MultipleBannerItem extends MultipleItem<Banner> {
        public MultipleBannerItem(List<Banner> keys) {
            super(keys);
            this.type = Type.BANNER_SECTION;
        }

        @Override
        protected void initItems(List<Banner> keys) {
            // Adds one BannerItem per banner, in order, to the list created by the field
            // initializer.
            for (Banner key : keys) {
                this.items.add(new BannerItem(key));
            }
        }
    }

    public static class EmptyItem extends Item {
        /**
         * Row with no data; onBind binds it with null.
         */
        public EmptyItem() {
            this.type = Type.EMPTY_SECTION;
        }
    }
}
