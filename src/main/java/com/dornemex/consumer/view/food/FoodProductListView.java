/*
 * Shows a store's food menu as a paged, pull-to-refresh RecyclerView inside a FrameLayout. The
 * host pushes state through the setters (brand, menu, cart, loyalty, voucher, feature flags), then
 * passes each page to setProducts. buildItems turns that page into typed ListItems: optional promo
 * rows, a section header, products and a brand-info row. setItems appends them to
 * ProductListAdapter and keeps one reused load-more footer last. Taps, load-more and
 * pull-to-refresh go back to the host through Listener. When recording is enabled, ids of fully
 * visible products are collected on scroll idle and after each page. buildItems reads the setters'
 * fields when it runs, so they must be set before the page they should affect.
 */
package com.dornemex.consumer.view.food;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.FoodShopMenu;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.RecyclerViewLoadMoreListener;
import com.dornemex.consumer.ui.main.shop.food.FoodShopInfoActivity;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.consumer.view.IncrementalSpendingView;
import com.dornemex.consumer.view.LoadMoreFooter;
import com.dornemex.consumer.view.LoadMoreRecyclerViewHolder;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Category;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Implements OnRefreshListener so that a swipe gesture on swipeRefreshLayout reaches onRefresh,
 * which forwards it to the host.
 */
