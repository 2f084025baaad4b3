/*
 * Builds and maintains the groceries curated home screen: a vertical list made of an optional
 * search row, a banner header, a reorder card, a featured store, an all-stores row, last-ordered
 * products and brand-trait rows. reloadContent runs two loads in sequence through
 * Observable.concat. The first loads the home sections (banners, brands, featured brands, search
 * toggle and trait rows). The second loads three recent orders and the recommended products for a
 * store from one of them. Both write into one shared CuratedState, which renderState turns into
 * adapter items after each emission. The subscription field doubles as a busy flag, so cart
 * changes only touch the list when no load is running. When a third order exists, its unrated
 * delivered bees are offered two at a time in rating dialogs.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.CommonAttributes;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.HabitatLocationController;
import com.dornemex.consumer.controller.ReorderController;
import com.dornemex.consumer.model.BeeRatingInfo;
import com.dornemex.consumer.model.BrandTraitsItem;
import com.dornemex.consumer.model.ReorderData;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.reactnative.orders.OrderDetailActivity;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.AppSession;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.SimpleHtmlDialogBuilder;
import com.dornemex.consumer.ui.TooltipUtils;
import com.dornemex.consumer.ui.dialog.BeeRatingDialogBuilderV2;
import com.dornemex.consumer.ui.main.HomeFragment;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.shop.groceries.BrandListFragment;
import com.dornemex.consumer.ui.main.shop.groceries.GroceryShopTabFragment;
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedRecyclerViewAdapter;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedAllStoreViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedFeatureStoreViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedHeaderViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.ReorderViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.SearchViewHolder;
import com.dornemex.consumer.ui.search.groceries.GroceriesSearchFragment;
import com.dornemex.consumer.util.OrderFulfillmentUtils;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.consumer.view.HBTooltipsBuilder;
import com.dornemex.consumer.view.ToolbarView;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Banner;
import com.dornemex.core.data.model.Bee;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.OrderFulfillment;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.StoreDealCache;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.dornemex.core.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Lifecycle work comes in pairs. The cart listener is registered in onResume and removed in
 * onPause. The habitat refresh listener is taken from the host in onAttach and cleared in
 * onDetach. Any running load is cancelled in onDestroy.
 */
