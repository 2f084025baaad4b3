/*
 * Backs a RecyclerView of grocery product cards, optionally followed by one footer card that leads
 * to more products. All constructors funnel into the twelve-argument one, which copies values from
 * TrackingData into fields. setItems appends a null entry as the footer unless total is NO_TOTAL,
 * and getItemViewType maps that null to view type 1. Product holders report cart taps to
 * productClickListener, whose callbacks notify the optional DealStatusController listener and then
 * call updateCart. updateCart compares the requested quantity with the shared CartManager cart,
 * picks add, update or remove through CartItemInteractor, and attaches the analytics map from
 * buildAddToCartTrackingMap.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartItemInteractor;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.BulkDialogBuilder;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedMoreProductViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedProductViewHolder;
import com.dornemex.consumer.ui.product.DealStatusController;
import com.dornemex.consumer.ui.search.groceries.GroceriesSearchListView;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.consumer.view.BottomPopUp;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Sort;
import com.dornemex.core.data.model.StoreDeal;
import com.dornemex.core.data.model.StoreDealCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ProductClickListener so that each product holder, created with this adapter as its
 * click listener, reports taps on a product to onProductClick.
 */
public class CuratedProductRecyclerViewAdapter extends BaseRecyclerViewAdapter<Product> implements CuratedProductViewHolder.ProductClickListener {

    /**
     * Passing NO_TOTAL as total suppresses the footer card; any other value, including
     * NO_TOTAL_ONLY_STRING, adds the footer and is handed to its bind call.
     */
    public static final int NO_TOTAL = -1;
    public static final int NO_TOTAL_ONLY_STRING = -2;

    private final int total;
    private final String eventCategory;
    private final Department department;
    private final Sort sort;
    private final CartItemInteractor cartItemInteractor;
    private CartManager cartManager;
    private final Context context;
    private Brand brand;
    private StoreDealCache storeDealCache;
    /**
     * Set the first time the bulk dialog opens and never reset, so the dialog appears at most once
     * per adapter instance.
     */
    private boolean bulkDialogShown;
    private Product recommendationOriginalProduct;
    private final boolean fromRecommendation;
    private String previousView;
    private String currentView;
    private DeliveryOption deliveryOption;
    private final CuratedMoreProductViewHolder.Listener moreProductListener;
    private boolean fromCartRecommendation;
    private DealStatusController.Listener dealStatusControllerListener;
    private GroceriesSearchListView.Listener searchListener;
    /**
     * Filled by onProductClick and used in tracking maps, except when a recommendation original
     * product takes their place.
     */
    private int previousViewedProductId;
    private String previousViewedProductName;
    private String searchId;
    private String experimentListString;
    private String recommenderName;
    private TrackingData trackingData;
    /**
     * Kept only when fromRecommendation is true and stays null otherwise; its summary string from
     * TrackingUtils goes to each new holder and into tracking maps.
     */
    private List<Product> productList;

    /**
     * Passes the search listener a second time as the more-products listener for the footer card,
     * then also keeps it in searchListener for product taps; there is no deal cache, department or
     * sort.
     */
    public CuratedProductRecyclerViewAdapter(Context context, Brand brand, List<Product> productDataList, int total,
                                             String eventCategoryDefault, GroceriesSearchListView.Listener listener,
                                             boolean fromRecommendation, TrackingData trackingData) {
        this(context, brand, null, null, productDataList, null, total, eventCategoryDefault,
                null, fromRecommendation, listener, trackingData);
        this.searchListener = listener;
    }

    /**
     * The shorter constructors differ only in the deal cache, the recommendation flag and the
     * original product they pass; department, sort and the more-products listener stay null.
     */
    public CuratedProductRecyclerViewAdapter(Context context, Brand brand, List<Product> productList, StoreDealCache storeDealCache, int total,
                                             String eventCategory, TrackingData trackingData) {
        this(context, brand, null, null, productList, storeDealCache, total, eventCategory,
                null, false, null, trackingData);
    }

    public CuratedProductRecyclerViewAdapter(Context context, Brand brand, List<Product> productList, StoreDealCache storeDealCache, int total,
                                             String eventCategory, boolean fromRecommendation, TrackingData trackingData) {
        this(context, brand, null, null, productList, storeDealCache, total, eventCategory,
                null, fromRecommendation, null, trackingData);
    }

    public CuratedProductRecyclerViewAdapter(Context context, Brand brand, List<Product> productList, StoreDealCache storeDealCache, int total,
                                             String eventCategory, Product recommendationOriginalProduct, boolean fromRecommendation,
                                             TrackingData trackingData) {
        this(context, brand, null, null, productList, storeDealCache, total, eventCategory,
                recommendationOriginalProduct, fromRecommendation, null, trackingData);
    }