public class FoodProductListView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tag for the log line written when a visible position falls outside the adapter's item list.
     */
    private static final String TAG = FoodProductListView.class.getSimpleName();

    private Listener listener;
    /**
     * Handed to each loyalty view holder when it is created, so holders created before this is set
     * keep the earlier value.
     */
    private Function1<Boolean, Unit> unlockRewardListener;

    @BindView(R.id.swipe_refresh_layout) AdvanceSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.food_list) RecyclerView recyclerView;

    /**
     * One footer instance for the whole list; setItems and startRefresh remove it and append it
     * again so it stays after every page.
     */
    private final LoadMoreItem loadMoreItem = new LoadMoreItem();
    private final ProductListAdapter adapter = new ProductListAdapter();
    /**
     * Assigned in the constructor and used both to attach to recyclerView and to read fully
     * visible positions.
     */
    private final LinearLayoutManager layoutManager;
    /**
     * Read from index 0 of the FoodShopHeaderView styleable; when true, buildItems never adds the
     * group-order row.
     */
    private boolean styledFlag;

    private Brand brand;
    private FoodShopMenu foodShopMenu;
    /**
     * Given to the loyalty view holder when it is created, as with unlockRewardListener.
     */
    private Function2<Double, Double, Unit> multiplierListener;

    @BindView(R.id.empty_replacement) View emptyView;
    @BindView(R.id.empty_replacement_iv) ImageView emptyIv;
    @BindView(R.id.empty_replacement_title) TextView emptyTitle;
    @BindView(R.id.empty_replacement_content) TextView emptyContent;

    private BrandInfoItem brandInfoItem;
    /**
     * Stays null until setCartData receives a non-null value; the click handler reads quantity and
     * notes from it.
     */
    private volatile CartData cartData;
    /**
     * Off by default; enableRecordVisibleProductIds turns it on and nothing here turns it off
     * again.
     */
    private boolean shouldRecordVisibleIds;
    private boolean sharedCartEnabled;
    /**
     * Defaults to true, so the loyalty row appears unless setLoyaltyEnable(false) runs before the
     * page is built.
     */
    private boolean loyaltyEnabled = true;
    private DiningVoucher diningVoucher;

    private LoyaltySpending loyaltySpending;

    /**
     * Pages to load are counted by the base listener; clearItems and a page-1 startRefresh call
     * resetPage so counting starts over.
     */
    private final RecyclerViewLoadMoreListener loadMoreListener = new RecyclerViewLoadMoreListener() {

        @Override
        public void onLoadMore(int page) {
            if (listener != null) {
                listener.onLoadMore(page);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Records only when scrolling stops, so ids are not collected for rows that merely
            // pass by.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recordVisibleProductIds((LinearLayoutManager) recyclerView.getLayoutManager());
            }
        }
    };

    /**
     * Holds product ids as strings, so repeated sightings add nothing; ids pile up across pages
     * until clearVisibleProductIds.
     */
    private final HashSet<String> visibleProductIds = new HashSet<>();

    /**
     * Chooses the action from the tapped row's view type; footer type 1 acts only when nothing
     * more can load, and type 9 falls to default and does nothing.
     */
    private final BaseRecyclerViewAdapter.OnClickListener itemClickListener = new BaseRecyclerViewAdapter.OnClickListener() {
        @Override
        public void onClick(int position) {
            // A position with no item is ignored.
            ListItem item = (ListItem) adapter.getItem(position);
            if (item == null) {
                return;
            }
            switch (item.getViewType()) {
                case 2: {
                    // Quantity and note come from this view's cartData, the totals from
                    // CartManager's cart, and the category and rank from foodShopMenu; each
                    // missing source leaves its zero or null default.
                    Product product = ((ProductItem) item).getProduct();
                    String itemNote = null;
                    int quantity = 0;
                    if (cartData != null) {
                        // Unlike onBind, this always uses the plain per-item quantity, whatever
                        // the session type.
                        quantity = cartData.getItemQuantity(String.valueOf(product.getId()));
                        itemNote = cartData.getItemNotes(String.valueOf(product.getId()));
                    }
                    CartManager cartManager = CartManager.getInstance();
                    int totalQuantity = 0;
                    if (cartManager != null && cartManager.getCartData() != null) {
                        totalQuantity = cartManager.getCartData().getTotalItemsQuantity();
                    }
                    float cartAmount = 0;
                    if (cartManager != null && cartManager.getCartData() != null) {
                        // The cart total is computed with the session's membership flag, so it
                        // follows the price the user sees.
                        cartAmount = cartManager.getCartData().getLocalTotalPrice(Session.getInstance().isDornemexMember());
                    }
                    // Without a menu the pair is (null, 0), so category id and name go out as
                    // empty strings and rank as 0.
                    Pair<Category, Integer> productPosition = Pair.create(null, 0);
                    if (foodShopMenu != null) {
                        productPosition = foodShopMenu.getProductCategoryAndRankPair(product);
                    }

                    Category category = productPosition.first;
                    TrackingData trackingData = new TrackingData.TrackingDataBuilder()
                        .setEventCategory("Store Page")
                        .setPreviousView("Store Page")
                        .setCurrentView("Product Details")
                        .setPreviousUnits(totalQuantity)
                        .setPreviousCartAmount(cartAmount)
                        .setCategoryId(category != null ? category.getId() : "")
                        .setCategoryName(category != null ? category.getTitle() : "")
                        .setBrand(brand)
                        .setProduct(product)
                        .setProductRank(productPosition.second)
                        .build();
                    if (listener != null) {
                        listener.onItemClick(brand, product, quantity, itemNote, trackingData);
                    }
                    break;
                }
                case 1:
                    // Tapping the footer when paging has ended scrolls back to the top; in any
                    // other state the tap does nothing.
                    if (((LoadMoreItem) item).getFooter().getStatus()
                        == LoadMoreFooter.Status.STATUS_NO_MORE) {
                        scrollToTop();
                    }
                    break;
                case 4: {
                    // Brand-info rows open the shop info screen, which needs a brand to build its
                    // intent and its tracking data.
                    if (brand == null) {
                        return;
                    }
                    TrackManager manager = new TrackManager();
                    PropertyData propertyData = new PropertyData();
                    propertyData.putCategory("Food Store Page");
                    propertyData.putLabel(brand.getSlug());
                    // Tracking records the title of the delivery mode chosen from the brand's
                    // shipping modes.
                    propertyData.putShippingMode(ShippingMode
                        .getDeliveryMode(brand.getShippingModeList())
                        .getModeTitle());
                    Intent intent = FoodShopInfoActivity.createIntent(getContext(), brand);
                    // Tracking properties are stored and written into the intent before the
                    // activity starts, so the info screen receives them.
                    manager.savePropertyDataAndWriteToIntent(propertyData, intent);
                    getContext().startActivity(intent);
                    break;
                }

                case 5:
                    // The group-order row carries no data of its own, so the host gets only the
                    // event.
                    listener.onGroupOrderClick();
                    break;
                case 7:
                case 8:
                    // Both the non-member row and the available-voucher row pass the current
                    // diningVoucher field, not the voucher held by the item.
                    listener.onDineInVoucherClick(diningVoucher);
                    break;
                default:
                    break;
            }
        }
    };

    public FoodProductListView(Context context) {
        this(context, null);
    }

    public FoodProductListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoodProductListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before ButterKnife.bind, or the bound fields
        // would have no views to point to.
        LayoutInflater.from(context).inflate(R.layout.view_food_product_list, this, true);
        ButterKnife.bind(this);

        // Only the first attribute is read, and the array is recycled right after as TypedArray
        // requires.
        final TypedArray typedArray = context
            .obtainStyledAttributes(attrs, R.styleable.FoodShopHeaderView, defStyleAttr,
                0);
        styledFlag = typedArray.getBoolean(0, false);
        typedArray.recycle();

        // The click listener is set before the adapter is attached, so taps work on the first rows
        // that appear.
        adapter.setOnClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(loadMoreListener);

        swipeRefreshLayout.setOnRefreshListener(this);
        // The empty view starts hidden; showEmptyView is the only place here that shows it.
        emptyView.setVisibility(GONE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setUnLockRewardListener(Function1<Boolean, Unit> unlockRewardListener) {
        this.unlockRewardListener = unlockRewardListener;
    }

    public void setOnMultiplierListener(Function2<Double, Double, Unit> onMultiplierListener) {
        this.multiplierListener = onMultiplierListener;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public void setFoodShopMenu(FoodShopMenu foodShopMenu) {
        this.foodShopMenu = foodShopMenu;
    }

    /**
     * A null argument is ignored, leaving the previous cart in place; a new cart rebinds every row
     * so quantities refresh.
     */
    public void setCartData(CartData cartData) {
        if (cartData == null) {
            return;
        }
        this.cartData = cartData;
        adapter.setCartData(cartData);
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends a page instead of replacing the list, and hides the empty view so a page that has
     * products is not covered by it.
     */
    public void setProducts(List<Product> products, Category category, boolean isFirstPageCategory, boolean isLastPageCategory) {
        emptyView.setVisibility(GONE);
        setItems(buildItems(products, category, isFirstPageCategory, isLastPageCategory));
    }

    /**
     * Hides the empty view and clears every item, which also resets the load-more page counter.
     */
    public void resetProductListView(){
        emptyView.setVisibility(GONE);
        clearItems();
    }
    /**
     * Leaves the current items in place; it only shows the empty view, rebinds and stops the
     * refresh spinner.
     */
    public void showEmptyView() {
        emptyView.setVisibility(VISIBLE);
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.stopRefreshing();
    }

    public void clearItems() {
        // Resetting the page counter first means the next load-more asks for page numbers from the
        // start again.
        loadMoreListener.resetPage();
        adapter.clearItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * emptyTitle being null means views were not bound, so the other empty-state views are not
     * touched either.
     */
    public void switchToEmptyListReplacement() {
        if (emptyTitle == null) {
            return;
        }
        emptyIv.setImageResource(R.drawable.illustration_error);
        emptyTitle.setText(R.string.msg_empty_list_title);
        emptyContent.setText(R.string.pull_to_refresh);
    }

    /**
     * Footer status is chosen from the list as it was before the new items are added. Example: 5
     * rows including the footer, all fully visible (first 0, last 4) means isViewEnough, so an
     * empty page still leaves LOADED. A scrolled, longer list given an empty page gets NO_MORE. An
     * empty adapter always gets LOADED.
     */
    private void setItems(List<ListItem> items) {
        final int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        final int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        boolean isViewEnough = firstVisibleItemPosition == 0 && lastVisibleItemPosition == adapter.getItemCount() - 1;
        if (adapter.getItemCount() > 0 && (items == null || items.isEmpty()) && !isViewEnough) {
            loadMoreItem.getFooter().setStatus(LoadMoreFooter.Status.STATUS_NO_MORE);
        } else {
            loadMoreItem.getFooter().setStatus(LoadMoreFooter.Status.STATUS_LOADED);
        }

        // New rows go on the end, then the footer is taken out and appended again so it sits after
        // them.
        adapter.addItems(items);
        adapter.removeItem(loadMoreItem);
        adapter.addItem(loadMoreItem);
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.stopRefreshing();
        // Also records after a page arrives, because a new page can fill the screen without any
        // scroll event.
        recordVisibleProductIds(layoutManager);
    }

    /**
     * Only the brand-info row from the most recent buildItems call is removed, since that field is
     * replaced on each build.
     */
    public void removeBrandInfo() {
        if (brandInfoItem == null) {
            return;
        }
        adapter.removeItem(brandInfoItem);
        adapter.notifyDataSetChanged();
    }

    public void stopRefresh() {
        // Puts the footer back to LOADED so a failed or cancelled load does not leave it showing
        // loading.
        loadMoreItem.getFooter().setStatus(LoadMoreFooter.Status.STATUS_LOADED);
        swipeRefreshLayout.stopRefreshing();
    }

    public void setRefreshingIndicator(boolean refreshing) {
        if (refreshing) {
            swipeRefreshLayout.requestRefreshing();
        } else {
            swipeRefreshLayout.stopRefreshing();
        }
    }

    /**
     * Any page above 1 shows a loading footer at the end of the list. Page 1 and lower reset
     * paging, scroll to the top and show the pull spinner instead; existing items stay until the
     * caller clears them.
     */
    public void startRefresh(int page) {
        if (page > 1) {
            loadMoreItem.getFooter().setStatus(LoadMoreFooter.Status.STATUS_LOADING);
            adapter.removeItem(loadMoreItem);
            adapter.addItem(loadMoreItem);
            adapter.notifyDataSetChanged();
        } else {
            loadMoreListener.resetPage();
            scrollToTop();
            swipeRefreshLayout.requestRefreshing();
        }
    }

    private void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onRefresh() {
        if (listener == null) {
            return;
        }
        // With no listener the gesture is dropped, and the spinner keeps running until a stop
        // call.
        listener.onPullToRefresh();
    }

    /**
     * A null product list gives an empty list, with no header rows and no section header.
     */
    private List<ListItem> buildItems(List<Product> products, Category category, boolean isFirstPageCategory, boolean isLastPageCategory) {
        List<ListItem> items = new ArrayList<>();
        if (products == null) {
            return items;
        }

        // Group order, loyalty and voucher rows are added only when the page is both the first and
        // the last page of its category. Group order also needs shared cart enabled, styledFlag
        // false and a brand.
        if (sharedCartEnabled && !styledFlag && isFirstPageCategory && isLastPageCategory && (brand != null)) {
            items.add(new GroupOrderItem());
        }

        if (loyaltyEnabled && isLastPageCategory && isFirstPageCategory) {
            //Add BeeCoins-IncrementalSpendingView on page-1
            LoyaltyItem loyaltyItem = new LoyaltyItem();
            // The row stores the spending value at build time; the holder shows it at creation,
            // and later values go through findCoinUIPosition.
            loyaltyItem.setSpending(loyaltySpending);
            items.add(loyaltyItem);
        }

        // Voucher rows need a voucher set beforehand; createDiningVoucherItem picks the member or
        // non-member version.
        if (hasDiningVoucher() && isFirstPageCategory && isLastPageCategory) {
            items.add(createDiningVoucherItem(diningVoucher));
        }

        if (isFirstPageCategory) {
            // The category must be non-null on a first page, since its title is read with no
            // check.
            String title = category.getTitle();
            items.add(new SectionHeaderItem(title));
        }

        boolean lastWithAbout;
        // counts only the non-null products added so far
        int i = 0;
        for (Product product : products) {
            if (product == null) {
                continue;
            }
            // i counts only the non-null products added so far but is compared with the full list
            // size minus one. With no null entries this flags just the final product, and only on
            // a last page whose brand has about text.
            lastWithAbout = isLastPageCategory && (i == products.size() - 1) && (brand != null) && !TextUtils.isEmpty(brand.getAbout());
            items.add(new ProductItem(product, lastWithAbout));
            i++;
        }

        // The brand-info row goes after the products and becomes the one removeBrandInfo will
        // remove.
        if (isLastPageCategory && brand != null && !TextUtils.isEmpty(brand.getAbout())) {
            brandInfoItem = new BrandInfoItem(brand);
            items.add(brandInfoItem);
        }
        return items;
    }

    class ProductListAdapter extends BaseRecyclerViewAdapter {

        /**
         * The adapter keeps its own reference, filled by the outer setCartData, and reads
         * quantities from it in onBind.
         */
        private CartData cartData;

        private ProductListAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }

        /**
         * Maps each ListItem view type to its holder; any type not listed gets a product holder.
         */
        public BaseRecyclerViewHolder buildViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 1:
                    return new LoadMoreRecyclerViewHolder(parent);
                case 2:
                    return new FoodProductRecyclerViewHolder(parent);
                case 3:
                    return new FoodSectionHeaderRecyclerViewHolder(parent);
                case 4:
                    return new FoodBrandInfoRecyclerViewHolder(parent);
                case 5:
                    return new FoodGroupOrderRecyclerViewHolder(parent);
                case 6:
                    // The loyalty holder receives both listeners and the current spending only
                    // here, when it is created; a recycled holder keeps what it had.
                    FoodBeeCoinProgressViewHolder beeCoinProgressViewHolder =
                        new FoodBeeCoinProgressViewHolder(parent);
                    beeCoinProgressViewHolder.setMultiplierListener(multiplierListener);
                    beeCoinProgressViewHolder.setUnlockRewardListener(unlockRewardListener);
                    beeCoinProgressViewHolder.incrementalSpendingView.updateProgress(loyaltySpending);
                    return beeCoinProgressViewHolder;
                case 7:
                    return new FoodNonMemberRecyclerViewHolder(parent);
                case 8:
                    return new DiningVoucherAvailableRecyclerViewHolder(parent);
                case 9:
                    return new DiningVoucherAllUsedRecyclerViewHolder(parent);
                default:
                    return new FoodProductRecyclerViewHolder(parent);
            }
        }

        @Override
        public void onBind(BaseRecyclerViewHolder viewHolder, int position) {
            ListItem listItem = (ListItem) getItem(position);
            // Types 6 and 7 are not bound here, so their holders show only what they got at
            // creation.
            switch (listItem.getViewType()) {
                case 1:
                    ((LoadMoreRecyclerViewHolder) viewHolder).bind(((LoadMoreItem) listItem).getFooter());
                    break;
                case 2: {
                    FoodProductRecyclerViewHolder productViewHolder = (FoodProductRecyclerViewHolder) viewHolder;
                    ProductItem productItem = (ProductItem) listItem;
                    int quantity = 0;
                    if (cartData != null) {
                        // Food and habitat sessions show the total across same items for this
                        // brand, which needs a brand, otherwise 0. Other sessions use the plain
                        // per-item quantity.
                        if (Session.getInstance().isFood() || Session.getInstance().isHabitat()) {
                            if (brand != null) {
                                quantity = cartData.getSameItemsTotalQuantity(brand.getId(), String.valueOf(productItem.getProduct().getId()));
                            }
                        } else {
                            quantity = cartData.getItemQuantity(String.valueOf(productItem.getProduct().getId()));
                        }
                    }
                    productViewHolder.bind(productItem.getProduct(), quantity, productItem.isLastWithAbout());
                    break;
                }
                case 3: {
                    FoodSectionHeaderRecyclerViewHolder sectionHeaderViewHolder = (FoodSectionHeaderRecyclerViewHolder) viewHolder;
                    SectionHeaderItem sectionHeaderItem = (SectionHeaderItem) listItem;
                    sectionHeaderViewHolder.bind(sectionHeaderItem.getTitle());
                    break;
                }
                case 4: {
                    FoodBrandInfoRecyclerViewHolder brandInfoViewHolder = (FoodBrandInfoRecyclerViewHolder) viewHolder;
                    BrandInfoItem brandInfoItem = (BrandInfoItem) listItem;
                    brandInfoViewHolder.bind(brandInfoItem.getBrand());
                    break;
                }
                case 5: {
                    FoodGroupOrderRecyclerViewHolder groupOrderViewHolder = (FoodGroupOrderRecyclerViewHolder) viewHolder;
                    // The group-order separator is hidden whenever a loyalty row exists anywhere
                    // in the list.
                    boolean hasSeparator = !hasLoyaltyItem();
                    groupOrderViewHolder.setSeparatorVisibility(hasSeparator);
                    groupOrderViewHolder.bind(brand);
                    break;
                }
                case 8: {
                    DiningVoucherAvailableRecyclerViewHolder diningVoucherViewHolder = (DiningVoucherAvailableRecyclerViewHolder) viewHolder;
                    DiningVoucherItem diningVoucherItem = (DiningVoucherItem) listItem;
                    diningVoucherViewHolder.bind(diningVoucherItem.getVoucher());
                    break;
                }
                case 9: {
                    DiningVoucherAllUsedRecyclerViewHolder diningVoucherViewHolder = (DiningVoucherAllUsedRecyclerViewHolder) viewHolder;
                    DiningVoucherItem diningVoucherItem = (DiningVoucherItem) listItem;
                    diningVoucherViewHolder.bind(diningVoucherItem.getVoucher());
                    break;
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            ListItem item = (ListItem) getItem(position);
            // Positions with no item are treated as product rows, matching the default in
            // buildViewHolder.
            return item != null ? item.getViewType() : 2;
        }

        // Whether the list contains the loyalty progress item.
        private boolean hasLoyaltyItem() {
            boolean hasLoyalty = false;
            // Scans the whole list and stops at the first loyalty row, so the cost grows with list
            // length on each group-order bind.
            for (Object item : getItems()) {
                if (((ListItem) item).getViewType() == 6) {
                    hasLoyalty = true;
                    break;
                }
            }
            return hasLoyalty;
        }

        public void setCartData(CartData cartData) {
            this.cartData = cartData;
        }
    }

    /**
     * View types: 1 load more, 2 product, 3 section header, 4 brand info, 5 group order,
     * 6 loyalty progress, 7 non-member, 8 dining voucher available, 9 dining voucher all used.
     */
    /* package */ interface ListItem {
        /**
         * The returned number selects both the view holder and the click action, so it must match
         * the cases in buildViewHolder, onBind and the click handler.
         */
        int getViewType();
    }

    /* package */ class LoadMoreItem implements ListItem {

        @NonNull
        private final LoadMoreFooter footer = new LoadMoreFooter();

        @NonNull
        LoadMoreFooter getFooter() {
            return footer;
        }

        @Override
        public int getViewType() {
            return 1;
        }
    }

    class ProductItem implements ListItem {

        @NonNull
        private final Product product;
        private final boolean lastWithAbout;
        /**
         * Copied from the product at construction; equals and hashCode use only this id, so items
         * for the same product compare equal whatever their lastWithAbout.
         */
        private int productId = -1;

        ProductItem(@NonNull Product product, boolean lastWithAbout) {
            this.productId = product.getId();
            this.product = product;
            this.lastWithAbout = lastWithAbout;
        }

        @NonNull
        public Product getProduct() {
            return product;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ProductItem)) {
                return false;
            }

            ProductItem that = (ProductItem) o;
            return productId == that.productId;
        }

        @Override
        public int hashCode() {
            return productId;
        }

        public boolean isLastWithAbout() {
            return lastWithAbout;
        }

        @Override
        public int getViewType() {
            return 2;
        }
    }

    class SectionHeaderItem implements ListItem {

        private final String title;

        SectionHeaderItem(String title) {
            this.title = title;
        }

        String getTitle() {
            return title;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof SectionHeaderItem)) {
                return false;
            }

            SectionHeaderItem that = (SectionHeaderItem) o;
            // Headers are equal when their titles match.
            return title.equals(that.title);
        }

        @Override
        public int hashCode() {
            return title.hashCode();
        }

        @Override
        public int getViewType() {
            return 3;
        }
    }

    class BrandInfoItem implements ListItem {

        private final Brand brand;
        private String brandId;

        BrandInfoItem(Brand brand) {
            this.brand = brand;
            if (brand != null) {
                this.brandId = brand.getId();
            }
        }

        Brand getBrand() {
            return brand;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof BrandInfoItem)) {
                return false;
            }

            BrandInfoItem that = (BrandInfoItem) o;
            // Equal when both brand ids are null, or when they are non-null and equal strings.
            return brandId == that.brandId
                || (brandId != null && brandId.equals(that.brandId));
        }

        @Override
        public int hashCode() {
            return brand != null ? brand.hashCode() : 0;
        }

        @Override
        public int getViewType() {
            return 4;
        }
    }

    class GroupOrderItem implements ListItem {

        private GroupOrderItem() {
        }

        @Override
        public int getViewType() {
            return 5;
        }
    }

    class LoyaltyItem implements ListItem {

        /**
         * Set by buildItems from the spending value held at build time.
         */
        private LoyaltySpending spending;

        private LoyaltyItem() {
        }

        public void setSpending(LoyaltySpending spending) {
            this.spending = spending;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            LoyaltyItem that = (LoyaltyItem) o;
            // Any two loyalty rows compare equal, since their view type is always 6.
            return getViewType() == that.getViewType();
        }

        @Override
        public int hashCode() {
            return getViewType();
        }

        @Override
        public int getViewType() {
            return 6;
        }
    }

    class NonMemberItem implements ListItem {

        private NonMemberItem() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            NonMemberItem that = (NonMemberItem) o;
            // Like LoyaltyItem, every non-member row equals every other.
            return getViewType() == that.getViewType();
        }

        @Override
        public int hashCode() {
            return getViewType();
        }

        @Override
        public int getViewType() {
            return 7;
        }
    }

    class DiningVoucherItem implements ListItem {

        private DiningVoucher voucher;

        DiningVoucherItem(DiningVoucher voucher) {
            this.voucher = voucher;
        }

        public DiningVoucher getVoucher() {
            return voucher;
        }

        @Override
        public int getViewType() {
            // Worked out on each call from the voucher's remaining usage count: more than 0 gives
            // 8 (available), 0 or less gives 9 (all used). The voucher must be non-null.
            return voucher.getAvailableUsageCount() > 0 ? 8 : 9;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            DiningVoucherItem that = (DiningVoucherItem) o;
            // Two voucher rows are equal when both are available or both are used up, whatever
            // vouchers they hold.
            return getViewType() == that.getViewType();
        }

        @Override
        public int hashCode() {
            return getViewType();
        }
    }

    /**
     * Callbacks the host implements; apart from onPullToRefresh, they run from paging and row
     * taps.
     */
    public interface Listener {
        void onLoadMore(int page);

        void onPullToRefresh();

        void onGroupOrderClick();

        void onItemClick(Brand brand, Product product, int quantity, String notes, TrackingData trackingData);

        void onDineInVoucherClick(DiningVoucher voucher);
    }

    public void enableRecordVisibleProductIds() {
        shouldRecordVisibleIds = true;
    }

    /**
     * Does nothing until recording is enabled. It locks on this view so the getter and the clear
     * call see a consistent set. Positions come from fully visible rows only.
     */
    private void recordVisibleProductIds(LinearLayoutManager layoutManager) {
        if (!shouldRecordVisibleIds) {
            return;
        }
        synchronized (this) {
            final int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            final int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // -1 means no row is fully visible, for instance before layout, so nothing is
            // recorded.
            if (firstVisibleItemPosition == -1 || lastVisibleItemPosition == -1) {
                return;
            }
            // Iterates over a copy of the adapter's items, so later changes to the list do not
            // affect this loop.
            List<?> items = new ArrayList<>(adapter.getItems());
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                try {
                    ListItem item = (ListItem) items.get(i);
                    if (item instanceof ProductItem) {
                        String productId = String.valueOf(((ProductItem) item).getProduct().getId());
                        visibleProductIds.add(productId);
                    }
                } catch (IndexOutOfBoundsException e) {
                    // A position past the end of the copy is logged and skipped, and the loop goes
                    // on with the rest of the range.
                    LogUtils.e(FoodProductListView.TAG, "index= " + i + " Adapter size=" + adapter.getItems().size(), e);
                }
            }
        }
    }

    public HashSet<String> getVisibleProductIds() {
        synchronized (this) {
            // Returns the set field itself; the lock covers only the return, not the caller's
            // later reads.
            return visibleProductIds;
        }
    }

    public void clearVisibleProductIds() {
        synchronized (this) {
            visibleProductIds.clear();
        }
    }

    public void setSharedCartEnabled(boolean enabled) {
        this.sharedCartEnabled = enabled;
    }

    public void setLoyaltyEnable(boolean enabled) {
        this.loyaltyEnabled = enabled;
    }

    /**
     * Stores the new spending, which later builds and new loyalty holders use, and pushes it into
     * the loyalty row if that row is on screen now.
     */
    public void setLoyaltyBeeCoinData(LoyaltySpending loyaltyBeeCoinData) {
        this.loyaltySpending = loyaltyBeeCoinData;
        findCoinUIPosition();
    }

    public void setDiningVoucher(DiningVoucher voucher) {
        diningVoucher = voucher;
    }

    public void updateDiningVoucher(DiningVoucher diningVoucher) {
        // Only replaces the field; voucher rows already built keep their own voucher, while the
        // click handler and later builds use the new one.
        setDiningVoucher(diningVoucher);
    }

    private void findCoinUIPosition() {
        if (adapter == null) {
            return;
        }
        // Updates only the first loyalty row; if that row has no attached holder the search stops,
        // and the new value appears when a holder is next created.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ListItem item = (ListItem) adapter.getItem(i);
            if (6 == (item.getViewType())) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder == null) {
                    break;
                }
                // The progress view is looked up by id inside the holder's item view, and the
                // update is skipped if it is absent.
                IncrementalSpendingView incrementalSpendingView = viewHolder.itemView.findViewById(R.id.incremental_spending_view);
                if (incrementalSpendingView != null) {
                    incrementalSpendingView.updateProgress(loyaltySpending);
                }
                break;
            }
        }
    }

    public boolean hasDiningVoucher() {
        return this.diningVoucher != null;
    }

    private ListItem createDiningVoucherItem(@NonNull DiningVoucher diningVoucher) {
        // Users who are not members get the non-member row whatever the voucher holds; members get
        // a row whose type depends on remaining usage.
        if (!Session.getInstance().isDornemexMember()) {
            return new NonMemberItem();
        }
        return new DiningVoucherItem(diningVoucher);
    }
}
