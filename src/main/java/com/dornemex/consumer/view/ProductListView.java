/*
 * Shows a store's products as a two-column grid inside a pull-to-refresh layout, with paging, cart
 * controls and analytics. Data comes in through setProducts or setItems, which wrap products in
 * Item rows. On the first fill they put optional full-width shop rows (bee-coins progress,
 * membership banner, commodity-store banner, section header, deal header) ahead of the products,
 * and a shared footer row is kept last. The inner Adapter turns each Item type into a view holder.
 * Quantity taps from product holders go through productListener into updateCartItem, which calls
 * CartItemInteractor with an analytics map and tells the host Listener. The brand, department,
 * tracking and cart setters are read at tap and bind time, so they should be set before rows are
 * shown or tapped.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartItemInteractor;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.BulkDialogBuilder;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.RecyclerViewLoadMoreListener;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedBeeCoinProgressViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedMembershipViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.DealItemListHeaderViewHolder;
import com.dornemex.consumer.ui.main.shop.listener.MembershipActionListener;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.HBMemberBannerViewHolder;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.StoreDeal;
import com.dornemex.core.data.model.StoreDealCache;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The view registers itself with the swipe layout as the refresh listener and passes each pull on
 * to the host Listener.
 */
public class ProductListView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ProductListView";
    /**
     * One footer instance serves every page; setItems and startRefresh remove and re-add it so it
     * stays the last row.
     */
    private final Item.FooterItem footerItem = new Item.FooterItem();
    /**
     * Field initializers run before the constructor body, so the adapter already exists when the
     * constructor wires it to the recycler view and the span lookup.
     */
    private final Adapter adapter = new Adapter();
    /**
     * Two spans: full-width rows take both columns and product rows take one, as given by
     * spanSizeLookup.
     */
    private final GridLayoutManager gridLayoutManager;
    private final CartItemInteractor cartItemInteractor;
    @BindView(R.id.empty_replacement)
    View emptyView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    AdvanceSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_replacement_iv)
    ImageView emptyIv;
    @BindView(R.id.empty_replacement_title)
    TextView emptyTitle;
    @BindView(R.id.empty_replacement_content)
    TextView emptyContent;
    /**
     * Used when the bee-coins row is created and on each bind of it; updateBeeCoinsProgress
     * replaces it.
     */
    private LoyaltySpending loyaltySpending;
    private volatile Department department;
    /**
     * Product ids collected across scroll pauses until clearVisibleProductIds is called; reads and
     * writes are made while holding this view's lock.
     */
    private final HashSet<String> visibleProductIds = new HashSet<>();
    /**
     * Off by default, so recordVisibleProducts does nothing until enableRecordVisibleProductIds is
     * called.
     */
    private boolean recordVisibleProductIds;
    private volatile Brand brand;
    /**
     * An explicit cart set through setCartData; while it is null, getCartData falls back to the
     * CartManager cart.
     */
    private volatile CartData cartData;
    /**
     * When true, the first fill of an empty list adds the bee-coins, banner and section header
     * rows before the products.
     */
    private boolean insertShopItems = true;
    /**
     * Adds a deal header row on first fill, and also shifts product rank by -1 and makes the
     * add-to-cart event category "Deal Page".
     */
    private boolean insertDealHeaderItem = false;
    private DeliveryOption deliveryOption;
    /**
     * Makes the bulk-order dialog appear at most once for the life of this view.
     */
    private boolean bulkDialogShown;
    /**
     * if fromSearchLabel not empty, use "Search Dropdown" for event category, else use "Product List"
     */
    private String fromSearchLabel;
    private String categoryId;
    private String categoryName;
    private String currentView;
    private String previousView;
    /**
     * Id and title of the last product tapped; clickListener updates them after each tap, so the
     * next tracking event carries them.
     */
    protected int previousViewedProductId;
    protected String previousViewedProductName;
    /**
     * The host's tracking context; whether it is null changes the rank offset, and it supplies the
     * search id, experiment list and event category.
     */
    private TrackingData trackingData;
    /**
     * When false, setItems skips the bee-coins row and enableBeeCoinsProgress removes any existing
     * one.
     */
    private boolean beeCoinsProgressEnabled = true;
    /**
     * A non-empty value adds a section header row on first fill and makes add-to-cart events use
     * "Store Page".
     */
    private String headerText;
    /**
     * Handed to the bee-coins view holder only when it is created, so holders made earlier keep
     * the listener set at that time.
     */
    private Function1<Boolean, Unit> unlockRewardListener;
    private Function2<Double, Double, Unit> multiplierListener;

    /**
     * Padding goes to the recycler view instead of this frame, so the content inside the scrolling
     * list gets the inset.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        recyclerView.setPadding(left, top, right, bottom);
    }

    /**
     * Callbacks to the host; this view reports user actions through them and relies on the host to
     * load pages and refresh.
     */
    public interface Listener {
        void onItemClick(Brand brand, Product product, int cartQuantity, String cartNotes, TrackingData trackingData);

        void onIncreaseQuantity(Product product, int cartQuantity);

        void onDecreaseQuantity(Product product, int cartQuantity);

        void onAddItem(String userId, String storeId, String brandId, @NonNull Product product, int position);

        void onRemoveItem(String userId, String storeId, String brandId, @NonNull Product product, int position);

        void onNotifyMe(@NonNull String storeId, @NonNull String brandId, @NonNull String productId, String currencyName, String productName);

        void onPullToRefresh();

        void onLoadMore(int page);
    }

    private Listener listener;

    public ProductListView(Context context) {
        this(context, null);
    }

    public ProductListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated before binding so the bound views exist; the adapter is attached
     * before the span lookup is set, since the lookup reads adapter items.
     */
    public ProductListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_product_list, this, true);
        ButterKnife.bind(this);

        this.cartItemInteractor = CartItemInteractor.INSTANCE;

        adapter.setOnClickListener(clickListener);
        recyclerView.setAdapter(adapter);
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(loadMoreListener);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The empty placeholder stays hidden until setItems receives an empty first page.
        emptyView.setVisibility(GONE);
    }

    public void setFromSearchLabel(String fromSearchLabel) {
        this.fromSearchLabel = fromSearchLabel;
    }

    /**
     * Calls methods on the argument directly, so a null value is not accepted; category id and
     * name are copied into their own fields.
     */
    public void setTrackingData(TrackingData trackingData) {
        this.trackingData = trackingData;
        setCategoryId(trackingData.getCategoryId());
        setCategoryName(trackingData.getCategoryName());
    }

    /**
     * The explicit cart wins; otherwise the shared CartManager cart is used, which may itself be
     * null.
     */
    private CartData getCartData() {
        return cartData == null ? CartManager.getInstance().getCartData() : cartData;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged();
    }

    private OnScrollStateChangedListener onScrollStateChangedListener;

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener onScrollStateChangedListener) {
        this.onScrollStateChangedListener = onScrollStateChangedListener;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCurrentView(String currentView) {
        this.currentView = currentView;
    }

    public void setRecyclerViewPool(RecyclerView.RecycledViewPool recycledViewPool) {
        recyclerView.setRecycledViewPool(recycledViewPool);
    }

    public void setPreviousView(String previousView) {
        this.previousView = previousView;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    /**
     * A null cart is ignored, so the previous cart and row bindings stay as they are.
     */
    public void setCartData(CartData cartData) {
        if (cartData == null) {
            return;
        }
        this.cartData = cartData;
        // Skips position 0 when it holds the bee-coins row, so only the rows after it are
        // rebound with the new cart quantities.
        boolean beeCoinsFirst = adapter.getItemCount() > 0 && adapter.getItem(0) != null
                && adapter.getItem(0).getType() == Item.TYPE_BEE_COINS;
        adapter.notifyItemRangeChanged(beeCoinsFirst ? 1 : 0, adapter.getItemCount());
    }

    /**
     * Pages the host through onLoadMore; its page counter is reset by clearItems, a first-page
     * setItems and startRefresh for page 1.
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
            if (onScrollStateChangedListener != null) {
                onScrollStateChangedListener.onScrollStateChanged();
            }
            // Visible products are recorded only when scrolling stops; the cast holds because
            // GridLayoutManager extends LinearLayoutManager.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recordVisibleProducts((LinearLayoutManager) recyclerView.getLayoutManager());
            }
        }
    };

    /**
     * Each cart callback maps the adapter position back to a product row and returns false for
     * missing rows, non-product rows or a missing product; otherwise it informs the host and
     * returns the result of updateCartItem.
     */
    private final ProductRecyclerViewHolder.Listener productListener = new ProductRecyclerViewHolder.Listener() {

        @Override
        public boolean onAddToCart(int position) {
            Item item = adapter.getItem(position);
            if (item == null) {
                return false;
            }
            if (item.getType() != Item.TYPE_ITEM) {
                return false;
            }
            Product product = ((Item.ProductItem) item).getProduct();
            if (product == null) {
                return false;
            }
            // For a laundry session, a product sold by weight shows a confirmation dialog, but the
            // add still goes ahead.
            if (Session.getInstance().isLaundry() && "sold_by_weight".equals(product.getSoldBy())) {
                DialogUtils.showWashFoldConfirmationDialog(getContext());
            }
            // The host only hears of the add when brand and listener are both set; the cart update
            // below runs either way.
            if (brand != null && listener != null) {
                listener.onAddItem(Session.getInstance().getUserId(), brand.getStoreId(), brand.getId(), product, position);
            }
            return updateCartItem(product, 1, position);
        }

        @Override
        public boolean onIncreaseQuantity(int position, int quantity) {
            Item item = adapter.getItem(position);
            if (item == null) {
                return false;
            }
            // The bulk check comes before the row-type check, so any increase to 20 or more can
            // show the dialog once.
            showBulkDialogIfNeeded(quantity);
            if (item.getType() != Item.TYPE_ITEM) {
                return false;
            }
            Product product = ((Item.ProductItem) item).getProduct();
            if (product == null) {
                return false;
            }
            if (ProductListView.this.listener != null) {
                ProductListView.this.listener.onIncreaseQuantity(product, quantity);
            }
            return updateCartItem(product, quantity, position);
        }

        @Override
        public boolean onDecreaseQuantity(int position, int quantity) {
            Item item = adapter.getItem(position);
            if (item == null) {
                return false;
            }
            if (item.getType() != Item.TYPE_ITEM) {
                return false;
            }
            Product product = ((Item.ProductItem) item).getProduct();
            if (product == null) {
                return false;
            }
            if (ProductListView.this.listener != null) {
                ProductListView.this.listener.onDecreaseQuantity(product, quantity);
            }
            return updateCartItem(product, quantity, position);
        }

        @Override
        public boolean onRemoveFromCart(int position) {
            Item item = adapter.getItem(position);
            if (item == null) {
                return false;
            }
            if (item.getType() != Item.TYPE_ITEM) {
                return false;
            }
            Product product = ((Item.ProductItem) item).getProduct();
            if (product == null) {
                return false;
            }

            if (ProductListView.this.listener != null) {
                // Without a brand, empty strings are sent for store and brand ids.
                ProductListView.this.listener.onRemoveItem(Session.getInstance().getUserId(), brand == null ? "" : brand.getStoreId(), brand == null ? "" : brand.getId(), product, position);
            }
            // Quantity 0 sends updateCartItem down its removal branch.
            return updateCartItem(product, 0, position);
        }

        @Override
        public void onNotifyMe(String storeId, String brandId, String productId, String currencyName, String productName) {
            // Inserts the product name into the message template; a null name becomes empty text.
            String message = getContext().getString(R.string.notify_me_content).replace("{product_name}", productName == null ? "" : productName);
            new BottomPopUp(getContext())
                    .setPopupTitle(R.string.notify_me_title)
                    .setDescriptionHtml(message)
                    .setPositiveBtnText(R.string.ok_got_it)
                    .setOnConfirmListener(() -> notifyListener(brandId, productId, storeId, currencyName, productName))
                    .setOnClickOutsideDismiss(true)
                    .show();
        }

        // Called only when the user confirms the popup; empty brand or product ids skip the host
        // call.
        private void notifyListener(String brandId, String productId, String storeId, String currencyName, String productName) {
            if (listener == null || TextUtils.isEmpty(brandId) || TextUtils.isEmpty(productId)) {
                return;
            } else {
                listener.onNotifyMe(storeId, brandId, productId, currencyName, productName);
            }
        }
    };

    /**
     * No null check: every adapter position is expected to hold an Item.
     */
    private final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return adapter.getItem(position).getSpanSize();
        }
    };

    /**
     * Footer taps scroll to the top once no more pages remain; product taps build tracking data
     * and open the product through the host.
     */
    private final BaseRecyclerViewAdapter.OnClickListener clickListener = new BaseRecyclerViewAdapter.OnClickListener() {
        @Override
        public void onClick(int position) {
            Item item = adapter.getItem(position);
            if (item == null) {
                return;
            }

            switch (item.getType()) {
                case Item.TYPE_FOOTER:
                    Item.FooterItem footerItem = (Item.FooterItem) item;
                    if (footerItem.getFooter().getStatus() == LoadMoreFooter.Status.STATUS_NO_MORE) {
                        recyclerView.smoothScrollToPosition(0);
                    }
                    break;
                case Item.TYPE_ITEM:
                    Item.ProductItem productItem = (Item.ProductItem) item;
                    Product product = productItem.getProduct();
                    // Cart quantity and notes are looked up by the product id as a string; with no
                    // cart they are 0 and null.
                    int cartQuantity = getCartData() == null ? 0 : getCartData().getItemQuantity(String.valueOf(product.getId()));
                    String cartNotes = getCartData() == null ? null : getCartData().getItemNotes(String.valueOf(product.getId()));

                    // if trackingData is missing, -1, else +1
                    int positionLocal;
                    // Example: a tap at position 5 gives rank 4 without tracking data and rank 6
                    // with it.
                    if (trackingData == null) {
                        positionLocal = position - 1;
                    } else {
                        positionLocal = position + 1;
                    }

                    // This local shadows the field, so the field is read below through
                    // ProductListView.this.
                    TrackingData trackingData = new TrackingData.TrackingDataBuilder()
                            .setEventCategory(TextUtils.isEmpty(fromSearchLabel) ?
                                    "Product List" : "Search Dropdown")
                            .setCategoryId(categoryId)
                            .setCategoryName(categoryName)
                            .setDepartmentId(department != null ? department.getId() : "")
                            .setDepartmentName(department != null ? department.getName() : "")
                            .setProductRank(positionLocal)
                            .setPreviousViewedProductId(previousViewedProductId)
                            .setPreviousViewedProductName(previousViewedProductName)
                            .setSearchId(ProductListView.this.trackingData != null ? ProductListView.this.trackingData.getSearchId() : "")
                            .setExperimentListString(ProductListView.this.trackingData != null ? ProductListView.this.trackingData.getExperimentListString() : "")
                            .build();

                    if (listener != null) {
                        listener.onItemClick(brand, product, cartQuantity, cartNotes, trackingData);
                    }
                    // Updated after the host call, so this tap's event still carries the product
                    // viewed before it.
                    previousViewedProductId = product.getId();
                    previousViewedProductName = product.getDisplayTitle(Session.getInstance().getCurrentServiceType());
                    break;
            }
        }
    };

    /**
     * Threshold of 20; the flag is set before showing so later calls in this view never show the
     * dialog again.
     */
    private void showBulkDialogIfNeeded(int quantity) {
        if (!bulkDialogShown && quantity >= 20) {
            bulkDialogShown = true;
            new BulkDialogBuilder(getContext()).show();
        }
    }

    /**
     * Sends a quantity change to the cart and reports success. isAdded is true when the requested
     * quantity is above what the cart holds: with 2 in the cart, 3 gives true and 1 gives false.
     */
    private boolean updateCartItem(Product product, int quantity, int position) {
        boolean isAdded = quantity > (getCartData() == null ? 0 : getCartData().getItemQuantity(String.valueOf(product.getId())));
        // The analytics map is built first because it is used both in the removal event and inside
        // the add or update calls.
        HashMap<String, Object> productMap = buildAddToCartTrackingMap(product, position);
        boolean success = false;
        // Zero or less removes the product, and "Removed from Cart" is tracked whatever the
        // removal returns.
        if (quantity <= 0) {
            success = cartItemInteractor.removeProductFromCart(product, brand, getCartData(), "Product List", false);
            AnalyticsHandler.getInstance().trackEventWithBasic("Removed from Cart", productMap);
        } else if (quantity == 1) {
            // Guests are asked for an address first; the product is saved to the session when that
            // dialog completes, and success stays false here.
            if (Session.getInstance().isGuestBrowsing()) {
                DialogUtils.showAddressEntryDialog(getContext(), brand, Session.getInstance().getCurrentCountryCode(),
                        () -> saveGuestProductInfo(product));
            } else {
                // A quantity of 1 means a fresh add when the cart held 0; otherwise, for example a
                // decrease from 2, the line is updated to 1.
                success = isAdded ? cartItemInteractor.addProductToCart(product, brand, getCartData(), deliveryOption, productMap, 1)
                        : cartItemInteractor.updateProductInCart(product, quantity, null, brand, getCartData(), isAdded, productMap);
            }
        } else {
            success = cartItemInteractor.updateProductInCart(product, quantity, null, brand, getCartData(), isAdded, productMap);
        }
        return success;
    }

    private void saveGuestProductInfo(Product product) {
        cartItemInteractor.saveGuestProductInfoInSession(product, brand);
    }

    /**
     * Builds the add-to-cart analytics map: product rank, the current view context, an event
     * category, and deal fields when the row has a deal.
     */
    private HashMap<String, Object> buildAddToCartTrackingMap(Product product, int position) {
        // if trackingData is missing, -1. if has deal header item, -1
        int positionLocal;
        // Example: with the deal header on, position 4 gives rank 3 even when tracking data is
        // present.
        if (trackingData == null || insertDealHeaderItem) {
            positionLocal = position - 1;
        } else {
            positionLocal = position + 1;
        }
        TrackingData.TrackingDataBuilder trackingDataBuilder = new TrackingData.TrackingDataBuilder()
                .setProduct(product)
                .setBrand(brand)
                .setCurrentView(currentView)
                .setCategoryId(categoryId)
                .setCategoryName(categoryName)
                .setPreviousView(previousView)
                .setFromRecommendation(false)
                .setDepartmentId(department == null ? "" : department.getId())
                .setDepartmentName(department == null ? "" : department.getName())
                .setProductRank(positionLocal)
                .setPreviousViewedProductId(previousViewedProductId)
                .setPreviousViewedProductName(previousViewedProductName)
                .setSearchId(trackingData != null ? trackingData.getSearchId() : "")
                .setExperimentListString(trackingData != null ? trackingData.getExperimentListString() : "");

        // Event category by priority: deal page, then a store header, then the host's own
        // category, then product list or search dropdown.
        if (insertDealHeaderItem) {
            trackingDataBuilder.setEventCategory("Deal Page");
        } else if (!TextUtils.isEmpty(headerText)) {
            trackingDataBuilder.setEventCategory("Store Page");
        } else if (trackingData != null && !TextUtils.isEmpty(trackingData.getEventCategory())) {
            trackingDataBuilder.setEventCategory(trackingData.getEventCategory());
        } else if (TextUtils.isEmpty(fromSearchLabel)) {
            trackingDataBuilder.setEventCategory("Product List");
        } else {
            trackingDataBuilder.setEventCategory("Search Dropdown");
        }
        HashMap<String, Object> productValueMap = AnalyticsHandler.getInstance().getTrackProductAddToCartMap(trackingDataBuilder.build());
        StoreDeal deal = null;
        // RequiredDealItem is also a ProductItem, so it is checked first to use its fixed deal; a
        // plain product row looks its deal up in its cache.
        Item adapterItem = adapter.getItem(position);
        if (adapterItem instanceof Item.RequiredDealItem) {
            deal = ((Item.RequiredDealItem) adapterItem).getDeal();
        } else if (adapterItem instanceof Item.ProductItem) {
            StoreDealCache cache = ((Item.ProductItem) adapterItem).cache;
            if (cache != null) {
                deal = cache.getDealByProductId(product.getId());
            }
        }
        // Deal fields, including isDealEligible, are added only when a deal was found; otherwise
        // the map has no deal keys.
        if (deal != null) {
            productValueMap.put("dealDescription", deal.getTag().getDescription());
            productValueMap.put("dealType", deal.getDealType().getTypeStr());
            productValueMap.put("dealId", deal.getDealId());
            productValueMap.put("minOrderValue", deal.getMinimumCartSizeValue());
            productValueMap.put("dealEndsAt", deal.getExpireEpoch());
            productValueMap.put("dealLocalTag", deal.getTag().getLocalTag());
            productValueMap.put("isDealEligible", true);
        }
        return productValueMap;
    }

    /**
     * Base row model; the type doubles as the adapter view type and the span size is counted out
     * of the grid's 2 columns.
     */
    public abstract static class Item {

        public static final int TYPE_FOOTER = 1;
        public static final int TYPE_ITEM = 2;
        public static final int TYPE_SECTION_HEADER = 3;
        public static final int TYPE_BEE_COINS = 4;
        public static final int TYPE_MEMBER_ONLY_BANNER = 5;
        public static final int TYPE_COMMODITY_STORE_BANNER = 6;
        public static final int TYPE_DEAL_HEADER = 7;

        private final int type;
        private final int spanSize;

        public Item(int type, int spanSize) {
            this.type = type;
            this.spanSize = spanSize;
        }

        public int getType() {
            return type;
        }

        int getSpanSize() {
            return spanSize;
        }

        public static class FooterItem extends Item {

            private final LoadMoreFooter footer = new LoadMoreFooter();

            public FooterItem() {
                super(TYPE_FOOTER, 2);
            }

            public LoadMoreFooter getFooter() {
                return footer;
            }
        }

        /**
         * A product row carries either a fixed deal or a deal cache; the public constructors leave
         * the other one null.
         */
        public static class ProductItem extends Item {

            private final Brand brand;
            private final Product product;
            protected boolean showRequiredQuantityForDealProducts = false;
            private final StoreDeal deal;
            private final StoreDealCache cache;

            private ProductItem(Brand brand, Product product, StoreDeal deal, StoreDealCache cache) {
                super(TYPE_ITEM, 1);
                this.brand = brand;
                this.product = product;
                this.deal = deal;
                this.cache = cache;
            }

            public ProductItem(Brand brand, Product product, StoreDeal deal) {
                this(brand, product, deal, null);
            }

            public ProductItem(Brand brand, Product product, StoreDealCache cache) {
                this(brand, product, null, cache);
            }

            public Brand getBrand() {
                return brand;
            }

            public Product getProduct() {
                return product;
            }

            /**
             * Prefers the fixed deal, then a cache lookup by product id, else null.
             */
            public StoreDeal getDeal() {
                return deal != null ? deal : cache == null ? null : cache.getDealByProductId(product.getId());
            }

            public boolean isShowRequiredQuantityForDealProducts() {
                return showRequiredQuantityForDealProducts;
            }
        }

        /**
         * A product row with a fixed deal that also asks the holder to show the required quantity.
         */
        public static class RequiredDealItem extends ProductItem {

            public RequiredDealItem(Brand brand, Product product, StoreDeal deal) {
                super(brand, product, deal);
                this.showRequiredQuantityForDealProducts = true;
            }
        }

        /**
         * Its title is mutable so setHeaderText can rename an existing header row.
         */
        public static class SectionHeaderItem extends Item {

            private String sectionTitle;

            public SectionHeaderItem(String sectionTitle) {
                super(TYPE_SECTION_HEADER, 2);
                this.sectionTitle = sectionTitle;
            }

            public String getSectionTitle() {
                return sectionTitle;
            }

            public void setSectionTitle(String sectionTitle) {
                this.sectionTitle = sectionTitle;
            }
        }

        public static class BeeCoinsItem extends Item {

            private final LoyaltySpending loyaltySpending;

            public BeeCoinsItem(LoyaltySpending loyaltySpending) {
                super(TYPE_BEE_COINS, 2);
                this.loyaltySpending = loyaltySpending;
            }

            public LoyaltySpending getLoyaltySpending() {
                return loyaltySpending;
            }
        }

        /**
         * Member status is mutable so updateMembershipTips can refresh it in place.
         */
        public static class MemberOnlyBannerItem extends Item {

            private final Brand brand;
            private int memberStatus;


            public MemberOnlyBannerItem(Brand brand, int memberStatus) {
                super(TYPE_MEMBER_ONLY_BANNER, 2);
                this.brand = brand;
                this.memberStatus = memberStatus;
            }

            public Brand getBrand() {
                return brand;
            }

            public int getMemberStatus() {
                return memberStatus;
            }

            public void setMemberStatus(int memberStatus) {
                this.memberStatus = memberStatus;
            }
        }

        /**
         * Login and member flags are mutable so updateMembershipTips can refresh them in place.
         */
        public static class CommodityStoreBannerItem extends Item {
            private boolean login;
            private boolean dornemexMember;

            public CommodityStoreBannerItem(boolean login, boolean dornemexMember) {
                super(TYPE_COMMODITY_STORE_BANNER, 2);
                this.login = login;
                this.dornemexMember = dornemexMember;
            }

            public boolean isLogin() {
                return login;
            }

            public void setLogin(boolean login) {
                this.login = login;
            }

            public boolean isDornemexMember() {
                return dornemexMember;
            }

            public void setDornemexMember(boolean dornemexMember) {
                this.dornemexMember = dornemexMember;
            }
        }

        /**
         * The hint starts null until updateRedemptionCountHint sets it.
         */
        public static class DealHeaderItem extends Item {
            private String redemptionCountHint = null;

            public DealHeaderItem() {
                super(TYPE_DEAL_HEADER, 2);
            }

            public void setRedemptionCountHint(String redemptionCountHint) {
                this.redemptionCountHint = redemptionCountHint;
            }

            public String getRedemptionCountHint() {
                return redemptionCountHint;
            }
        }
    }

    /**
     * Also serves HeaderItemDecoration as its sticky-header source, with section header rows as
     * the headers.
     */
    public class Adapter extends BaseRecyclerViewAdapter<Item> implements HeaderItemDecoration.StickyHeaderInterface {

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseRecyclerViewHolder vh;
            switch (viewType) {
                case Item.TYPE_ITEM:
                    vh = ProductRecyclerViewHolder.newInstanceForProductListView(parent);
                    break;
                case Item.TYPE_FOOTER:
                    vh = new LoadMoreRecyclerViewHolder(parent);
                    break;
                case Item.TYPE_SECTION_HEADER:
                    vh = new SectionHeaderRecyclerViewHolder(parent);
                    break;
                // The bee-coins holder gets the current progress and both listeners at creation
                // and is returned here, since it skips the shared return below.
                case Item.TYPE_BEE_COINS:
                    CuratedBeeCoinProgressViewHolder viewHolder = new CuratedBeeCoinProgressViewHolder(parent);
                    viewHolder.getIncrementalSpendingView().updateProgress(loyaltySpending);
                    viewHolder.setMultiplierListener(multiplierListener);
                    viewHolder.setUnlockRewardListener(unlockRewardListener);
                    return viewHolder;
                case Item.TYPE_MEMBER_ONLY_BANNER:
                    vh = new CuratedMembershipViewHolder(parent, new MembershipActionListener());
                    break;
                case Item.TYPE_DEAL_HEADER:
                    vh = new DealItemListHeaderViewHolder(parent);
                    break;
                case Item.TYPE_COMMODITY_STORE_BANNER:
                    vh = new HBMemberBannerViewHolder(parent);
                    break;
                // Unknown view types fall back to a product holder, matching getItemViewType's
                // fallback.
                default:
                    vh = ProductRecyclerViewHolder.newInstanceForProductListView(parent);
                    break;
            }
            return vh;
        }

        @Override
        public void onBind(BaseRecyclerViewHolder holder, int position) {
            Item item = getItem(position);
            switch (item.getType()) {
                case Item.TYPE_ITEM:
                    Item.ProductItem productItem = (Item.ProductItem) item;
                    ProductRecyclerViewHolder productRecyclerViewHolder = (ProductRecyclerViewHolder) holder;
                    // Cart quantity is read at bind time, which is why setCartData rebinds rows
                    // after the cart changes.
                    int cartQuantity = getCartData() == null ? 0 : getCartData().getItemQuantity(String.valueOf(productItem.getProduct().getId()));
                    productRecyclerViewHolder.bind(productItem.getBrand(), productItem.getProduct(), cartQuantity, productItem.getDeal(), productItem.isShowRequiredQuantityForDealProducts());
                    // The listener is set on every bind, so recycled holders always report to this
                    // view.
                    productRecyclerViewHolder.setListener(productListener);
                    break;
                case Item.TYPE_SECTION_HEADER:
                    Item.SectionHeaderItem sectionHeaderItem = (Item.SectionHeaderItem) item;
                    SectionHeaderRecyclerViewHolder sectionHeaderRecyclerViewHolder = (SectionHeaderRecyclerViewHolder) holder;
                    sectionHeaderRecyclerViewHolder.bind(sectionHeaderItem.getSectionTitle());
                    break;
                case Item.TYPE_FOOTER:
                    Item.FooterItem footerItem = (Item.FooterItem) item;
                    LoadMoreRecyclerViewHolder loadMoreRecyclerViewHolder = (LoadMoreRecyclerViewHolder) holder;
                    loadMoreRecyclerViewHolder.bind(footerItem.getFooter());
                    break;
                case Item.TYPE_BEE_COINS:
                    CuratedBeeCoinProgressViewHolder beeCoinProgressViewHolder = (CuratedBeeCoinProgressViewHolder) holder;
                    // Rebinding pulls the stored progress, so an update made while the row was off
                    // screen still shows.
                    beeCoinProgressViewHolder.getIncrementalSpendingView().updateProgress(loyaltySpending);
                    break;
                case Item.TYPE_MEMBER_ONLY_BANNER:
                    CuratedMembershipViewHolder curatedMembershipViewHolder = (CuratedMembershipViewHolder) holder;
                    curatedMembershipViewHolder.bind(item);
                    break;
                case Item.TYPE_COMMODITY_STORE_BANNER:
                    HBMemberBannerViewHolder hbMemberBannerViewHolder = (HBMemberBannerViewHolder) holder;
                    hbMemberBannerViewHolder.bind((Item.CommodityStoreBannerItem) item);
                    break;
                case Item.TYPE_DEAL_HEADER:
                    DealItemListHeaderViewHolder dealItemListHeaderViewHolder = (DealItemListHeaderViewHolder) holder;
                    dealItemListHeaderViewHolder.bind((Item.DealHeaderItem) item);
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            Item item = getItem(position);
            // A null item reports as a product row.
            return item != null ? item.getType() : Item.TYPE_ITEM;
        }

        /**
         * Walks back from the item to the nearest section header. Example: with a header at 2,
         * item 7 gives 2; an item with no header at or above it gives -1.
         */
        @Override
        public int getHeaderPositionForItem(int itemPosition) {
            int headerPosition = -1;
            do {
                if (this.isHeader(itemPosition)) {
                    headerPosition = itemPosition;
                    break;
                }
                itemPosition -= 1;
            } while (itemPosition >= 0);
            return headerPosition;
        }

        /**
         * Assumes headerPosition holds a SectionHeaderItem, as getHeaderPositionForItem returns.
         */
        @Override
        public void bindHeaderData(View header, int headerPosition) {
            TextView textView = header.findViewById(R.id.title);
            Item item = getItem(headerPosition);
            textView.setText(((Item.SectionHeaderItem) item).getSectionTitle());
        }

        @Override
        public boolean isHeader(int itemPosition) {
            return getItemViewType(itemPosition) == Item.TYPE_SECTION_HEADER;
        }

        @Override
        public int getHeaderLayout(int headerPosition) {
            // Returns 0 when there is no header to draw.
            return headerPosition == -1 ? 0 : R.layout.item_section_header;
        }
    }

    public void setInsertShopItems(boolean insertShopItems) {
        this.insertShopItems = insertShopItems;
    }

    public void setInsertDealHeaderItem(boolean insertDealHeaderItem) {
        this.insertDealHeaderItem = insertDealHeaderItem;
    }

    public void setDeliveryOption(DeliveryOption deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    /**
     * Resets paging as well as rows, so the next load-more starts counting from the start.
     */
    public void clearItems() {
        loadMoreListener.resetPage();
        adapter.clearItems();
        adapter.notifyDataSetChanged();
    }

    public void disablePullToRefresh() {
        swipeRefreshLayout.setEnabled(false);
    }

    public void setProducts(Brand brand, List<Product> products, StoreDealCache cache, int page) {
        setItems(buildItems(brand, products, cache), page);
    }

    /**
     * Returns at once if the views are not bound.
     */
    public void switchToEmptyListReplacement() {
        if (emptyTitle == null) return;
        emptyIv.setImageResource(R.drawable.illustration_error);
        emptyTitle.setText(R.string.msg_empty_list_title);
        emptyContent.setText(R.string.pull_to_refresh);
    }

    public void setEmptyView(boolean fromKeywordSearch) {
        if (fromKeywordSearch) {
            emptyTitle.setText(R.string.search_no_results_keywords);
            emptyContent.setVisibility(GONE);
        } else {
            emptyTitle.setText(R.string.msg_empty_search_title);
            emptyContent.setVisibility(VISIBLE);
            emptyContent.setText(R.string.msg_empty_search_content);
        }
    }

    public void scrollListToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Page 1 clears the list and scrolls to the top; an empty first page shows the empty view and
     * returns without a footer row. Later pages append.
     */
    public void setItems(List<Item> items, int page) {
        emptyView.setVisibility(GONE);

        if (page == 1) {
            loadMoreListener.resetPage();
            adapter.clearItems();
            recyclerView.scrollToPosition(0);
            if (items == null || items.isEmpty()) {
                emptyView.setVisibility(VISIBLE);
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.stopRefreshing();
                return;
            }
        }

        // An empty adapter means this is the first fill, so leading rows are added in order: bee
        // coins, member banner, commodity banner, section header, then deal header.
        if (adapter.getItemCount() == 0) {
            if (insertShopItems) {
                // Insert beeCoins as the 1st item.
                if (beeCoinsProgressEnabled && loyaltySpending != null) {
                    adapter.addItem(new Item.BeeCoinsItem(loyaltySpending));
                }

                if(brand!=null){
                    if (brand.hasActiveMemberOnlyMembershipProgram()) {
                        int memberStatus = MembershipManager.getInstance().getMembershipStatus(brand.getId(),
                                MembershipProgram.ProgramMode.MEMBER_ONLY);
                         adapter.addItem(new Item.MemberOnlyBannerItem(brand,memberStatus));
                    }
                    if (brand.isCommodityStore()) {
                        adapter.addItem(new Item.CommodityStoreBannerItem(Session.getInstance().isLoggedIn(),
                                Session.getInstance().isDornemexMember()));
                    }
                }

                if (!TextUtils.isEmpty(headerText)) {
                    adapter.addItem(new Item.SectionHeaderItem(headerText));
                }
            }

            if (insertDealHeaderItem) {
                adapter.addItem(new Item.DealHeaderItem());
            }
        }

        // Checked before the new items are added: true when the first and the last current rows
        // are both fully on screen.
        boolean listIsFull = gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0
                && gridLayoutManager.findLastCompletelyVisibleItemPosition() == (adapter.getItemCount() - 1);

        // Example: a later page returns no items while the list extends past the screen, so the
        // footer shows no-more; if every row already fits, it stays loaded.
        if (adapter.getItemCount() > 0 && (items == null || items.isEmpty()) && !listIsFull) {
            footerItem.getFooter().setStatus(LoadMoreFooter.Status.STATUS_NO_MORE);
        } else {
            footerItem.getFooter().setStatus(LoadMoreFooter.Status.STATUS_LOADED);
        }

        adapter.addItems(items);
        // Removing and re-adding keeps the single footer after the newly appended products.
        adapter.removeItem(footerItem);
        adapter.addItem(footerItem);
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.stopRefreshing();

        // Records what is on screen after the fill, since no scroll event follows it.
        recordVisibleProducts(gridLayoutManager);
    }

    public void stopRefresh() {
        footerItem.getFooter().setStatus(LoadMoreFooter.Status.STATUS_LOADED);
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
     * For later pages the footer shows loading; the change notice is posted so it runs outside any
     * scroll or layout pass in progress. Page 1 resets paging and shows the refresh spinner.
     */
    public void startRefresh(int page) {
        if (page > 1) {
            footerItem.getFooter().setStatus(LoadMoreFooter.Status.STATUS_LOADING);
            adapter.removeItem(footerItem);
            adapter.addItem(footerItem);
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            loadMoreListener.resetPage();
            recyclerView.scrollToPosition(0);
            swipeRefreshLayout.requestRefreshing();
        }
    }

    /**
     * A null product list gives an empty item list, which on page 1 shows the empty view.
     */
    private List<Item> buildItems(Brand brand, List<Product> products, StoreDealCache cache) {
        List<Item> items = new ArrayList<>();
        if (products != null) {
            for (Product product : products) {
                items.add(new Item.ProductItem(brand, product, cache));
            }
        }
        return items;
    }

    @Override
    public void onRefresh() {
        if (listener == null) {
            return;
        }
        listener.onPullToRefresh();
    }

    public void enableRecordVisibleProductIds() {
        recordVisibleProductIds = true;
    }

    /**
     * Adds the ids of fully visible product rows. It works on a copy of the item list, and a
     * position past the copy's end is logged and skipped.
     */
    private void recordVisibleProducts(LinearLayoutManager layoutManager) {
        if (!recordVisibleProductIds) {
            return;
        }
        synchronized (this) {
            int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

            // nothing is completely visible
            if (firstItemPosition == -1 || lastItemPosition == -1) {
                return;
            }

            List<Item> items = new ArrayList<>(adapter.getItems());
            for (int position = firstItemPosition; position <= lastItemPosition; position++) {
                try {
                    Item item = items.get(position);
                    if (item.getType() == Item.TYPE_ITEM) {
                        Product product = ((Item.ProductItem) item).getProduct();
                        if (product != null) {
                            String productId = String.valueOf(product.getId());
                            visibleProductIds.add(productId);
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    LogUtils.e(TAG, "index= " + position + " Adapter size=" + adapter.getItems().size(), e);
                }
            }
        }
    }

    /**
     * Returns the live set, not a copy, so later records and clears change what the caller holds.
     */
    public HashSet<String> getVisibleProductIds() {
        synchronized (this) {
            return visibleProductIds;
        }
    }

    public void clearVisibleProductIds() {
        synchronized (this) {
            visibleProductIds.clear();
        }
    }

    /**
     * Renames any existing header rows without notifying the adapter, and adds a
     * HeaderItemDecoration each time it is called. If no header row exists yet, the text is used
     * on the next first fill.
     */
    public void setHeaderText(String headerText) {
        this.headerText = headerText;
        // update section header item
        List<Item> list = this.adapter.getItems();
        for (Item item : list) {
            if (item.getType() == Item.TYPE_SECTION_HEADER) {
                Item.SectionHeaderItem sectionHeaderItem = (Item.SectionHeaderItem) item;
                sectionHeaderItem.setSectionTitle(headerText);
            }
        }
        recyclerView.addItemDecoration(new HeaderItemDecoration(recyclerView, adapter));
    }

    /**
     * Stores the new progress and pushes it into the bee-coins holder only if that row is
     * currently bound; otherwise onBind applies it later.
     */
    public void updateBeeCoinsProgress(LoyaltySpending loyaltySpending) {
        if (loyaltySpending == null) return;
        this.loyaltySpending = loyaltySpending;
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (Item.TYPE_BEE_COINS == adapter.getItem(i).getType()) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder == null) return;
                    IncrementalSpendingView viewLoyalty = viewHolder.itemView.findViewById(R.id.incremental_spending_view);
                    if (viewLoyalty == null) return;
                    viewLoyalty.updateProgress(loyaltySpending);
                    break;
                }
            }
        }
    }

    /**
     * Disabling removes the row at once; enabling only takes effect on the next first fill.
     */
    public void enableBeeCoinsProgress(boolean enabled) {
        this.beeCoinsProgressEnabled = enabled;
        if (!beeCoinsProgressEnabled) {
            removeBeeCoinsItem();
        }
    }

    public void setUnLockRewardListener(Function1<Boolean, Unit> listener) {
        this.unlockRewardListener = listener;
    }

    public void setOnMultiplierListener(Function2<Double, Double, Unit> listener) {
        this.multiplierListener = listener;
    }

    /**
     * Reports removal at position 0 because setItems puts the bee-coins row first whenever it adds
     * one.
     */
    private void removeBeeCoinsItem() {
        Iterator<Item> it = adapter.getItems().iterator();
        while (it.hasNext()) {
            int type = it.next().getType();
            if (Item.TYPE_BEE_COINS == type) {
                it.remove();
                adapter.notifyItemRemoved(0);
                break;
            }
        }
    }

    /**
     * Refreshes the banner rows from current membership and session state. A missing brand or
     * program returns at once, so rows after that point are not refreshed either.
     */
    public void updateMembershipTips() {
        List<Item> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if(item.getType()==Item.TYPE_MEMBER_ONLY_BANNER) {
                if(brand == null || brand.getMembershipProgram() == null) return;
                int status = MembershipManager.getInstance().getMembershipStatus(brand.getId(),
                        MembershipProgram.ProgramMode.MEMBER_ONLY);
                ((Item.MemberOnlyBannerItem)item).setMemberStatus(status);
                adapter.notifyItemChanged(i);
            } else if(item.getType() == Item.TYPE_COMMODITY_STORE_BANNER){
                Item.CommodityStoreBannerItem m = (Item.CommodityStoreBannerItem) item;
                m.setDornemexMember(Session.getInstance().isDornemexMember());
                m.setLogin(Session.getInstance().isLoggedIn());
                adapter.notifyItemChanged(items.indexOf(item));
            }
        }
    }

    /**
     * update the text in {@link DealItemListHeaderViewHolder}
     *
     * @param redemptionCountHint the redemption count hint to show
     */
    public void updateRedemptionCountHint(@NonNull String redemptionCountHint) {
        List<Item> items = adapter.getItems();
        for (Item item : items) {
            if (item.getType() == Item.TYPE_DEAL_HEADER) {
                Item.DealHeaderItem dealHeaderItem = (Item.DealHeaderItem) item;
                dealHeaderItem.setRedemptionCountHint(redemptionCountHint);
                adapter.notifyItemChanged(items.indexOf(item));
                return;
            }
        }

    }

    /**
     * Returns the adapter position of the first product row with this id, counting the leading
     * shop rows, or -1 when none matches.
     */
    public int getItemPosition(int productId){
        List<Item> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item.getType() == Item.TYPE_ITEM) {
                Item.ProductItem productItem = (Item.ProductItem) item;
                if (productItem.getProduct().getId() == productId) {
                    return i;
                }
            }
        }
        return -1;
    }
}