    public CuratedProductRecyclerViewAdapter(Context context, Brand brand, Department department, Sort sort, List<Product> productDataList, StoreDealCache storeDealCache, int total,
                                             String eventCategory, Product recommendationOriginalProduct, boolean fromRecommendation,
                                             CuratedMoreProductViewHolder.Listener moreProductListener, TrackingData trackingData) {
        // Works on a copy, so later changes to the caller's list do not alter the adapter items; a
        // null list gives an empty adapter, plus the footer if total allows it.
        List<Product> items = new ArrayList<>();
        if (productDataList != null) {
            items.addAll(productDataList);
        }
        this.cartManager = CartManager.getInstance();
        this.department = department;
        this.sort = sort;
        this.brand = brand;
        this.storeDealCache = storeDealCache;
        this.context = context;
        this.total = total;
        this.eventCategory = eventCategory;
        this.recommendationOriginalProduct = recommendationOriginalProduct;
        this.fromRecommendation = fromRecommendation;
        this.moreProductListener = moreProductListener;

        // With trackingData given, a non-null eventCategory is written into that caller-owned
        // object, and its view, search and experiment values are stored in fields; without it
        // those fields stay null or false.
        if(trackingData != null) {
            this.trackingData = trackingData;
            if (eventCategory != null) {
                trackingData.setEventCategory(eventCategory);
            }

            this.previousView = trackingData.getPreviousView();
            this.currentView = trackingData.getCurrentView();
            this.fromCartRecommendation = trackingData.isFromCartRecommendation();
            this.searchId = trackingData.getSearchId();
            this.experimentListString = trackingData.getExperimentListString();
            this.recommenderName = trackingData.getRecommenderName();
        }
        cartItemInteractor = CartItemInteractor.INSTANCE;
        // Paired with getItemId, which returns the position itself as the id.
        setHasStableIds(true);
        // Must run after total is assigned, because the overridden setItems reads total to decide
        // whether to add the footer.
        setItems(items);

        if (fromRecommendation) {
            this.productList = productDataList;
        }
    }

    public void setDealStatusControllerListener(DealStatusController.Listener dealStatusControllerListener) {
        this.dealStatusControllerListener = dealStatusControllerListener;
    }

    public void setDeliveryOption(DeliveryOption deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    @Override
    public void setItems(List<Product> items) {
        // Example: three products with total 40 give four entries, and position 3 holds the null
        // footer; with total NO_TOTAL the list stays at three.
        List<Product> newItems = new ArrayList<>(items);
        if (total != NO_TOTAL) {
            newItems.add(null);
        }
        super.setItems(newItems);
    }

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        if (holder instanceof CuratedProductViewHolder) {
            CuratedProductViewHolder curatedProductViewHolder = (CuratedProductViewHolder) holder;
            Product product = getItem(position);
            // Quantity falls back to 0 when the cart manager has no cart data; otherwise it is
            // looked up by the product id as a string.
            int quantity = 0;
            if(getCartData() != null) {
                quantity = getCartData().getItemQuantity(String.valueOf(product.getId()));
            }
            curatedProductViewHolder.bind(product, quantity, brand, storeDealCache);
            // Cart actions from this holder go to productClickListener, which resolves the product
            // again from the position it reports.
            curatedProductViewHolder.setListener(productClickListener);
        } else if (holder instanceof CuratedMoreProductViewHolder){
            CuratedMoreProductViewHolder curatedMoreProductViewHolder = (CuratedMoreProductViewHolder) holder;
            curatedMoreProductViewHolder.bind(brand, total, department, sort);
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the null footer entry.
        if (viewType == 1){
            return new CuratedMoreProductViewHolder(parent, moreProductListener);
        }
        // Views, delivery option, tracking and recommendation values are handed over only when a
        // holder is created, so setDeliveryOption and similar changes reach only holders created
        // afterwards.
        CuratedProductViewHolder curatedProductViewHolder = CuratedProductViewHolder.newInstance(parent, this, previousView, currentView, deliveryOption);
        curatedProductViewHolder.setRecommendationOriginalProduct(recommendationOriginalProduct);
        curatedProductViewHolder.setDepartment(department);
        curatedProductViewHolder.setFromRecommendation(fromRecommendation);
        curatedProductViewHolder.setRecommendationProductListString(TrackingUtils.getProductListString(productList));
        curatedProductViewHolder.setExperimentDetails(experimentListString);
        curatedProductViewHolder.setRecommenderName(recommenderName);
        curatedProductViewHolder.setTrackingData(trackingData);
        return curatedProductViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) == null ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not the product id, so a product that moves to another position
        // gets a different id.
        return position;
    }

