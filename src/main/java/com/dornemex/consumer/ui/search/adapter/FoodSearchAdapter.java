/*
 * Builds the food search result list, where each row is an Item whose getType value picks both the
 * holder made in onCreateViewHolder and the cast used in onBind. The suggested-restaurant and
 * suggested-dish rows wrap a nested list of RestaurantItem or DishItem built from Brand or Product
 * lists. They hand that list, the shared offsetMap and the listener to a holder that shows them
 * inside one row. Dish rows read their cart quantity from cartData at bind time. The listener only
 * reaches holders through their constructors, so setListener has to run before holders are
 * created.
 */
package com.dornemex.consumer.ui.search.adapter;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.StringRes;

import com.dornemex.consumer.ui.AbstractExpandableItem;
import com.dornemex.consumer.ui.BaseExpandableRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.ExpandableViewHolder;
import com.dornemex.consumer.ui.search.FoodSearchListView;
import com.dornemex.consumer.ui.search.holder.FoodSearchDishSectionHeaderRecyclerViewHolder;
import com.dornemex.consumer.ui.search.holder.FoodSearchDishViewHolder;
import com.dornemex.consumer.ui.search.holder.FoodSearchFooterViewHolder;
import com.dornemex.consumer.ui.search.holder.FoodSearchPopularDishHolder;
import com.dornemex.consumer.ui.search.holder.FoodSearchRestaurantViewHolder;
import com.dornemex.consumer.ui.search.holder.FoodSearchSuggestedDishListViewHolder;
import com.dornemex.consumer.ui.search.holder.FoodSearchSuggestedRestaurantListViewHolder;
import com.dornemex.consumer.ui.search.holder.FoodSearchTagHolder;
import com.dornemex.consumer.ui.search.holder.FoodSearchViewMoreRecyclerViewHolder;
import com.dornemex.consumer.view.food.FoodSearchSectionHeaderRecyclerViewHolder;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class FoodSearchAdapter extends BaseExpandableRecyclerViewAdapter<FoodSearchAdapter.Item> {

    /**
     * One SparseIntArray instance is given to every suggested-restaurant and suggested-dish list
     * holder. This adapter only clears it; the keys and values are set by those holders.
     */
    private SparseIntArray offsetMap = new SparseIntArray();
    private FoodSearchListView.Listener listener;
    /**
     * May stay null; dish rows then show a quantity of 0.
     */
    private CartData cartData;

    /**
     * Unknown view types return null. Only the two suggested-list holders get offsetMap. The
     * view-more holder gets this adapter plus the listener, and the dish header gets the listener.
     */
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case Item.TYPE_SUGGESTED_RESTAURANTS:
                return new FoodSearchSuggestedRestaurantListViewHolder(parent, offsetMap, listener);
            case Item.TYPE_SUGGESTED_DISHES:
                return new FoodSearchSuggestedDishListViewHolder(parent, offsetMap, listener);
            case Item.TYPE_POPULAR_DISH:
                return new FoodSearchPopularDishHolder(parent);
            case Item.TYPE_DISH:
                return new FoodSearchDishViewHolder(parent);
            case Item.TYPE_RESTAURANT:
                return new FoodSearchRestaurantViewHolder(parent);
            case Item.TYPE_SECTION_HEADER:
                return new FoodSearchSectionHeaderRecyclerViewHolder(parent);
            case Item.TYPE_VIEW_MORE:
                return new FoodSearchViewMoreRecyclerViewHolder<>(parent, this, listener);
            case Item.TYPE_FOOTER:
                return new FoodSearchFooterViewHolder(parent);
            case Item.TYPE_DISH_HEADER:
                return new FoodSearchDishSectionHeaderRecyclerViewHolder(parent, listener);
            case Item.TYPE_TAG:
                return new FoodSearchTagHolder(parent);
            default:
                return null;
        }
    }

    /**
     * Each case casts the item to the class that matches its type constant, so an Item whose
     * getType disagrees with its class throws ClassCastException here.
     */
    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        FoodSearchAdapter.Item item = getItem(position);

        switch (item.getType()) {
            case FoodSearchAdapter.Item.TYPE_SUGGESTED_RESTAURANTS:
                ((FoodSearchSuggestedRestaurantListViewHolder) holder).bind(((FoodSearchAdapter.MultipleSuggestedRestaurantsItem) item).getItems());
                break;
            case FoodSearchAdapter.Item.TYPE_SUGGESTED_DISHES:
                ((FoodSearchSuggestedDishListViewHolder) holder).bind(((FoodSearchAdapter.MultipleSuggestedDishesItem) item).getItems());
                break;
            case FoodSearchAdapter.Item.TYPE_DISH:
                // The quantity is getSameItemsTotalQuantity(brand id, product id as text) only
                // when both cartData and the product's brand are non-null, else 0. For example,
                // product id 42 is passed as "42".
                Brand brand = ((FoodSearchAdapter.DishItem) item).getProduct().getBrand();
                ((FoodSearchDishViewHolder) holder).bind((FoodSearchAdapter.DishItem) item, cartData != null && brand != null ?
                        cartData.getSameItemsTotalQuantity(brand.getId(), String.valueOf(((FoodSearchAdapter.DishItem) item).getProduct().getId())) : 0);
                break;
            case FoodSearchAdapter.Item.TYPE_RESTAURANT:
                ((FoodSearchRestaurantViewHolder) holder).bind((FoodSearchAdapter.RestaurantItem) item);
                break;
            case FoodSearchAdapter.Item.TYPE_POPULAR_DISH:
                ((FoodSearchPopularDishHolder) holder).bind((PopularDishItem) item);
                break;
            case FoodSearchAdapter.Item.TYPE_SECTION_HEADER:
                ((FoodSearchSectionHeaderRecyclerViewHolder) holder).bind(((FoodSearchAdapter.HeaderItem) item).getSectionTitleRes());
                break;
            case FoodSearchAdapter.Item.TYPE_DISH_HEADER:
                ((FoodSearchDishSectionHeaderRecyclerViewHolder) holder).bind((DishHeaderItem) item);
                break;
            case FoodSearchAdapter.Item.TYPE_VIEW_MORE:
                ((FoodSearchViewMoreRecyclerViewHolder) holder).bind((ViewMoreItem) item);
                break;
            case FoodSearchAdapter.Item.TYPE_FOOTER:
                ((FoodSearchFooterViewHolder) holder).bind(((FoodSearchAdapter.FooterItem) item).getFooterRes());
                break;
            // Last case, so the missing break has no effect; any other type binds nothing.
            case Item.TYPE_TAG:
                ((FoodSearchTagHolder) holder).bind((TagItem) item);
        }
    }

    /**
     * The view type is the item's type constant, which is what onCreateViewHolder switches on.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    /**
     * The ten constants are the distinct values 1 to 10 and double as RecyclerView view types. A
     * new row kind needs an unused value and a case in both switches.
     */
    public interface Item {
        int TYPE_SUGGESTED_RESTAURANTS = 5;
        int TYPE_SUGGESTED_DISHES = 6;
        int TYPE_DISH = 8;
        int TYPE_RESTAURANT = 7;
        int TYPE_DISH_HEADER = 9;
        int TYPE_SECTION_HEADER = 2;
        int TYPE_VIEW_MORE = 10;
        int TYPE_FOOTER = 1;
        int TYPE_POPULAR_DISH = 4;
        int TYPE_TAG = 3;

        int getType();
    }

    /**
     * The private constructor limits subclasses to classes nested in FoodSearchAdapter. Child rows
     * live in items, which getItems returns directly, not a copy.
     */
    public static abstract class MultipleItem<T> implements Item {
        protected List<Item> items = new ArrayList<>();

        private MultipleItem(List<T> ts) {
            // Runs inside the super constructor, so an override executes before the subclass's own
            // fields are assigned; it can rely only on its argument and items.
            initItems(ts);
        }

        public List<Item> getItems() {
            return items;
        }

        /**
         * Two instances are equal only when they have the same runtime class and their child lists
         * are equal, which in turn uses each child's equals.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MultipleItem<?> that = (MultipleItem<?>) o;
            return items != null ? items.equals(that.items) : that.items == null;
        }

        protected abstract void initItems(List<T> ts);
    }

    /**
     * Every child RestaurantItem gets the same asap and shippingMode given to this row.
     */
    public static class MultipleSuggestedRestaurantsItem extends MultipleItem<Brand> {
        private final boolean asap;
        private final ShippingMode shippingMode;

        public MultipleSuggestedRestaurantsItem(List<Brand> brandList, boolean asap, ShippingMode shippingMode) {
            super(brandList);
            this.asap = asap;
            this.shippingMode = shippingMode;
            // One RestaurantItem per Brand, in list order; a null list throws NullPointerException
            // here rather than in the super constructor.
            addRestaurantItems(brandList);
        }

        @Override
        protected void initItems(List<Brand> brandList) {
            // Left empty: the super constructor calls this before asap and shippingMode are set,
            // so the items are added by addRestaurantItems instead.
        }

        private void addRestaurantItems(List<Brand> brandList) {
            for (Brand b : brandList) {
                items.add(new RestaurantItem(b, asap, shippingMode));
            }
        }

        @Override
        public int getType() {
            return Item.TYPE_SUGGESTED_RESTAURANTS;
        }
    }

    /**
     * Children are built in initItems during the super constructor, which works because DishItem
     * needs nothing but the Product.
     */
    public static class MultipleSuggestedDishesItem extends MultipleItem<Product> {

        public MultipleSuggestedDishesItem(List<Product> productList) {
            super(productList);
        }

        @Override
        protected void initItems(List<Product> productList) {
            for (Product p : productList) {
                items.add(new DishItem(p));
            }
        }

        @Override
        public int getType() {
            return Item.TYPE_SUGGESTED_DISHES;
        }
    }

    /**
     * A tag chip row; the id is copied from the tag once, at construction.
     */
    public static class TagItem implements Item {
        private int id;
        private final Tag tag;
        private boolean needShowTagTitle;

        public TagItem(Tag tag, boolean needShowTagTitle) {
            this.tag = tag;
            // The tag must be non-null, since getId is called on it here.
            this.id = tag.getId();
            this.needShowTagTitle = needShowTagTitle;
        }

        public Tag getTag() {
            return tag;
        }

        public int getId() {
            return id;
        }


        public boolean isNeedShowTagTitle() {
            return needShowTagTitle;
        }

        /**
         * Compares ids only, and instanceof lets subclasses match as well.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TagItem)) return false;

            TagItem tagItem = (TagItem) o;

            return id == tagItem.getId();
        }

        @Override
        public int hashCode() {
            return tag != null ? tag.hashCode() : 0;
        }

        @Override
        public int getType() {
            return Item.TYPE_TAG;
        }
    }

    /**
     * A single dish row; the product must be non-null because its id is copied in the constructor.
     */
    public static class DishItem implements Item {
        private int id;
        private final Product product;

        public DishItem(Product product) {
            this.product = product;
            this.id = product.getId();
        }

        public int getId() {
            return id;
        }

        public Product getProduct() {
            return product;
        }

        /**
         * Two dish rows are equal when their product ids match, whatever else differs in the
         * Product.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DishItem)) return false;

            DishItem dishItem = (DishItem) o;

            return id == dishItem.getId();
        }

        @Override
        public int hashCode() {
            return product != null ? product.hashCode() : 0;
        }

        @Override
        public int getType() {
            return Item.TYPE_DISH;
        }
    }

    /**
     * Equality and hash depend on brand alone, so animated, matchingText, asap and shippingMode
     * never make two rows unequal.
     */
    public static class RestaurantItem implements Item {
        private Brand brand;
        private boolean animated = false;
        /**
         * Stays null unless the four-argument constructor is used.
         */
        private String matchingText;
        private boolean asap;
        private ShippingMode shippingMode;

        public RestaurantItem(Brand brand, boolean asap, ShippingMode shippingMode) {
            this.brand = brand;
            this.asap = asap;
            this.shippingMode = shippingMode;
        }

        public RestaurantItem(Brand brand, boolean asap, String matchingText, ShippingMode shippingMode) {
            this(brand, asap, shippingMode);
            this.matchingText = matchingText;
        }

        public Brand getBrand() {
            return brand;
        }

        /**
         * The only mutable flag here; it starts false and is read back through isAnimated.
         */
        public void setAnimated(boolean animated) {
            this.animated = animated;
        }

        public boolean isAnimated() {
            return animated;
        }

        public boolean isASAP() {
            return asap;
        }

        public String getMatchingText() {
            return matchingText;
        }

        public ShippingMode getShippingMode() {
            return shippingMode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RestaurantItem that = (RestaurantItem) o;

            return brand != null ? brand.equals(that.brand) : that.brand == null;
        }

        @Override
        public int hashCode() {
            return brand != null ? brand.hashCode() : 0;
        }

        @Override
        public int getType() {
            return Item.TYPE_RESTAURANT;
        }
    }

    /**
     * Equality and hash are the string resource id, so two headers with the same title resource
     * are equal.
     */
    public static class HeaderItem implements Item {
        @StringRes
        private final int sectionTitleRes;

        public HeaderItem(@StringRes int sectionTitleRes) {
            this.sectionTitleRes = sectionTitleRes;
        }

        @StringRes
        public int getSectionTitleRes() {
            return sectionTitleRes;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof HeaderItem)) return false;

            HeaderItem that = (HeaderItem) o;

            return sectionTitleRes == that.getSectionTitleRes();
        }

        @Override
        public int hashCode() {
            return sectionTitleRes;
        }

        @Override
        public int getType() {
            return Item.TYPE_SECTION_HEADER;
        }
    }

    /**
     * Equality and hash come from brand; two headers with null brands are equal.
     */
    public static class DishHeaderItem implements Item {
        private Brand brand;

        public DishHeaderItem(Brand brand) {
            this.brand = brand;
        }

        public Brand getBrand() {
            return brand;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DishHeaderItem)) return false;

            DishHeaderItem that = (DishHeaderItem) o;

            return brand != null ? brand.equals(that.brand) : that.brand == null;
        }

        @Override
        public int hashCode() {
            return brand != null ? brand.hashCode() : 0;
        }

        @Override
        public int getType() {
            return Item.TYPE_DISH_HEADER;
        }
    }

    /**
     * An expandable row whose children are DishItems through AbstractExpandableItem. It declares
     * no equals of its own, so equality comes from that base class or Object.
     */
    public static class ViewMoreItem extends AbstractExpandableItem<ExpandableViewHolder, DishItem> implements Item {
        private Brand brand;
        private int storeRank;

        public ViewMoreItem(Brand brand, int storeRank) {
            this.brand = brand;
            this.storeRank = storeRank;
        }

        public int getStoreRank() {
            return storeRank;
        }

        public Brand getBrand() {
            return brand;
        }

        @Override
        public int getType() {
            return Item.TYPE_VIEW_MORE;
        }
    }

    /**
     * Holds a string resource id that onBind passes to the footer holder.
     */
    public static class FooterItem implements Item {
        @StringRes
        private final int footerRes;

        public FooterItem(@StringRes int footerRes) {
            this.footerRes = footerRes;
        }

        public int getFooterRes() {
            return footerRes;
        }

        @Override
        public int getType() {
            return Item.TYPE_FOOTER;
        }
    }

    /**
     * Holds only a name and declares no equals, so two instances are equal only when they are the
     * same object.
     */
    public static class PopularDishItem implements Item {
        private final String dishName;

        public PopularDishItem(String dishName) {
            this.dishName = dishName;
        }

        public String getDishName() {
            return dishName;
        }

        @Override
        public int getType() {
            return Item.TYPE_POPULAR_DISH;
        }
    }

    /**
     * Clears the one shared instance in place, so holders that already hold it see it empty.
     */
    public void clearOffsetMap() {
        offsetMap.clear();
    }

    /**
     * Does not notify the list, so rows already bound keep their old quantity until they are bound
     * again.
     */
    public void setCartData(CartData cartData) {
        this.cartData = cartData;
    }

    /**
     * Affects only holders created after this call, since onBind never passes the listener.
     */
    public void setListener(FoodSearchListView.Listener listener) {
        this.listener = listener;
    }
}