public class CuratedTabFragment extends HomeFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        CartManager.CartDataChangedListener,
        ReorderController.Listener,
        GroceryShopTabFragment.InnerFragment {
    public static final String GLOBAL_SEARCH_VERSION_1 = "v1";
    /**
     * Only this toggle value turns on the search row and its tooltip; any other value, including
     * null, leaves them out.
     */
    public static final String GLOBAL_SEARCH_VERSION_2 = "v2";

    /**
     * A pull on this layout calls onRefresh, which reloads everything; reloadContent and
     * stopRefreshing also drive its spinner directly.
     */
    @BindView(R.id.swipe_refresh_layout)
    AdvanceSwipeRefreshLayout advanceSwipeRefreshLayout;
    @BindView(R.id.curated_recycler_view)
    RecyclerView recyclerView;

    /**
     * One adapter lives as long as the fragment; reloadContent clears it and renderState replaces
     * its whole item list, then calls notifyDataSetChanged.
     */
    private final CuratedRecyclerViewAdapter adapter = new CuratedRecyclerViewAdapter();
    /**
     * A single state object is reused across loads. The zip combiners write into it, it is what
     * each concat emission carries, and reset() wipes it at the start of every reload.
     */
    private final CuratedState state = new CuratedState();
    private final TrackManager trackManager = new TrackManager();
    private final AnalyticsHandler analytics = AnalyticsHandler.getInstance();
    /**
     * This fragment is passed as the controller's listener, so reorder outcomes come back through
     * onHandleReorderError and onHandleReorderResult.
     */
    private final ReorderController reorderController = new ReorderController(getSession(),
            ApplicationEx.getInstance().getNetworkService().getOrderService(), analytics, this);

    /**
     * Non-null only while a load is running. onCartDataChanged checks it to avoid reloading
     * mid-load, and stopRefreshing and reloadContent unsubscribe and null it.
     */
    private Subscription subscription;
    /**
     * Set only when the attached context implements the refresh interface; pull-to-refresh then
     * also asks it to refresh the habitat location.
     */
    private HabitatLocationController.RefreshListener refreshListener;
    /**
     * The search tooltip currently on screen, if any; onPause closes and clears it.
     */
    private HBTooltipsBuilder.TooltipsView tooltipsView;

    public static CuratedTabFragment newInstance() {
        return new CuratedTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_curated, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment itself handles pull-to-refresh.
        advanceSwipeRefreshLayout.setOnRefreshListener(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Adds medium spacing above every row except the first one and header rows, so the list
        // starts flush and header rows get no top gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final int spacing = getResources()
                    .getDimensionPixelSize(R.dimen.medium);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                int childPosition = parent.getChildAdapterPosition(view);
                int viewType = parent.getAdapter().getItemViewType(childPosition);

                if (childPosition == 0 || viewType == CuratedRecyclerViewAdapter.Item.TYPE_HEADER) {
                    return;
                }

                outRect.top = spacing;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check runs only when a drag starts. The reorder card is marked collapsed
                // once the first visible row is past position 1: first visible 2 gives collapsed,
                // while 0 or 1 gives expanded. The card reads this back through isCollapseReorder.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    state.setCollapsed(firstVisible > 1);
                }
            }
        });
        // The listener fields used here are initialized when the fragment is constructed, so they
        // already exist even though they are declared below this method.
        adapter.setListener(this::onLastOrderedClick);
        adapter.setCuratedHeaderListener(headerListener);
        adapter.setCuratedAllStoreListener(allStoreListener);
        adapter.setFeatureStoreListener(featureStoreListener);
        adapter.setSearchListener(searchListener);
        adapter.setReorderListener(reorderListener);
    }

    //region view holder listeners
    private final SearchViewHolder.Listener searchListener = this::openSearch;
    /**
     * Handles the reorder card. View-order-history opens the orders tab, repurchase starts the
     * controller's reorder for that store, and the collapse state lives in CuratedState so
     * rebinding keeps it until the next reload.
     */
    private final ReorderViewHolder.Listener reorderListener = new ReorderViewHolder.Listener() {
        @Override
        public void onClickViewOrder() {
            analytics.trackScreenViewOrderHistory();
            analytics.trackCuratedViewOrderHistoryClick();
            startActivity(MainActivity.getHomeScreenIntent(getContext(), MainActivity.TAB_ORDER));
        }

        @Override
        public void onClickRepurchase(@NonNull String storeId,
                                      @NonNull String storeName,
                                      @NonNull ServiceType serviceType) {
            analytics.trackScreenReviewAndRepurchase();
            analytics.trackCuratedReviewAndRepurchaseClick();
            // The outcome arrives later through onHandleReorderResult or onHandleReorderError.
            reorderController.startReorder(new ReorderData(storeId, storeName), serviceType);
        }

        @Override
        public void setCollapseReorder(boolean collapse) {
            // Stored first so the card can read it back through isCollapseReorder; the analytics
            // event then records which way the user toggled.
            state.setCollapsed(collapse);
            if (collapse) {
                analytics.trackCuratedCollapseClick();
            } else {
                analytics.trackCuratedExpandClick();
            }
        }

        @Override
        public boolean isCollapseReorder() {
            return state.isCollapsed();
        }
    };
    /**
     * Handles the featured-store card. A department tap opens that department in the host activity
     * and a browse tap opens the whole store. Both report to the curated department analytics, the
     * browse tap with department id "0" and the name "browse store".
     */
    private final CuratedFeatureStoreViewHolder.Listener featureStoreListener
            = new CuratedFeatureStoreViewHolder.Listener() {
        @Override
        public void onDepartmentClick(@NonNull Brand brand, @NonNull Department department) {
            ((MainActivity) getActivity()).switchToDepartment(brand, department, null);
            analytics.trackScreen("Feature Store - Department");
            analytics.trackCuratedHomeDepartmentClick(
                    brand.getId(),
                    brand.getSlug(),
                    department.getId(),
                    department.getName(),
                    getSession().getCurrentCountryCode());
        }

        @Override
        public void onBrowserStoreClick(Brand brand) {
            // All three checks must pass, or the tap is ignored, tracking included.
            if (isSafe() && getActivity() instanceof MainActivity && brand != null) {
                analytics.trackScreen("Feature Store - Browse Store");
                analytics.trackCuratedHomeDepartmentClick(
                        brand.getId(),
                        brand.getSlug(),
                        "0",
                        "browse store",
                        getSession().getCurrentCountryCode());
                ((MainActivity) getActivity()).switchToStore(brand);
            }
        }
    };
    /**
     * Header taps hand the order shown in the header to onOrderClick.
     */
    private final CuratedHeaderViewHolder.Listener headerListener = this::onOrderClick;
    /**
     * Handles the all-stores card: the see-all action swaps in the brand list, and a single brand
     * opens that store.
     */
    private final CuratedAllStoreViewHolder.Listener allStoreListener
            = new CuratedAllStoreViewHolder.Listener() {
        @Override
        public void onAllStoresClick() {
            openAllStores();
        }

        @Override
        public void onBrandClick(Brand brand) {
            // Tracking and navigation only happen while isSafe holds and MainActivity hosts the
            // fragment.
            if (isSafe() && getActivity() instanceof MainActivity) {
                analytics.trackCuratedHomepageClick("Store Selection", brand);
                ((MainActivity) getActivity()).switchToStore(brand);
            }
        }
    };
    //endregion

    //region listener
    private void onLastOrderedClick(Brand brand) {
        // The tap is tracked first, then opened through openStore, which ignores it when the
        // activity is missing, is not MainActivity, or is finishing.
        analytics.trackCuratedHomepageClick("Last Ordered", brand);
        openStore(brand);
    }

    private void openSearch() {
        if (isSafe()) {
            // Replaces this screen with the groceries search fragment through the inherited
            // switchFragment.
            switchFragment(GroceriesSearchFragment.newInstance(), 0);
        }
    }

    private void onOrderClick(Order order) {
        if (!isSafe() || !(getActivity() instanceof MainActivity) || order == null) {
            return;
        }
        // A null fulfillment list counts as zero, which falls through to the orders tab.
        int count = order.getOrderFulfillments() != null
                ? order.getOrderFulfillments().size()
                : 0;

        // With exactly one fulfillment, the detail screen opens directly for it. With zero or
        // several, for example an order split across two stores, the orders tab opens instead.
        if (count == 1) {
            OrderFulfillment orderFulfillment = order.getOrderFulfillments().get(0);
            Brand orderBrand = orderFulfillment.getBrand();

            analytics.trackCuratedHomepageClick("View Order Details", orderBrand, null,
                    order.getId());
            startActivity(OrderDetailActivity.createIntent(getActivity(),
                    order.getId(),
                    orderFulfillment.getId().intValue(),
                    order.getOrderNumber()));
        } else {
            startActivity(MainActivity.getHomeScreenIntent(getContext(), MainActivity.TAB_ORDER));
        }
    }

    private void openAllStores() {
        LogUtils.d(TAG, "switchToAllStores");

        // The enclosing groceries tab fragment does the replacement. Under any other ancestor the
        // method returns and no tracking is sent.
        Fragment fragment = getAncestorFragment();
        if (!(fragment instanceof GroceryShopTabFragment)) {
            return;
        }
        ((GroceryShopTabFragment) fragment)
                .replaceFragment(BrandListFragment.newInstance(), 0);

        // Sent through TrackManager rather than the analytics handler, as a plain track event
        // named "All Stores" in the "Curated Homepage" category.
        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Curated Homepage");
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "All Stores", propertyData);
    }
    //endregion

    @Override
    public void onAttach(@org.jetbrains.annotations.Nullable Context context) {
        super.onAttach(context);
        if (context instanceof HabitatLocationController.RefreshListener) {
            refreshListener = (HabitatLocationController.RefreshListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        refreshListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar colour is reapplied on every resume.
        UIUtils.setStatusBarColorResource(getActivity(), R.color.hb_yellow);
        // Paired with the removal in onPause, so cart changes only reach the list while the
        // fragment is resumed.
        CartManager.getInstance().addCartDataChangedListeners(this);
    }

    private void trackHomepage() {
        // Runs after each load terminates, so the search-bar flag reflects the toggle value just
        // loaded. If the load failed before the toggle was stored, the flag is false because reset
        // left the version null.
        TrackingData trackingData = new TrackingData.TrackingDataBuilder()
                .setHasGlobalSearchBar(hasGlobalSearch())
                .build();
        analytics.trackCuratedHomepage(trackingData);
    }

    @Override
    public void onPause() {
        // Removed before super.onPause, mirroring the registration in onResume.
        CartManager.getInstance().removeCartDataChangedListeners(this);
        super.onPause();
        // The tooltip is closed so it does not stay up after the screen is paused.
        dismissTooltip();
    }

    @Override
    public void onDestroy() {
        // Cancels an in-flight load so its callbacks stop touching the adapter and views.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

        // The bound layout may already be null here, hence the check.
        if (advanceSwipeRefreshLayout != null) {
            advanceSwipeRefreshLayout.stopRefreshing();
        }

        super.onDestroy();
    }

    @Override
    public void onCartDataChanged(CartData cartData) {
        LogUtils.d(TAG, "onEventMainThread");
        if (!isSafe() || cartData == null) {
            return;
        }

        // While a load is running, its own result will render fresh data, so the cart change is
        // ignored.
        if (subscription == null) {
            int itemCount = adapter.getItemCount();

            // Either a full reload (see needsReload) or, when the list already matches the login
            // state, every existing row is rebound in place.
            if (needsReload()) {
                reloadContent();
            } else {
                adapter.notifyItemRangeChanged(0, itemCount);
            }
        }
    }

    @Override
    public void setToolbarView(ToolbarView toolbarView) {
        this.toolbarView = toolbarView;
    }

    @Override
    public void onRefresh() {
        // The habitat location refresh is requested alongside the reload, not after it finishes.
        reloadContent();
        if (refreshListener != null) {
            refreshListener.refreshHabitatLocation();
        }
    }

    /**
     * Starts a fresh load. Any running one is cancelled, the state and list are cleared and the
     * spinner is shown. The home sections and last orders then load one after the other, each
     * emitting the shared state once, so renderState runs twice: first without order data, then
     * with it.
     */
    private void reloadContent() {
        LogUtils.d(TAG, "refresh");

        // Cancelled first so a slower earlier load cannot render over this one.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        state.reset();
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        advanceSwipeRefreshLayout.requestRefreshing();
        // Reset so needsReload sees no last-ordered row until combineLastOrders or renderState
        // sets the flag again.
        adapter.setLastOrderedItem(false);
        // concat subscribes to the last-orders chain only after the home-sections chain completes,
        // so fetchLastOrderedState can read the brands the first chain stored.
        subscription = Observable.concat(fetchHomeSections(), fetchLastOrders())
                .compose(RxUtils.applyComputationMainSchedulers())
                .doAfterTerminate(this::trackHomepage)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        LogUtils.d(TAG, "subscription onCompleted");
                        stopRefreshing();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "Error while loading curated home adapter items", e);
                        // An error from either chain ends the whole load. The list keeps what was
                        // already rendered, for example the home sections if only the last-orders
                        // chain failed.
                        stopRefreshing();
                    }

                    @Override
                    public void onNext(Object o) {
                        // Every emission is the same shared state object, so the cast holds for
                        // both chains.
                        CuratedState curatedState = (CuratedState) o;
                        renderResult(curatedState);

                        // Only the last-orders chain sets the older order, so rating dialogs are
                        // considered only after the second emission.
                        if (state.getOlderOrder() != null) {
                            showBeeRatingDialogs();
                        }
                    }

                    public void renderResult(CuratedState curatedState) {
                        renderState(curatedState);
                    }
                });
    }

    /**
     * A failed featured-brands call becomes an empty list, so the zip in fetchHomeSections still
     * gets a value from this source.
     */
    private Observable<List<Brand>> fetchFeatureBrands() {
        return Repository.getInstance()
                .getFeatureBrandObs(ServiceType.GROCERIES,
                        getSession().getCurrentCountryCode(),
                        getSession().getCurrentAddress(),
                        false)
                .onErrorReturn(e -> new ArrayList<>());
    }

    private Observable<CuratedState> fetchLastOrders() {
        // Fetches history positions 1, 2 and 3 in parallel and stores them as the previous, last
        // and older order. The product lookup then uses only the position-2 order.
        return Observable.zip(fetchLastOrder(1),
                fetchLastOrder(2),
                fetchLastOrder(3),
                this::combineLastOrders)
                .flatMap(this::fetchLastOrderedState,
                        CuratedTabFragment::withProductList);
    }

    /**
     * Writes straight into the shared state. The adapter flag becomes true when either of the
     * first two orders exists, even if no product row is rendered later.
     */
    private CuratedState combineLastOrders(Order previousOrder,
                                                   Order lastOrder,
                                                   Order olderOrder) {
        state.setPreviousOrder(previousOrder);
        state.setLastOrder(lastOrder);
        state.setOlderOrder(olderOrder);
        adapter.setLastOrderedItem(previousOrder != null || lastOrder != null);
        return state;
    }

    /**
     * The brands come from the shared state, filled by the home-sections chain that concat ran
     * first.
     */
    private Observable fetchLastOrderedState(CuratedState state) {
        return fetchLastOrderedProducts(state.getBrands(), state.getLastOrder());
    }

    /**
     * The flatMap's result selector attaches the product data, which may be null, to the same
     * state object.
     */
    private static CuratedState withProductList(CuratedState state,
                                                CuratedRecyclerViewAdapter.ProductListData productListData) {
        state.setProductList(productListData);
        return state;
    }

    private Observable<CuratedState> fetchHomeSections() {
        // All four sources run in parallel, and zip waits for one value from each. Banners, brands
        // and featured brands turn errors into null or empty values. The search toggle is used
        // without an onErrorReturn here, so an error from it reaches the subscriber's onError.
        return Observable.zip(fetchBanners(),
                fetchBrands(),
                fetchFeatureBrands(),
                fetchGlobalSearchToggle(),
                this::combineBannerResults)
                .flatMap(this::fetchTraitItems, CuratedTabFragment::withItems);
    }

    private CuratedState combineBannerResults(List<Banner> banners,
                                              List<Brand> brands,
                                              List<Brand> featuredBrands,
                                              String globalSearchVersion) {
        state.setBanners(banners);
        state.setBrands(brands);
        state.setFeaturedBrands(featuredBrands);
        state.setGlobalSearchVersion(globalSearchVersion);
        return state;
    }

    /**
     * Turns the stored brand list into trait rows; the selector withItems then stores them in the
     * state.
     */
    private Observable fetchTraitItems(CuratedState curatedState) {
        return buildBrandTraitItems(curatedState.getBrands());
    }

    private static CuratedState withItems(CuratedState curatedState, ArrayList items) {
        curatedState.setItems(items);
        return curatedState;
    }

    private Observable<String> fetchGlobalSearchToggle() {
        // Looked up with the advertising id; hasGlobalSearch compares the returned string against
        // GLOBAL_SEARCH_VERSION_2.
        return Repository.getInstance().fetchGroceriesGlobalSearchFeatureToggle(
                CommonAttributes.getInstance().getAdvertisingId(), false);
    }

    private boolean hasGlobalSearch() {
        // Reads the shared state, so it reflects the most recent load and is false right after
        // reset.
        return state.globalSearchVersion != null
                && state.globalSearchVersion.equals(GLOBAL_SEARCH_VERSION_2);
    }

    /**
     * Rebuilds the whole row list from the state in a fixed order: search, header, reorder card,
     * featured store, all stores, last-ordered products, then trait rows. Each optional row is
     * added only when its data is complete, so missing or failed data just leaves that row out.
     */
    private void renderState(CuratedState curatedState) {
        List<CuratedRecyclerViewAdapter.Item> items = new ArrayList<>();
        if (hasGlobalSearch()) {
            // Search must sit at position 0, because findSearchHolder only looks there.
            items.add(0, new CuratedRecyclerViewAdapter.SearchItem());
        }
        items.add(new CuratedRecyclerViewAdapter.HeaderItem(
                curatedState.getBanners(), curatedState.getLastOrder()));

        // The reorder card appears only when there is no position-2 order, the position-1 order
        // exists, and its country code equals the current one ignoring case.
        if (curatedState.getLastOrder() == null
                && curatedState.getPreviousOrder() != null
                && getSession().getCurrentCountryCode()
                .equalsIgnoreCase(curatedState.getPreviousOrder().getCountryCode())) {
            items.add(new CuratedRecyclerViewAdapter.ReorderItem(
                    curatedState.getPreviousOrder()));
        }

        // Only the first featured brand is used, and only if it has at least one department.
        if (curatedState.getFeaturedBrands() != null && !curatedState.getFeaturedBrands().isEmpty()
                && curatedState.getFeaturedBrands().get(0).getDepartments() != null
                && !curatedState.getFeaturedBrands().get(0).getDepartments().isEmpty()) {
            items.add(new CuratedRecyclerViewAdapter.FeatureStoreItem(
                    curatedState.getFeaturedBrands().get(0)));
        }
        items.add(new CuratedRecyclerViewAdapter.AllStoreItem(
                curatedState.getBrands()));

        CuratedRecyclerViewAdapter.ProductListData productListData
                = curatedState.getProductList();
        // Both a brand and a non-empty product list are required. The adapter flag is then set so
        // needsReload sees the row.
        if (productListData != null
                && productListData.getBrand() != null
                && productListData.getProductList() != null
                && !productListData.getProductList().isEmpty()) {
            items.add(new CuratedRecyclerViewAdapter.LastOrderItem(
                    curatedState.getProductList()));
            adapter.setLastOrderedItem(true);
        }

        // Null when there were no brands or the trait lookup gave nothing.
        if (curatedState.getItems() != null) {
            items.addAll(curatedState.getItems());
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        maybeShowSearchTooltip();
    }

    /**
     * The session flag is set only when the anchor view was actually found, so a tooltip that
     * could not be placed is tried again on a later render.
     */
    private void maybeShowSearchTooltip() {
        if (!isSafe()) {
            return;
        }

        AppSession session = AppSession.INSTANCE;
        if (!session.getHasGlobalSearchTooltipDisplayed()) {
            // Posted so it runs after the list lays out the new items; before that, no view holder
            // exists for position 0.
            recyclerView.post(() -> showGlobalSearchTooltip(session));
        }
    }

    private void showGlobalSearchTooltip(AppSession session) {
        SearchViewHolder searchHolder = findSearchHolder();
        if (searchHolder != null) {
            tooltipsView = TooltipUtils.createBeeToolTipsView(
                    searchHolder.getAnchorView(),
                    getString(R.string.global_search_tooltip));
            session.setHasGlobalSearchTooltipDisplayed(true);
        }
    }

    private SearchViewHolder findSearchHolder() {
        // Only position 0 is checked. When the search row is absent, that slot holds the header
        // and the method returns null.
        Object viewHolder = adapter.getItemCount() > 0
                ? recyclerView.findViewHolderForAdapterPosition(0)
                : null;
        return viewHolder instanceof SearchViewHolder
                ? (SearchViewHolder) viewHolder
                : null;
    }

    private void dismissTooltip() {
        if (tooltipsView != null) {
            tooltipsView.close();
            tooltipsView = null;
        }
    }

    private void showBeeRatingDialogs() {
        // Only the position-3 order is checked for unrated bees. A null order becomes a null list
        // through beeRatingsOrEmpty.
        Observable.just(state.getOlderOrder())
                .flatMap(this::beeRatingsOrEmpty)
                .compose(RxUtils.applyComputationMainSchedulers())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // Do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "Error while showing bee rating dialog ", e);
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(Object o) {
                        showRatingQueue((List) o);
                    }

                    private void showRatingQueue(List<BeeRatingInfo> beeRatingInfos) {
                        // A null list comes from a missing or skipped order and shows nothing.
                        if (beeRatingInfos == null || beeRatingInfos.isEmpty()) {
                            return;
                        }
                        // Copied into a queue so each dialog can take the next two entries.
                        showBeeRatingDialog(new LinkedBlockingQueue<>(beeRatingInfos));
                    }
                });
    }

    private Observable<List<BeeRatingInfo>> beeRatingsOrEmpty(Order order) {
        return order == null
                ? Observable.just(null)
                : beeRatingInfos(order);
    }

    /**
     * Takes two entries per dialog and, after both bees are rated, calls itself for the next pair.
     * When fewer than two entries remain it stops: three unrated bees give one dialog, and the
     * third entry is not shown.
     */
    private void showBeeRatingDialog(Queue<BeeRatingInfo> ratingInfoQueue) {
        // Checked again on each call, since the fragment may no longer be usable by the time a
        // later pair is due.
        if (!isSafe() || getContext() == null) {
            return;
        }

        BeeRatingInfo beeRatingInfo = ratingInfoQueue.poll();
        BeeRatingInfo beeRatingInfo2 = ratingInfoQueue.poll();
        if (beeRatingInfo == null || beeRatingInfo2 == null) {
            return;
        }

        BeeRatingDialogBuilderV2 beeRatingDialogBuilderV2 =
                new BeeRatingDialogBuilderV2(getContext(),
                        beeRatingInfo,
                        beeRatingInfo2,
                        "Curated Homepage",
                        new BeeRatingDialogBuilderV2.Listener() {
                            @Override
                            public void onRateBeeResult(int ratingBee1, int ratingBee2) {
                                showBeeRatingDialog(ratingInfoQueue);
                            }

                            @Override
                            public void onDialogClosed() {
                                // Closing without rating marks the orders of both entries as
                                // skipped, so beeRatingInfos returns null for them on later loads.
                                Session.getInstance().setBeeRatingDialogSkipped(
                                        beeRatingInfo.getOrderId());
                                Session.getInstance().setBeeRatingDialogSkipped(
                                        beeRatingInfo2.getOrderId());
                            }
                        });

        beeRatingDialogBuilderV2.show();
    }

    private Observable<List<BeeRatingInfo>> beeRatingInfos(Order order) {
        // A skipped order yields null, which showRatingQueue treats as nothing to show.
        if (order == null || Session.getInstance().isBeeRatingDialogSkipped(order.getId())) {
            return Observable.just(null);
        }

        LogUtils.d(TAG, "Recent completed order number=" + order.getOrderNumber());

        // Keeps fulfillments whose status resolves to delivered and expands each into its bees. It
        // builds an info only for bees not rated above zero, drops nulls and collects the rest.
        // For example, two delivered fulfillments, one with bees rated 0 and 4.5 and one with a
        // single unrated bee, give two infos.
        return Observable.from(order.getOrderFulfillments())
                .filter(CuratedTabFragment::isFulfillmentRateable)
                .flatMapIterable(CuratedTabFragment::beesOf,
                        (fulfillment, bee) -> createBeeRatingInfo(order, fulfillment, bee))
                .filter(CuratedTabFragment::isValidRatingInfo)
                .toList();
    }

    private static Boolean isFulfillmentRateable(OrderFulfillment fulfillment) {
        // Status precedence is computed against the session's current service type; only the
        // delivered level passes.
        return OrderFulfillmentUtils.STATUS_DELIVERED == OrderFulfillmentUtils.getFulfillmentStatusPrecedence(
                fulfillment.getFulfillmentStatusType(),
                Session.getInstance().getCurrentServiceType(),
                false);
    }

    @Nullable
    private static Iterable<Bee> beesOf(OrderFulfillment fulfillment) {
        return fulfillment.getBees();
    }

    @Nullable
    private static BeeRatingInfo createBeeRatingInfo(Order order,
                                                     OrderFulfillment fulfillment,
                                                     @Nullable Bee bee) {
        BeeRatingInfo ratingInfo = null;

        if (bee == null) {
            return null;
        }

        // A rating of zero or less counts as not rated yet, so only those bees get an info; rated
        // bees return null and are filtered out.
        if (fulfillment.getBeeRating(bee.getId()) <= 0.0f) {
            String brandName = fulfillment.getBrand() != null
                    ? fulfillment.getBrand().getName()
                    : null;

            ratingInfo = new BeeRatingInfo(
                    fulfillment.getDeliveryTimeslot(),
                    brandName,
                    fulfillment.getId().intValue(),
                    bee,
                    order.getId()
            );
        }

        return ratingInfo;
    }

    private static Boolean isValidRatingInfo(@Nullable BeeRatingInfo beeRatingInfo) {
        return beeRatingInfo != null;
    }

    /**
     * Hides the spinner and drops the subscription, so onCartDataChanged no longer treats a load
     * as running. When isSafe is false it returns before touching either, and onDestroy does the
     * cancelling instead.
     */
    private void stopRefreshing() {
        LogUtils.d(TAG, "stopRefresh");
        if (!isSafe() || advanceSwipeRefreshLayout == null) {
            return;
        }
        advanceSwipeRefreshLayout.stopRefreshing();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private Observable<Order> fetchLastOrder(int index) {
        // A logged-out user gets a null order for each position, so zip still emits and the later
        // steps treat it as no order.
        if (!Session.getInstance().isLoggedIn()) {
            LogUtils.d(TAG, "getLatestOrdersFromHistory not logged in");
            return Observable.just(null);
        }

        return ApplicationEx.getInstance().getNetworkService().getOrderService()
                .getLastOrder(ServiceType.GROCERIES, index, ShippingMode.REGULAR)
                .subscribeOn(Schedulers.computation())
                .onErrorReturn(this::lastOrderError);
    }

    private Order lastOrderError(Throwable throwable) {
        LogUtils.d(TAG, throwable.toString());
        return null;
    }

    private Observable<List<Brand>> fetchBrands() {
        LogUtils.d(TAG, "getBrandList");

        Address address = Session.getInstance().getCurrentAddress();
        Observable<List<Brand>> brandObservable;

        //if address not found in session, get brands by country
        if (address != null) {
            brandObservable = fetchBrandsByAddress(address);
        } else {
            brandObservable = fetchBrandsByCountry();
        }

        // Errors become a null list. Downstream, null brands mean no trait rows and no
        // last-ordered lookup.
        return brandObservable
                .onErrorReturn(this::brandsOnError)
                .subscribeOn(Schedulers.computation());
    }

    private List<Brand> brandsOnError(Throwable throwable) {
        if (throwable != null) {
            LogUtils.d(TAG, throwable.getMessage());
        }
        return null;
    }

    private Observable<List<Brand>> fetchBrandsByCountry() {
        return ApplicationEx.getInstance().getNetworkService().getBrandService()
                .getBrandsByCountryObs(Session.getInstance().getCurrentCountryCode(),
                        Session.getInstance().getCurrentServiceType());
    }

    @NonNull
    private Observable<List<Brand>> fetchBrandsByAddress(Address address) {
        return ApplicationEx.getInstance().getNetworkService().getBrandService()
                .getBrandsObs(address,
                        Session.getInstance().getCurrentServiceType());
    }

    private Observable<ArrayList<CuratedRecyclerViewAdapter.Item>>
    buildBrandTraitItems(List<Brand> brands) {
        LogUtils.d(TAG, "getBrandTraitsItemIntoItems with brand list size "
                + (brands == null ? -1 : brands.size()));

        // Null or empty brands short-circuit to a null list, which withItems stores and
        // renderState skips.
        if (brands == null || brands.size() <= 0) {
            return Observable.just(null);
        }

        // The trait items are flattened and folded into one list, one TraitItem per entry in the
        // order received; a null result folds to an empty list.
        return BrandTraitsItem.getBrandTraitsItemList(brands)
                .flatMap(brandTraitsItems -> {
                    LogUtils.d(TAG, "brandTraitsItems size="
                            + (brandTraitsItems == null ? 0 : brandTraitsItems.size()));
                    return Observable.from(brandTraitsItems == null
                            ? new ArrayList<>()
                            : brandTraitsItems);
                })
                .reduce(new ArrayList<CuratedRecyclerViewAdapter.Item>(),
                        CuratedTabFragment::addTraitItem)
                .subscribeOn(Schedulers.computation());
    }

    private static ArrayList<CuratedRecyclerViewAdapter.Item> addTraitItem(ArrayList<CuratedRecyclerViewAdapter.Item> items,
                                          BrandTraitsItem brandTraitsItem) {
        items.add(new CuratedRecyclerViewAdapter.TraitItem(
                brandTraitsItem.getTraits(),
                brandTraitsItem.getBrandList()));
        return items;
    }

    private Observable<List<Banner>> fetchBanners() {
        List<String> bannerTypes = new ArrayList<>();
        // Banners are requested for both the platform type and the groceries type.
        bannerTypes.add("android");
        bannerTypes.add("Groceries");

        return ApplicationEx.getInstance().getNetworkService().getBannersObs(bannerTypes)
                .onErrorReturn(this::bannersOnError)
                .subscribeOn(Schedulers.computation());
    }

    private List<Banner> bannersOnError(Throwable throwable) {
        if (throwable != null) {
            LogUtils.d(TAG, throwable.getMessage());
        }
        return null;
    }

    private Observable<CuratedRecyclerViewAdapter.ProductListData>
    fetchLastOrderedProducts(final List<Brand> brands, final Order order) {
        // Any missing input, or a logged-out user, yields null product data and so no last-ordered
        // row.
        if (brands == null || brands.isEmpty() || order == null
                || !Session.getInstance().isLoggedIn()) {
            LogUtils.d(TAG, "getOrderedProductListData invalid arguments");
            return Observable.just(null);
        }

        // Pairs every fulfillment with every brand and keeps the first brand whose slug equals
        // that fulfillment's brand slug, scanning fulfillments in order. With fulfillments [A, B]
        // and brands [B', A'] matching by slug, A' is picked because A comes first. With no match,
        // firstOrDefault emits null, which stays null through fetchLastOrderedProductData and
        // buildProductListData.
        return Observable.from(order.getOrderFulfillments())
                .flatMapIterable(orderFulfillment -> brandsAsIterable(brands, orderFulfillment),
                        (orderFulfillment, brand) -> matchingBrand(orderFulfillment, brand))
                .filter(CuratedTabFragment::isBrandPresent)
                .firstOrDefault(null)
                .flatMap(this::fetchLastOrderedProductData,
                        CuratedTabFragment::buildProductListData);
    }

    //region Syntax sugars for store products
    private static Iterable<Brand> brandsAsIterable(List<Brand> brands, OrderFulfillment orderFulfillment) {
        // The fulfillment is ignored; the same full brand list is returned for each one, so
        // flatMapIterable can pair them.
        return brands;
    }

    @Nullable
    private static Brand matchingBrand(OrderFulfillment orderFulfillment, Brand brand) {
        // A null slug on the brand, or a missing fulfillment brand, never matches.
        boolean matchingBrand = brand.getSlug() != null
                && orderFulfillment.getBrand() != null
                && brand.getSlug().equals(orderFulfillment.getBrand().getSlug());
        return matchingBrand ? brand : null;
    }

    @NonNull
    private static Boolean isBrandPresent(@Nullable Brand brand) {
        return brand != null;
    }

    private Observable<Pair>
    fetchLastOrderedProductData(@Nullable Brand brand) {
        if (brand == null) {
            return Observable.just(null);
        }
        // Recommended products and the store's deal cache are fetched together and paired; both
        // must emit for a pair to be produced.
        return fetchStoreProducts(brand.getStoreId())
                .zipWith(Repository.getInstance().fetchStoreDealCache(
                        brand.getStoreId(), false),
                        CuratedTabFragment::pairProductsWithDeals);
    }

    private static Pair pairProductsWithDeals(List<Product> products, StoreDealCache storeDealCache) {
        return Pair.create(products, storeDealCache);
    }

    @Nullable
    private static CuratedRecyclerViewAdapter.ProductListData
    buildProductListData(@Nullable Brand brand, @Nullable Pair storeData) {
        // Null when no brand matched.
        if (storeData == null) {
            return null;
        }

        List<Product> products = (List<Product>) storeData.first;
        StoreDealCache storeDealCache = (StoreDealCache) storeData.second;

        // An empty product list yields no data, so empty recommendations hide the section.
        if (brand == null || products == null || products.isEmpty()) {
            return null;
        }

        return new CuratedRecyclerViewAdapter.ProductListData(
                brand, products.size(), products, storeDealCache);
    }

    private Observable<List<Product>> fetchStoreProducts(String storeId) {
        LogUtils.d(TAG, "getLastOrderedProducts for storeId " + storeId);
        // An empty store id skips the network call; the empty list then makes buildProductListData
        // return null.
        if (TextUtils.isEmpty(storeId)) {
            return Observable.just(Collections.emptyList());
        }
        return ApplicationEx.getInstance().getNetworkService().getProductService()
                .getStoreRecommendations(storeId)
                .observeOn(Schedulers.computation())
                .map(this::ensureRecommendations)
                .doOnNext(this::logRecommendations);
    }

    private List<Product> ensureRecommendations(List<Product> productList) {
        LogUtils.d(TAG, "getStoreRecommendations received product size = "
                + (productList == null ? -1 : productList.size()));
        // Null and empty both become an empty list, so later steps never see null.
        return productList == null || productList.size() <= 0
                ? Collections.emptyList()
                : productList;
    }

    private void logRecommendations(List<Product> productList) {
        LogUtils.d(TAG, "getStoreRecommendations results in product size that is "
                + "not out of stock = " + (productList == null ? -1 : productList.size()));
    }
    //endregion

    private boolean needsReload() {
        // True when nothing has been rendered yet, or when the presence of the last-ordered row
        // disagrees with the login state. For example, after a login isLoggedIn is true while
        // hasLastOrderedItem is still false, so the list reloads.
        return adapter.getItemCount() <= 0
                || adapter.hasLastOrderedItem() != Session.getInstance().isLoggedIn();
    }

    private void openStore(Brand brand) {
        Activity activity = getActivity();
        if (activity == null || !(activity instanceof MainActivity) || activity.isFinishing()) {
            return;
        }
        ((MainActivity) activity).switchToStore(brand);
    }

    @Override
    public void onHandleReorderError(String storeName) {
        if (!isSafe()) {
            return;
        }

        // Any loading dialog is closed before the result dialog appears.
        dismissLoadingDialog();
        String defMessage = getString(R.string.something_went_wrong);
        showReorderDialog(TextUtils.isEmpty(storeName) ? defMessage : storeName, null);
    }

    @Override
    public void onHandleReorderResult(String message, String storeName, boolean hasCompleteOrder) {
        if (!isSafe()) {
            return;
        }

        dismissLoadingDialog();
        // The default text formats the store name into the success string; a non-empty message
        // passed in replaces it.
        String defMessage = String.format(getString(R.string.reorder_success), storeName);

        DialogInterface.OnClickListener listener = null;
        // Only a completed order gets an OK action, which opens the cart tab; otherwise no click
        // handler is attached.
        if (hasCompleteOrder) {
            listener = this::openHomeFromDialog;
        }

        showReorderDialog(TextUtils.isEmpty(message) ? defMessage : message, listener);
    }

    private void openHomeFromDialog(DialogInterface dialog, int which) {
        startActivity(MainActivity.getHomeScreenIntent(getContext(), MainActivity.TAB_CART));
    }

    private void showReorderDialog(String message, DialogInterface.OnClickListener listener) {
        // Uses getContext directly; both callers return early when isSafe is false.
        SimpleHtmlDialogBuilder dialogBuilder = new SimpleHtmlDialogBuilder(getContext());
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveColor(ContextCompat.getColor(getContext(), R.color.shamrock_03));
        dialogBuilder.setPositiveButton(R.string.ok, listener);
        dialogBuilder.show();
    }

    /**
     * Holds every piece of the loaded screen. One instance exists per fragment; the zip combiners
     * write it, renderState and the listeners read it, and reset returns every field to null, with
     * collapsed set to false.
     */
    class CuratedState {
        private List<Banner> banners;
        private List<Brand> brands;
        private Order lastOrder;
        private Order previousOrder;
        private Order olderOrder;
        private CuratedRecyclerViewAdapter.ProductListData productList;
        private ArrayList<CuratedRecyclerViewAdapter.Item> items;
        private List<Brand> featuredBrands;
        /**
         * The collapse state of the reorder card, set by scrolling and by the card's own toggle,
         * and cleared on each reload.
         */
        private boolean collapsed = false;
        private String globalSearchVersion;

        public List<Banner> getBanners() {
            return banners;
        }

        public void setBanners(List<Banner> banners) {
            this.banners = banners;
        }

        public List<Brand> getBrands() {
            return brands;
        }

        public void setBrands(List<Brand> brands) {
            this.brands = brands;
        }

        public Order getLastOrder() {
            return lastOrder;
        }

        public void setLastOrder(Order lastOrder) {
            this.lastOrder = lastOrder;
        }

        public void setPreviousOrder(Order previousOrder) {
            this.previousOrder = previousOrder;
        }

        public Order getPreviousOrder() {
            return previousOrder;
        }

        public Order getOlderOrder() {
            return olderOrder;
        }

        public void setOlderOrder(Order olderOrder) {
            this.olderOrder = olderOrder;
        }

        public CuratedRecyclerViewAdapter.ProductListData getProductList() {
            return productList;
        }

        public void setProductList(CuratedRecyclerViewAdapter.ProductListData productList) {
            this.productList = productList;
        }

        public ArrayList<CuratedRecyclerViewAdapter.Item> getItems() {
            return items;
        }

        public void setItems(ArrayList<CuratedRecyclerViewAdapter.Item> items) {
            this.items = items;
        }

        public List<Brand> getFeaturedBrands() {
            return featuredBrands;
        }

        public void setFeaturedBrands(List<Brand> featuredBrands) {
            this.featuredBrands = featuredBrands;
        }

        public void setCollapsed(boolean collapsed) {
            this.collapsed = collapsed;
        }

        public boolean isCollapsed() {
            return collapsed;
        }

        public void setGlobalSearchVersion(String globalSearchVersion) {
            this.globalSearchVersion = globalSearchVersion;
        }

        /**
         * Clears all loaded data, the collapse flag and the search version, so a reload starts
         * from an empty state.
         */
        public void reset() {
            this.banners = null;
            this.brands = null;
            this.productList = null;
            this.items = null;
            this.items = null;
            this.previousOrder = null;
            this.olderOrder = null;
            this.lastOrder = null;
            this.featuredBrands = null;
            this.collapsed = false;
            this.globalSearchVersion = null;
        }
    }
}