    private void showBulkDialog(int quantity) {
        // Triggers at 20 or more; for example, going from 19 to 20 shows the dialog, and going
        // later to 21 does not, because the flag is already set.
        if(!bulkDialogShown && quantity >= 20) {
            bulkDialogShown = true;
            new BulkDialogBuilder(context).show();
        }
    }

    private boolean updateCart(final Product product, int quantity, int position) {
        boolean startAnimation = false;
        boolean isCartActionAdd = false;
        // isCartActionAdd compares against this old quantity: old 2 with new 3 is an add, and old
        // 2 with new 1 is not.
        int oldQuantity = getCartData() != null ? getCartData().getItemQuantity(String.valueOf(product.getId())) : 0;
        if(quantity > oldQuantity)
            isCartActionAdd = true;
        // A quantity of zero or less removes the line; the extra "Removed from Cart" event is sent
        // only when the list comes from a cart recommendation.
        if(quantity <= 0){
            startAnimation = cartItemInteractor.removeProductFromCart(product, brand, getCartData(), eventCategory, fromRecommendation);
            if (fromCartRecommendation) {
                HashMap<String, Object> eventProperties = buildAddToCartTrackingMap(product, position);
                AnalyticsHandler.getInstance().trackEventWithBasic("Removed from Cart", eventProperties);
            }
        } else {
            if(quantity == 1) {
                // Guest users get an address dialog instead of a cart change, and the product is
                // saved to the session only when they confirm, so startAnimation stays false on
                // this path.
                if(Session.getInstance().isGuestBrowsing()) {
                    DialogUtils.showAddressEntryDialog(context, brand, Session.getInstance().getCurrentCountryCode(),
                            new DialogUtils.DialogClickListener() {
                                @Override
                                public void confirm() {
                                    cartItemInteractor.saveGuestProductInfoInSession(product, brand);
                                }
                            });
                } else {
                    // add product
                    if(isCartActionAdd) {
                        // Reached when quantity 1 exceeds the old quantity, for example 0 to 1, so
                        // the product is added with a count of 1; a decrease from 2 to 1 takes the
                        // update call below.
                        startAnimation = cartItemInteractor.addProductToCart(product, brand, getCartData(), deliveryOption, buildAddToCartTrackingMap(product, position), 1);
                    } else {
                        startAnimation = cartItemInteractor.updateProductInCart(product, quantity, null, brand, getCartData(),
                                isCartActionAdd, buildAddToCartTrackingMap(product, position));
                    }
                }
            } else {
                // update quantity
                startAnimation = cartItemInteractor.updateProductInCart(product, quantity, null, brand, getCartData(),
                        isCartActionAdd, buildAddToCartTrackingMap(product, position));
            }
        }
        // The interactor's result is returned up through the click listener so the holder can
        // decide whether to animate.
        return startAnimation;
    }

    private HashMap<String, Object> buildAddToCartTrackingMap(Product product, int position){
        TrackingData.TrackingDataBuilder trackingDataBuilder = new TrackingData.TrackingDataBuilder();
        // This still reads the field: the local variable of the same name is declared only below,
        // and from there on it shadows the field.
        if(trackingData != null) {
            trackingDataBuilder.setSuggested(trackingData.isSuggested());
        }
        TrackingData trackingData = trackingDataBuilder.setProduct(product)
                .setBrand(brand)
                .setEventCategory(fromRecommendation ? fromCartRecommendation ? "Cart Page" : "Product Page Recommendation" : TextUtils.isEmpty(eventCategory) ? "Store Page" : eventCategory)
                .setCurrentView(currentView)
                .setPreviousView(previousView)
                .setFromRecommendation(fromRecommendation)
                .setDepartmentId(department != null ? department.getId() : "")
                .setDepartmentName(department != null ? department.getName() : "")
                .setProductRank(position + 1)
                .setPreviousViewedProductId(fromRecommendation && recommendationOriginalProduct != null ? recommendationOriginalProduct.getId() : previousViewedProductId)
                .setPreviousViewedProductName(fromRecommendation && recommendationOriginalProduct != null ? recommendationOriginalProduct.getDisplayTitle(Session.getInstance().getCurrentServiceType()) : previousViewedProductName)
                .setCurrentRecommendationProductList(TrackingUtils.getProductListString(productList))
                .setSearchId(searchId)
                .setExperimentListString(experimentListString)
                .setRecommenderName(recommenderName)
                .build();

        HashMap<String, Object> eventProperties = AnalyticsHandler.getInstance().getTrackProductAddToCartMap(trackingData);

        // Deal fields are added only when a deal cache exists and holds a deal for this product,
        // and in that case isDealEligible is set to true.
        StoreDeal storeDeal = storeDealCache == null ? null : storeDealCache.getDealByProductId(product.getId());
        if (storeDeal != null) {
            eventProperties.put("dealDescription", storeDeal.getTag().getDescription());
            eventProperties.put("dealType", storeDeal.getDealType().getTypeStr());
            eventProperties.put("dealId", storeDeal.getDealId());
            eventProperties.put("minOrderValue", storeDeal.getMinimumCartSizeValue());
            eventProperties.put("dealEndsAt", storeDeal.getExpireEpoch());
            eventProperties.put("dealLocalTag", storeDeal.getTag().getLocalTag());
            eventProperties.put("isDealEligible", true);
        }

        return eventProperties;
    }

