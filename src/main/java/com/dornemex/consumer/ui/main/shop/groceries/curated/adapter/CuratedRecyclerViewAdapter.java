/*
 * Drives a RecyclerView built from a mixed list of Item subclasses, where each item's integer type
 * selects both the holder made in onCreateViewHolder and the cast and bind done in onBind. The
 * type codes are 0 header, 1 traits, 2 last ordered, 3 featured store, 5 all stores, 6 reorder and
 * 7 search, while type 4 marks the department entries nested inside a featured store item.
 * Listeners are injected through setters and passed to holders at creation or bind time. Items
 * also carry row state, a horizontal scroll offset and a selected pager page, which the two nested
 * listener classes write into whichever Item they are attached to.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.adapter;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedAllStoreViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedFeatureStoreViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedHeaderViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedLastOrderedViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedTraitsViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.ReorderViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.SearchViewHolder;
import com.dornemex.core.data.model.Banner;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.StoreDealCache;

import java.util.ArrayList;
import java.util.List;

public class CuratedRecyclerViewAdapter extends BaseRecyclerViewAdapter<CuratedRecyclerViewAdapter.Item> {

    private CuratedHeaderViewHolder.Listener headerListener;
    private CuratedAllStoreViewHolder.Listener allStoreListener;
    private CuratedFeatureStoreViewHolder.Listener featureStoreListener;
    private CuratedLastOrderedViewHolder.Listener lastOrderedListener;
    private boolean lastOrderedItem = false;
    private ReorderViewHolder.Listener reorderListener;
    private SearchViewHolder.Listener searchListener;
    /**
     * One instance is passed to every featured-store holder this adapter creates, so they all
     * share it.
     */
    private final SparseIntArray viewPool = new SparseIntArray();

    public void setListener(CuratedLastOrderedViewHolder.Listener lastOrderedListener) {
        this.lastOrderedListener = lastOrderedListener;
    }

    public void setCuratedHeaderListener(CuratedHeaderViewHolder.Listener headerListener) {
        this.headerListener = headerListener;
    }

    public void setCuratedAllStoreListener(CuratedAllStoreViewHolder.Listener listener) {
        this.allStoreListener = listener;
    }

    public void setFeatureStoreListener(CuratedFeatureStoreViewHolder.Listener listener) {
        this.featureStoreListener = listener;
    }

    public void setReorderListener(ReorderViewHolder.Listener listener) {
        this.reorderListener = listener;
    }

    public void setSearchListener(SearchViewHolder.Listener listener) {
        this.searchListener = listener;
    }

    /**
     * A single listener is passed to every traits holder; it reads the tapped item back from the
     * view's tag.
     */
    private View.OnClickListener traitClickListener = view -> switchToTraitStores(view);

    private static void switchToTraitStores(View v) {
        if (v.getContext() instanceof MainActivity) {
            // The view's tag must hold a TraitItem; the switch happens only when the view's
            // context is MainActivity.
            TraitItem item = (TraitItem) v.getTag();
            ((MainActivity) v.getContext()).switchToAllStoresWithTrait(item.getBrandTraits());
        }
    }

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        Item data = getItem(position);
        // The switch is on the holder's type, and each case casts the item to the class whose
        // constructor sets that type, so type codes and item classes must stay in step.
        switch (holder.getItemViewType()) {
            case Item.TYPE_HEADER:
                ((CuratedHeaderViewHolder) holder).bind((HeaderItem) data, headerListener);
                break;
            case 2:
                ((CuratedLastOrderedViewHolder) holder).bind((LastOrderItem) data, lastOrderedListener);
                break;
            case 3:
                FeatureStoreItem item = (FeatureStoreItem) data;
                ((CuratedFeatureStoreViewHolder) holder).bind(item.getItems(), item.getBrand());
                break;
            case 5:
                ((CuratedAllStoreViewHolder) holder).bind((AllStoreItem) data, allStoreListener);
                break;
            case Item.TYPE_REORDER:
                ((ReorderViewHolder) holder).bind((ReorderItem) data, reorderListener);
                break;
            case Item.TYPE_SEARCH:
                ((SearchViewHolder) holder).bind((SearchItem) data);
                break;
            // Type 1 and any type not listed here are bound as traits.
            case 1:
            default:
                TraitItem traitItem = (TraitItem) data;
                ((CuratedTraitsViewHolder) holder).bind(traitItem);
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case Item.TYPE_HEADER:
                return CuratedHeaderViewHolder.newInstance(parent);
            case 5:
                return CuratedAllStoreViewHolder.newInstance(parent);
            case 1:
                return CuratedTraitsViewHolder.newInstance(parent, traitClickListener);
            case 3:
                // Featured-store holders also receive the shared viewPool and the featured-store
                // listener at creation, while most other listeners are passed in onBind.
                return new CuratedFeatureStoreViewHolder(parent, viewPool, featureStoreListener);
            case 2:
                return CuratedLastOrderedViewHolder.newInstance(parent);
            case Item.TYPE_REORDER:
                return new ReorderViewHolder(parent);
            case Item.TYPE_SEARCH:
                return new SearchViewHolder(parent, searchListener);
            default:
                // Unknown view types fall back to a traits holder, matching the default case in
                // onBind.
                return CuratedTraitsViewHolder.newInstance(parent, traitClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry must be non-null, because the type is read from it directly.
        return getItem(position).getType();
    }

    public boolean hasLastOrderedItem() {
        return lastOrderedItem;
    }

    public void setLastOrderedItem(boolean lastOrderedItem) {
        // Only stored here for callers to read back through hasLastOrderedItem; the adapter itself
        // does not use the flag.
        this.lastOrderedItem = lastOrderedItem;
    }

    /**
     * Groups a brand, a product count, the products and their deal cache for one product list.
     */
    public static class ProductListData {
        private final Brand brand;
        private final int numProducts;
        private final List<Product> productList;
        private final StoreDealCache storeDealCache;

        public ProductListData(Brand brand, int numProducts, List<Product> productList, StoreDealCache storeDealCache) {
            this.brand = brand;
            this.numProducts = numProducts;
            this.productList = productList;
            this.storeDealCache = storeDealCache;
        }

        public Brand getBrand() {
            return brand;
        }

        public int getNumProducts() {
            return numProducts;
        }

        public List<Product> getProductList() {
            return productList;
        }

        public StoreDealCache getStoreDealCache() {
            return storeDealCache;
        }
    }

    public static class ReorderItem extends Item {
        /**
         * Holds the order handed to the reorder holder when it is bound.
         */
        private Order order = null;

        public ReorderItem(Order order) {
            super(TYPE_REORDER);
            this.order = order;
        }

        public Order getOrder() {
            return order;
        }
    }

    public static class AllStoreItem extends Item {

        private final List<Brand> brandList;

        public AllStoreItem(List<Brand> brandList) {
            super(5);
            this.brandList = brandList;
        }

        public List<Brand> getBrandList() {
            return brandList;
        }
    }

    public static class FeatureStoreItem extends Item {

        private final List<Item> items = new ArrayList<>();
        private final Brand brand;

        public FeatureStoreItem(Brand brand) {
            super(3);
            this.brand = brand;
            // Runs after brand is assigned, because populateDepartments reads it through getBrand.
            populateDepartments(brand);
        }

        private void populateDepartments(Brand brand) {
            items.clear();
            // Adds one department entry per department of the brand, in the brand's order.
            for (Department department : brand.getDepartments()) {
                items.add(new DepartmentItem(getBrand(), department));
            }
        }

        public List<Item> getItems() {
            return items;
        }

        public Brand getBrand() {
            return brand;
        }
    }

    public static class DepartmentItem extends Item {

        private final Department department;
        private final Brand brand;

        /**
         * Private constructor, so only FeatureStoreItem within this class builds department
         * entries.
         */
        private DepartmentItem(Brand brand, Department department) {
            super(TYPE_DEPARTMENT);
            this.department = department;
            this.brand = brand;
        }

        public Department getDepartment() {
            return department;
        }

        public Brand getBrand() {
            return brand;
        }
    }

    public static class LastOrderItem extends Item {
        public LastOrderItem(ProductListData productListData) {
            super(2);
            productListData2 = productListData;
        }

        private ProductListData productListData2;

        /**
         * Returns the data passed to the constructor rather than the base-class field that
         * setProductListData writes.
         */
        @Override
        public ProductListData getProductListData() {
            return productListData2;
        }
    }

    public static class TraitItem extends Item {
        private final List<Brand> brandList;
        private final Brand.BrandTraits brandTraits;

        public TraitItem(final Brand.BrandTraits brandTraits, List<Brand> brandList) {
            super(1);
            this.brandList = brandList;
            this.brandTraits = brandTraits;
        }

        public List<Brand> getBrandList() {
            return brandList;
        }

        public Brand.BrandTraits getBrandTraits() {
            return brandTraits;
        }
    }

    public static class HeaderItem extends Item {
        private final List<Banner> bannerList;
        private final Order order;

        public HeaderItem(List<Banner> bannerList, Order order) {
            super(TYPE_HEADER);
            this.bannerList = bannerList;
            this.order = order;
        }

        public List<Banner> getBannerList() {
            return bannerList;
        }

        public Order getOrder() {
            return order;
        }
    }

    public static class SearchItem extends Item {
        public SearchItem() {
            super(TYPE_SEARCH);
        }
    }

    /**
     * The type is fixed at construction and is what getItemViewType reports; the other fields are
     * row state and data that stay with the item across rebinds.
     */
    public static abstract class Item {
        private int recyclerViewScrollPosition;
        private int pagerSelectedPosition;
        private int type;
        private ProductListData productListData;

        public static final int TYPE_HEADER = 0;
        public static final int TYPE_DEPARTMENT = 4;
        public static final int TYPE_REORDER = 6;
        public static final int TYPE_SEARCH = 7;

        public Item(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public int getRecyclerViewScrollPosition() {
            return recyclerViewScrollPosition;
        }

        public void setRecyclerViewScrollPosition(int recyclerViewPosition) {
            this.recyclerViewScrollPosition = recyclerViewPosition;
        }

        public int getPagerSelectedPosition() {
            return pagerSelectedPosition;
        }

        /**
         * Private, but still callable by CuratedOnPageChangeListener because both are nested in
         * the same outer class.
         */
        private void setPagerSelectedPosition(int pagerSelectedPosition) {
            this.pagerSelectedPosition = pagerSelectedPosition;
        }

        public ProductListData getProductListData() {
            return productListData;
        }

        public void setProductListData(ProductListData productListData) {
            this.productListData = productListData;
        }
    }

    public static class CuratedRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

        Item item;

        public void setData(Item item) {
            this.item = item;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (item == null) {
                return;
            }

            // The offset adds up dx from each scroll event and is kept at 0 or above; for example,
            // 30 plus dx -50 is stored as 0.
            item.setRecyclerViewScrollPosition(Math.max(0,
                    item.getRecyclerViewScrollPosition() + dx));
        }
    }

    public static class CuratedOnPageChangeListener implements ViewPager.OnPageChangeListener {

        Item item;

        public void setData(Item item) {
            this.item = item;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pagePosition) {
            if (item == null) {
                return;
            }

            // Only the selected page index is stored; the page scroll callbacks above are left
            // empty.
            item.setPagerSelectedPosition(pagePosition);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
