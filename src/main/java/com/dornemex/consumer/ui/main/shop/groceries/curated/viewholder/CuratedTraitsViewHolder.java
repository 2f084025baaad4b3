/*
 * Shows one curated row: a traits name, a pager of brands, and a horizontal list of up to 20
 * in-stock products for the selected brand. bind() stores the item, fills the header and builds
 * the pager, then loads products for the saved pager position. The same load runs when the user
 * swipes to another brand. Products come from an Rx chain that tries deal products, then store
 * products, then the first department's products, then keeps in-stock items and pairs them with
 * the store deal cache. Results and scroll offset are cached on the bound TraitItem so a rebind or
 * reselect of the same brand skips the network, and one subscription at a time is kept and
 * cancelled on release.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.ShimmerLoadingController;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedProductRecyclerViewAdapter;
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedRecyclerViewAdapter;
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedStorePagerAdapter;
import com.dornemex.consumer.util.SortFilterUtils;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Sort;
import com.dornemex.core.data.model.StoreDealCache;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CuratedTraitsViewHolder extends BaseRecyclerViewHolder<CuratedRecyclerViewAdapter.TraitItem> {
    private static final String TAG = "CuratedTraitsViewHolder";
    @BindView(R.id.curated_traits_name)
    TextView curatedTraitsNameTextView;
    @BindView(R.id.curated_traits_store_view_pager)
    ViewPager storeViewPager;
    @BindView(R.id.curated_traits_best_seller_recycler_view)
    RecyclerView bestSellerRecyclerView;
    @BindView(R.id.shimmer_product_loader)
    ShimmerFrameLayout loader;
    @BindView(R.id.trait_see_all_container)
    View seeAllContainer;
    @BindString(R.string.curated_best_seller_header)
    String bestSellerHeaderText;

    /**
     * Created once in the constructor and kept across binds; each load replaces its brand, deal
     * cache and items instead of building a new adapter.
     */
    @NonNull
    private CuratedProductRecyclerViewAdapter productAdapter;
    @NonNull
    private ShimmerLoadingController shimmerController;
    /**
     * The bound row item, which doubles as the cache for fetched products and the saved scroll
     * offset; loads do nothing while it is null.
     */
    @Nullable
    private CuratedRecyclerViewAdapter.TraitItem traitItem;
    /**
     * The single in-flight product fetch; each new load and releaseResources cancel it so a late
     * result cannot land on a row that now shows another brand or item.
     */
    @Nullable
    private Subscription subscription;
    /**
     * Set from the traits in bindTraitsHeader and read when the pager adapter is built and when a
     * store is clicked, so it must be set before bindStores runs.
     */
    @Nullable
    private String brandSlug;
    final CuratedRecyclerViewAdapter.CuratedRecyclerViewOnScrollListener scrollListener =
        new CuratedRecyclerViewAdapter.CuratedRecyclerViewOnScrollListener();
    /**
     * Loads the products of the newly selected brand, unless the cached products
     * of the bound item can be reused.
     */
    final CuratedRecyclerViewAdapter.CuratedOnPageChangeListener pageChangeListener =
        new CuratedRecyclerViewAdapter.CuratedOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Both the views (cleared on unbind) and the item (unset before the first bind)
                // can be missing when a page event arrives.
                if (storeViewPager == null || traitItem == null) {
                    return;
                }
                PagerAdapter pagerAdapter = storeViewPager.getAdapter();
                if (pagerAdapter == null) {
                    return;
                }
                int count = pagerAdapter.getCount();
                // The last page can't stay selected: it snaps back one page, e.g. with 5 pages,
                // landing on index 4 moves to index 3, which fires this listener again for the
                // real brand.
                if (position == count - 1) {
                    storeViewPager.setCurrentItem(position - 1);
                    return;
                }
                if (!(pagerAdapter instanceof CuratedStorePagerAdapter)) {
                    return;
                }
                final CuratedStorePagerAdapter curatedPagerAdapter = (CuratedStorePagerAdapter)pagerAdapter;
                Brand brand = curatedPagerAdapter.getItem(position);
                if (brand == null) {
                    return;
                }
                CuratedRecyclerViewAdapter.ProductListData productDataObj = traitItem.getProductListData();
                if (productDataObj != null) {
                    // Same brand with a non-empty cached list means the products already shown are
                    // still valid, so no reload is started.
                    if (canReuseProducts(brand, productDataObj.getBrand(), productDataObj.getProductList())) {
                        return;
                    }
                }

                loadProductsForBrand(brand);
            }
        };
    /**
     * Handed to every pager adapter built in bindStores; it reads brandSlug at click time, so it
     * reports the slug of the row bound at that moment.
     */
    private CuratedStoreItemViewHolder.StoreClickListener storeClickListener = new CuratedStoreItemViewHolder.StoreClickListener() {
        @Override
        public void onStoreClick(Brand brand) {
            AnalyticsHandler.getInstance().trackCuratedHomepageClick(brandSlug, brand);
        }
    };

    /**
     * The row is inflated without being attached because the RecyclerView attaches it itself.
     */
    public static CuratedTraitsViewHolder newInstance(@NonNull ViewGroup parent, View.OnClickListener seeAllClickListener) {
        return new CuratedTraitsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_curated_traits, parent, false),
            seeAllClickListener);
    }

    /**
     * The bound view fields are used right after super(), so the binding must already be in place
     * when it returns.
     */
    public CuratedTraitsViewHolder(@NonNull final View itemView, final View.OnClickListener seeAllClickListener) {
        super(itemView);

        storeViewPager.addOnPageChangeListener(pageChangeListener);
        // Keeps three pages on each side of the current one alive, so nearby brand cards aren't
        // rebuilt while swiping.
        storeViewPager.setOffscreenPageLimit(3);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bestSellerRecyclerView.setHasFixedSize(true);
        bestSellerRecyclerView.setLayoutManager(layoutManager);
        bestSellerRecyclerView.addOnScrollListener(scrollListener);

        TrackingData trackingData = new TrackingData.TrackingDataBuilder().setPreviousView("Splash Screen View")
                .setCurrentView("Grocery Service Main View").build();
        // Most adapter arguments are left empty here because the brand, items and deal cache are
        // set later on each load; product-tap navigation is sent to navigateToDepartment.
        productAdapter = new CuratedProductRecyclerViewAdapter(getContext(), null, null, null, new ArrayList<>(), null,
                0, "Curated Homepage", null, false, (brand, department, sort) -> {
                    navigateToDepartment(brand, department, sort);
                }, trackingData);

        bestSellerRecyclerView.setAdapter(productAdapter);
        seeAllContainer.setOnClickListener(seeAllClickListener);

        // Switches between the product list and the shimmer placeholder for showLoading and
        // hideLoading.
        shimmerController = new ShimmerLoadingController(bestSellerRecyclerView, loader, null, null, null);
    }

    /**
     * The host context must be a MainActivity or the cast throws; a null department opens the
     * whole store instead of one department.
     */
    private void navigateToDepartment(Brand brand, Department department, Sort sort) {
        if (department != null) {
            ((MainActivity) getContext()).switchToDepartment(brand, department, sort);
        } else {
            ((MainActivity) getContext()).switchToStore(brand);
        }
    }

    @Override
    public void releaseResources() {
        // Cancelling here stops a pending fetch from writing products into a holder that is being
        // recycled.
        super.releaseResources();

        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void bind(CuratedRecyclerViewAdapter.TraitItem item) {
        // The listeners and traitItem are set before bindStores because loadProductsForBrand
        // returns early while traitItem is null, and the header goes first so brandSlug is ready
        // for the new pager adapter.
        scrollListener.setData(item);
        pageChangeListener.setData(item);
        this.traitItem = item;

        // Tagging the see-all view with the item hands the item to the click listener through the
        // clicked view.
        seeAllContainer.setTag(item);
        Brand.BrandTraits brandTraits = item.getBrandTraits();
        bindTraitsHeader(getContext(), brandTraits == null ? null : item.getBrandTraits().getImageUrlBasename(), brandTraits);
        bindStores(item.getBrandList(), item.getPagerSelectedPosition());
    }

    private void showLoading() {
        shimmerController.onLoadingData();
    }

    private void hideLoading() {
        shimmerController.onDataReady();
    }

    @SuppressWarnings("unused")
    private void bindTraitsHeader(Context context,
                                  String imageUrlBasename,
                                  Brand.BrandTraits curatedTraits) {
        // A null traits object leaves both slug and name null; the name view is still made visible
        // and shows empty text.
        brandSlug = curatedTraits == null ? null : curatedTraits.getSlug();
        final String name = curatedTraits == null ? null : curatedTraits.getName();

        curatedTraitsNameTextView.setVisibility(View.VISIBLE);
        curatedTraitsNameTextView.setText(name);

        if (context != null && context instanceof Activity &&
            !TextUtils.isEmpty(imageUrlBasename)) {
            return;
        }
    }

    void bindStores(List<Brand> brands, int pagerSelectedPosition) {
        // With no brands the pager is hidden and no product load is started.
        if (brands == null || brands.isEmpty()) {
            storeViewPager.setVisibility(View.GONE);
        } else {
            storeViewPager.setVisibility(View.VISIBLE);
            // A new pager adapter is made on every bind so the pages match this item's brand list.
            CuratedStorePagerAdapter pagerAdapter = new CuratedStorePagerAdapter(getContext(), brands, brandSlug, storeClickListener);
            storeViewPager.setAdapter(pagerAdapter);
            storeViewPager.setCurrentItem(pagerSelectedPosition);
            // pagerSelectedPosition must be a valid index into brands, or get() throws; the load
            // below cancels any load already started by the page change, so only the last request
            // stays live.
            Brand brand = brands.get(pagerSelectedPosition);
            loadProductsForBrand(brand);
        }
    }

    /**
     * Fetch and update the products list of the selected Brand
     *
     * @param brand Single Brand object.
     */
    void loadProductsForBrand(Brand brand) {
        // Update adapter brand
        productAdapter.setBrand(brand);

        // Cancel first so the old brand's result can't arrive after the switch.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        if (traitItem == null) {
            return;
        }

        // The list is cleared on both the cached and the network path, so products of the previous
        // brand never stay on screen.
        RecyclerView.Adapter adapter = bestSellerRecyclerView.getAdapter();
        if (adapter != null) {
            if (adapter instanceof BaseRecyclerViewAdapter) {
                ((BaseRecyclerViewAdapter) adapter).clearItems();
                adapter.notifyDataSetChanged();
            }
        }

        CuratedRecyclerViewAdapter.ProductListData cachedProductListData = traitItem.getProductListData();
        if (cachedProductListData != null) {
            if (canReuseProducts(brand, cachedProductListData.getBrand(), cachedProductListData.getProductList())) {
                LogUtils.d(TAG, "Re-using curated product adapter");
                // Both the product update and the scroll restore go through post(), so they run in
                // queue order and the scroll happens after the items are set.
                postProducts(cachedProductListData.getProductList(), cachedProductListData.getStoreDealCache());
                bestSellerRecyclerView.post(this::restoreScrollPosition);
                return;
            }
        }
        showLoading();
        // Clearing the cache and offset stops a later reselect from reusing a list that belongs to
        // no finished fetch.
        traitItem.setProductListData(null);
        traitItem.setRecyclerViewScrollPosition(0);
        // Results are delivered on the main thread because the callbacks touch the adapter and
        // views.
        subscription = fetchProducts(brand)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CuratedRecyclerViewAdapter.ProductListData>() {
                    @Override
                    public void onCompleted() {
                        // Also reached when every source came back empty: then onNext never ran,
                        // so the list stays cleared and no cache is stored.
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A fetch error is only logged; the loader is hidden and the list stays
                        // empty.
                        LogUtils.d(TAG, e.getMessage());
                        hideLoading();
                    }

                    @Override
                    public void onNext(CuratedRecyclerViewAdapter.ProductListData productData) {
                        finalizeProducts(productData);
                    }

                    public void finalizeProducts(CuratedRecyclerViewAdapter.ProductListData productData) {
                        LogUtils.d(TAG, "Finalized " + productData.getNumProducts() +
                                " products for " + brand.getName() + "/" + brand.getId());
                        // The fetched data is stored on the item before posting, so a later
                        // reselect of this brand can reuse it.
                        if (traitItem == null) {
                            return;
                        }
                        traitItem.setProductListData(productData);
                        postProducts(productData.getProductList(), productData.getStoreDealCache());
                    }
                });
    }

    private void restoreScrollPosition() {
        if (traitItem == null) {
            return;
        }
        // The stored value is used as a horizontal offset from the start of the freshly filled
        // list. It is reset first because the restoring scroll adds its own dx back to it.
        int savedPosition = traitItem.getRecyclerViewScrollPosition();
        traitItem.setRecyclerViewScrollPosition(0);
        bestSellerRecyclerView.scrollBy(savedPosition, 0);
        // Ends the shimmer on the cached path, which has no subscriber to do so.
        hideLoading();
    }

    private void postProducts(final List<Product> products, final StoreDealCache storeDealCache) {
        // Posting queues the update behind the clear done in loadProductsForBrand and keeps
        // adapter changes on the UI thread.
        bestSellerRecyclerView.post(() -> {
            productAdapter.setStoreDealCache(storeDealCache);
            productAdapter.setItems(products);
            productAdapter.notifyDataSetChanged();
        });
    }

    boolean canReuseProducts(final Brand targetBrand, final Brand cachedBrand, final List<Product> products) {
        // Reuse needs an equal brand and at least one product, e.g. a cached empty list for the
        // same brand still forces a new fetch; a null target brand never matches.
        return targetBrand != null && targetBrand.equals(cachedBrand) && products != null && !products.isEmpty();
    }

    Observable<CuratedRecyclerViewAdapter.ProductListData> fetchProducts(Brand brand) {
        // A missing store id fails at once, which makes the subscriber hide the loader.
        if (brand == null || TextUtils.isEmpty(brand.getStoreId())) {
            return Observable.error(new IllegalArgumentException("Illegal brand"));
        }

        LogUtils.d(TAG, "Getting products for " + brand.getName() + "/" + brand.getId());

        // Each source swallows its errors and empties into nothing, so control falls through to
        // the next source; if all are empty the chain completes with no item and zipWith emits
        // nothing, otherwise the first list is trimmed to in-stock items and paired with the deal
        // cache.
        return fetchDealProducts(brand)
                .switchIfEmpty(fetchStoreProducts(brand))
                .switchIfEmpty(fetchProductsFromDepartments(brand))
                .flatMap(this::filterInStock)
                .zipWith(Repository.getInstance().fetchStoreDealCache(brand.getStoreId(), false),
                        (products, dealsCache) -> buildProductListData(brand, products, dealsCache));
    }

    /**
     * Turns an error, a null list or an empty list into an empty stream, which is what lets
     * switchIfEmpty move on to the next source.
     */
    Observable.Transformer<ArrayList<Product>, ArrayList<Product>> fallbackTransformer() {
        return productsObs -> productsObs
                .onErrorReturn(e -> {
                    if (e != null) {
                        LogUtils.e(TAG, "Error while fetching store products ", e);
                    }
                    return null;
                })
                .flatMap(products ->
                        (products == null || products.isEmpty()) ? Observable.empty() : Observable.just(products));
    }

    Observable<ArrayList<Product>> fetchStoreProducts(Brand brand) {
        if (brand == null) {
            return Observable.error(new IllegalArgumentException("Brand is null"));
        }
        // Store products are requested for the session's current address, first page, sorted by
        // popularity.
        Address address = Session.getInstance().getCurrentAddress();
        return ApplicationEx.getInstance().getNetworkService()
                .getProductService()
                .getProductsByStoreIdObs(address, brand.getStoreId(), 0, "popularity")
                .compose(fallbackTransformer());
    }

    /**
     * Uses only the first department returned; no departments or an error gives a null that the
     * fallback turns into an empty stream.
     */
    private Observable<ArrayList<Product>> fetchProductsFromDepartments(Brand brand) {
        if (brand == null) {
            return Observable.error(new IllegalArgumentException("Brand is null"));
        }
        return ApplicationEx.getInstance().getNetworkService()
                .getDepartmentService()
                .fetchDepartmentsV2(Session.getInstance().getCurrentServiceType(),
                        brand.getStoreId(), Session.getInstance().getCurrentAddress())
                .onErrorReturn(e -> {
                    if (e != null) {
                        LogUtils.e(TAG, "Error while fetching departments products", e);
                    }
                    return null;
                })
                .flatMap(departments -> (departments == null || departments.isEmpty()) ? Observable.empty() :
                        Observable.from(departments))
                .firstOrDefault(null)
                .flatMap(department -> {
                    if (department == null) {
                        // Emits null so the shared fallback, not this step, decides the stream is
                        // empty.
                        return Observable.just(null);
                    }
                    LogUtils.d(TAG, "getDepartmentProducts");
                    return ApplicationEx.getInstance()
                            .getNetworkService()
                            .getProductService()
                            .getProductsByDepartmentObs(brand.getStoreId(), department
                                    .getId(),
                                    null, SortFilterUtils.getDefaultSelectedSort()
                                            .getParam(),
                                    1);
                })
                .compose(fallbackTransformer());
    }

    Observable<ArrayList<Product>> fetchDealProducts(Brand brand) {
        if (brand == null || TextUtils.isEmpty(brand.getStoreId())) {
            return Observable.error(new IllegalArgumentException("Illegal brand"));
        }
        // Deal products for the store are requested by ranking, starting at offset 0.
        return ApplicationEx.getInstance().getNetworkService()
                .getProductService()
                .getDealProductsByStoreIdObs(brand.getStoreId(), "ranking", 0)
                .doOnNext(promotions -> LogUtils.d(TAG, "getPromotionProducts"))
                .compose(fallbackTransformer());
    }

    /**
     * Keeps the first 20 products that are not out of stock, e.g. 30 products with 5 out of stock
     * yield the first 20 of the 25 others; if none are in stock the result is an empty list, and a
     * null or empty input gives null.
     */
    Observable<List<Product>> filterInStock(List<Product> products) {
        if (products == null || products.isEmpty()) {
            return Observable.just(null);
        }
        return Observable.from(products)
                .filter(this::isInStock)
                .take(20)
                .toList();
    }

    private Boolean isInStock(Product product) {
        // Any status other than OUT_OF_STOCK counts as in stock, including a null status.
        return !Product.Status.OUT_OF_STOCK.equals(product.getStatusEnum());
    }

    static private CuratedRecyclerViewAdapter.ProductListData buildProductListData(final Brand brand,
                                                                                   final List<Product> products,
                                                                                   final StoreDealCache storeDealCache) {
        // A null list gives a count of 0 with no products or deal cache, which canReuseProducts
        // later treats as nothing to reuse.
        if (products == null) {
            LogUtils.d(TAG, "product list is null");
            return new CuratedRecyclerViewAdapter.ProductListData(brand, 0, null, null);
        }
        return new CuratedRecyclerViewAdapter.ProductListData(brand, products.size(), products, storeDealCache);
    }
}