    public Brand getBrand() {
        return brand;
    }

    public Department getDeparment() {
        return department;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public void setStoreDealCache(StoreDealCache storeDealCache) {
        this.storeDealCache = storeDealCache;
    }

    /**
     * The cart is read from CartManager on every call rather than cached, so quantities always
     * reflect the cart as it is at that moment.
     */
    private CartData getCartData() {
        return cartManager.getCartData();
    }

    /**
     * Each callback returns false without touching the cart when the position resolves to null,
     * which is the footer entry.
     */
    private final CuratedProductViewHolder.Listener productClickListener = new CuratedProductViewHolder.Listener() {
        @Override
        public boolean onAddToCart(int position) {
            final Product product = getItem(position);
            if(product == null) {
                return false;
            }

            // The deal status listener hears about the change before the cart is updated, with the
            // requested quantity and the position.
            if (dealStatusControllerListener != null) {
                dealStatusControllerListener.onAddOrIncreaseItem(product, 1, position);
            }

            return updateCart(product, 1, position);
        }

        @Override
        public boolean onIncreaseQuantity(int position, int quantity) {
            final Product product = getItem(position);
            if(product == null) {
                return false;
            }

            // The bulk check runs only on increases, not on the first add or on decreases.
            showBulkDialog(quantity);
            if (dealStatusControllerListener != null) {
                dealStatusControllerListener.onAddOrIncreaseItem(product, quantity, position);
            }
            return updateCart(product, quantity, position);
        }

        @Override
        public boolean onDecreaseQuantity(int position, int quantity) {
            final Product product = getItem(position);
            if(product == null) {
                return false;
            }
            if (dealStatusControllerListener != null) {
                dealStatusControllerListener.onRemoveOrDecreaseItem(product, quantity, position);
            }

            return updateCart(product, quantity, position);
        }

        @Override
        public boolean onRemoveFromCart(int position) {
            final Product product = getItem(position);
            if(product == null) {
                return false;
            }
            if (dealStatusControllerListener != null) {
                // Removal is reported to the deal listener, and then applied to the cart, as a
                // target quantity of 0.
                dealStatusControllerListener.onRemoveOrDecreaseItem(product, 0, position);
            }

            return updateCart(product, 0, position);
        }

        @Override
        public void onNotifyMe(final String productId, final String email, final String taskId, final String storeId, String productName) {
            // show popup and send a notification
            String popupDescription = context.getString(R.string.notify_me_content);
            // Fills the {product_name} placeholder, using an empty string when no name is given.
            popupDescription = popupDescription.replace("{product_name}", (productName == null ? "" : productName));

            new BottomPopUp(context)
                    .setPopupTitle(R.string.notify_me_title)
                    .setDescriptionHtml(popupDescription)
                    .setPositiveBtnText(R.string.ok_got_it)
                    .setOnConfirmListener(() -> submitNotifyMe(email, taskId, productId, storeId, productName))
                    .setOnClickOutsideDismiss(true)
                    .show();
        }

        private void submitNotifyMe(String email, String taskId, String productId, String storeId, String productName){
            // Does nothing when either the email or the task id is null or empty.
            if(TextUtils.isEmpty(email) || TextUtils.isEmpty(taskId)) {
                return;
            }
            cartItemInteractor.notifyMe(productId, email, taskId, storeId, productName);
        }
    };

    @Override
    public void onProductClick(Product product, int position) {
        // Records the tapped product for later add-to-cart tracking before forwarding the tap; the
        // tap is forwarded only when the adapter was built with a search listener.
        this.previousViewedProductId = product.getId();
        this.previousViewedProductName = product.getDisplayTitle(Session.getInstance().getCurrentServiceType());
        if (searchListener != null){
            searchListener.onProductClick(product, position);
        }
    }
}
