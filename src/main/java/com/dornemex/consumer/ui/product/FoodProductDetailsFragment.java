/*
 * Shows a food product's details in a pull-to-dismiss list and lets the user pick add-ons, notes
 * and quantity, then add the item to the cart or update an existing cart entry. newInstance packs
 * the product, brand, cart selections and tracking context into the fragment arguments.
 * onViewCreated reads them back, lets saved cart-item state replace the add-ons and notes, and
 * builds a FoodProductPresenter that drives the screen through the FoodProductView callbacks.
 * Button taps, add-on changes and note edits go to the presenter, which answers with list items,
 * quantity and price text, dialogs or a finished add. The presenter is subscribed in onResume and
 * unsubscribed in onPause, and its cart item is written into the saved-instance bundle.
 */
package com.dornemex.consumer.ui.product;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.app.BaseLinkHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.SimpleHtmlDialogBuilder;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.product.adapter.FoodProductDetailsAdapter;
import com.dornemex.consumer.util.ProductUtils;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.ClearableEditText;
import com.dornemex.consumer.view.PullToDismissRecyclerView;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartAdditionalSetItem;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;
import java.util.List;

import unnamed.FoodProductPresenter;
import unnamed.FoodProductView;

/**
 * One instance is the presenter's view and also the listener for the adapter, the note field, the
 * pull-to-dismiss list and the loading dialog's cancel, so all of them call back into this class.
 */
public class FoodProductDetailsFragment extends BaseFragment implements DialogInterface.OnCancelListener, FoodProductView, FoodProductDetailsAdapter.AddOnItemChangeListener, FoodProductDetailsAdapter.LoadImageListener, ClearableEditText.UpdateNoteListener, PullToDismissRecyclerView.IPullListener {
    private static final String TAG = "FoodProductDetailsFragment";
    /**
     * Keys shared by newInstance and onViewCreated; CART_ITEM_STATE is used only with the
     * saved-instance bundle, never with the arguments.
     */
    private static final String PRODUCT_ARG = "PRODUCT_ARG";
    private static final String BRAND_ARG = "BRAND_ARG";
    private static final String TRACKING_DATA_ARG = "TRACKING_DATA_ARG";
    private static final String CART_ADDITIONAL_SET_ITEMS = "CART_ADDITIONAL_SET_ITEMS";
    private static final String QUANTITY_ARG = "QUANTITY_ARG";
    private static final String NOTES_ARG = "NOTES_ARG";
    private static final String FIREBASE_PRODUCT_ITEM_KEY_ARG = "FIREBASE_PRODUCT_ITEM_KEY_ARG";
    private static final String SOURCE_ARG = "SOURCE_ARG";
    private static final String SELECTED_DELIVERY_TIMING = "SELECTED_DELIVERY_TIMING";
    private static final String CART_ITEM_STATE = "CART_ITEM_STATE";
    /**
     * Puts every input into the arguments so the values come back when the fragment is recreated;
     * brand may be null. A null or empty item key makes the screen treat the product as new (Add
     * to cart), and a non-empty key makes it an edit (Update).
     */
    public static FoodProductDetailsFragment newInstance(@Nullable Brand brand,
                                                         Product product,
                                                         HashMap<String, CartAdditionalSetItem> cartAdditionalSetItemHashMap,
                                                         int quantity,
                                                         String notes,
                                                         String firebaseProductItemKey,
                                                         BaseLinkHandler.Source source,
                                                         TrackingData trackingData,
                                                         DeliveryOption deliveryTime) {
        FoodProductDetailsFragment productFragment = new FoodProductDetailsFragment();
        Bundle argsBundle = new Bundle(7);
        argsBundle.putParcelable(PRODUCT_ARG, product);
        argsBundle.putParcelable(BRAND_ARG, brand);
        argsBundle.putParcelable(TRACKING_DATA_ARG, trackingData);
        argsBundle.putSerializable(CART_ADDITIONAL_SET_ITEMS, cartAdditionalSetItemHashMap);
        argsBundle.putInt(QUANTITY_ARG, quantity);
        argsBundle.putString(NOTES_ARG, notes);
        argsBundle.putString(FIREBASE_PRODUCT_ITEM_KEY_ARG, firebaseProductItemKey);
        argsBundle.putSerializable(SOURCE_ARG, source);
        argsBundle.putSerializable(SELECTED_DELIVERY_TIMING, deliveryTime);
        productFragment.setArguments(argsBundle);
        return productFragment;
    }
    /**
     * Set by ButterKnife.bind in onCreateView and cleared by the binding's unbind, so they are
     * null outside the view's lifetime.
     */
    @BindView(R.id.recycler_view)PullToDismissRecyclerView pullToDismissRecyclerView;
    @BindView(R.id.close_imageview)ImageView closeBtn;
    @BindView(R.id.quantity)TextView tvQuantity;
    @BindView(R.id.sub_title)TextView price;
    @BindView(R.id.quantity_section)ViewGroup quantitySection;
    @BindView(R.id.quantity_edit_container)ViewGroup quantityContainer;
    @BindView(R.id.decrease)ImageView decrease;
    @BindView(R.id.increase)ImageView increase;
    @BindView(R.id.view_container)ViewGroup addToCartContainer;
    @BindView(R.id.title)TextView checkoutTextView;
    @BindView(R.id.title_container)ViewGroup titleContainer;
    @BindView(R.id.title_textview)TextView titleTextView;
    @BindView(R.id.title_separator)View separator;
    /**
     * Swapped by setIncreaseEnabled to show whether another unit can be added.
     */
    @BindDrawable(R.drawable.ic_plus_green_medium)Drawable increaseDrawable;
    @BindDrawable(R.drawable.ic_plus_gray_medium)Drawable increaseDisableDrawable;
    /**
     * Created in the constructor with this fragment passed as all three listeners, so it exists
     * before any view does.
     */
    private final FoodProductDetailsAdapter adapter;
    private FoodProductPresenter presenter;
    private String title;
    /**
     * Cached by setQuantity and reused by showQuantityLimitAlert; until setQuantity runs, the
     * alert multiplies the limit by 1 and adds no unit suffix.
     */
    private String unitString = "";
    private float amountPerUnit = 1;
    private BaseLinkHandler.Source source;
    /**
     * Set by onLoadImageFail; when true the close icon stays dark even with the title bar hidden.
     */
    private boolean imageLoadFailed;
    private TrackingData trackingData;
    private Brand brand;
    /**
     * True when the arguments carried an item key; returned to the presenter by isProductInCart.
     */
    private boolean inCart;

    private TrackManager trackManager;

    /**
     * Positive action of the multi-store dialog: the presenter clears the other carts and adds
     * this item, then the store change is tracked.
     */
    private final DialogInterface.OnClickListener storeChangeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            presenter.clearOtherCartsAndAdd();
            AnalyticsHandler.getInstance().trackConfirmedStoreChange((brand));
        }
    };

    public FoodProductDetailsFragment(){
        adapter = new FoodProductDetailsAdapter(this, this, this);
        trackManager = new TrackManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding happens here, so every @BindView field is usable from onViewCreated on.
        View root = inflater.inflate(R.layout.fragment_food_product_details,container,false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // getArguments is expected to be the bundle made by newInstance; the product is read
        // before anything else because its id and title are used below.
        Product product = args.getParcelable(PRODUCT_ARG);
        brand = args.getParcelable(BRAND_ARG);
        trackingData = args.getParcelable(TRACKING_DATA_ARG);
        HashMap<String,CartAdditionalSetItem> cartAdditionalSetItems = (HashMap<String,CartAdditionalSetItem>) args.getSerializable(CART_ADDITIONAL_SET_ITEMS);
        int quantity = args.getInt(QUANTITY_ARG, 0);
        String notes = args.getString(NOTES_ARG, "");
        String firebaseProductItemKey = args.getString(FIREBASE_PRODUCT_ITEM_KEY_ARG);
        source = (BaseLinkHandler.Source) args.getSerializable(SOURCE_ARG);
        DeliveryOption deliveryOption = (DeliveryOption) args.getSerializable(SELECTED_DELIVERY_TIMING);
        // The item key decides between adding and updating, and the button label follows that
        // choice.
        inCart = !TextUtils.isEmpty(firebaseProductItemKey);
        if (!inCart) {
            checkoutTextView.setText(R.string.add_to_cart);
        } else {
            checkoutTextView.setText(R.string.update);
        }
        // After recreation the saved cart item replaces the add-ons and notes from the arguments,
        // so edits made before recreation are kept; quantity is still read from the arguments.
        if (savedInstanceState != null) {
            if (null != savedInstanceState.getParcelable(CART_ITEM_STATE)) {
                CartItem cartItemState = savedInstanceState.getParcelable(CART_ITEM_STATE);
                cartAdditionalSetItems = cartItemState.getCartAdditionalSetItems();
                notes = cartItemState.getNotes();
            }
        }

        // The presenter gets only the product id, not the product itself, plus a fresh
        // SparseIntArray and the shared singletons.
        presenter = new FoodProductPresenter(this,
                product.getId(),
                brand,
                cartAdditionalSetItems,
                quantity,
                notes,
                firebaseProductItemKey,
                Session.getInstance(),
                ApplicationEx.getInstance().getNetworkService(),
                new SparseIntArray(),
                CartManager.getInstance(),
                trackingData,
                Repository.getInstance(),
                deliveryOption);

        // Applied once at start; setupButtonStatus only disables controls and never re-enables
        // them.
        setupButtonStatus(presenter.shouldDisableButton());

        pullToDismissRecyclerView.setPullable(true);
        pullToDismissRecyclerView.setPullListener(this);

        // The title bar appears once the first visible row is position 1 or later, that is, once
        // the first row has scrolled off; it hides again when row 0 is back at the top.
        final CenterLinearLayoutManager layoutManager = new CenterLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        pullToDismissRecyclerView.setLayoutManager(layoutManager);
        pullToDismissRecyclerView.setAdapter(adapter);
        title = product.getTitle();
        pullToDismissRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                updateTitleVisibility(firstVisibleItem > 0);
            }
        });

        // Loads the tracking property data from the arguments; trackAddedToCart reads it back
        // through getRestoredPropertyData.
        trackManager.restorePropertyData(getArguments());
    }

    /**
     * Deep and app links both count as external entry for the invalid-product dialog.
     */
    private boolean isDeepLink() {
        return source == BaseLinkHandler.Source.DEEPLINK || source == BaseLinkHandler.Source.APPLINK;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the presenter's current cart item so onViewCreated can restore add-ons and notes.
        outState.putParcelable(CART_ITEM_STATE,presenter.getCartItem());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter restores from its cart item before subscribing, so updates that arrive
        // after subscribe land on restored state.
        presenter.restoreFromCartItem();
        presenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The cart item is updated before unsubscribing, so onResume's restore sees the latest
        // selections.
        presenter.updateCartItem();
        presenter.unsubscribe();
    }

    @Override
    public void setupButtonStatus(boolean outsideServiceHours) {
        // Acts only when true: both quantity buttons and the add-to-cart container are disabled
        // and greyed. A disabled view gets no clicks, so addToCart is no longer reached. A false
        // value leaves the controls unchanged.
        if (isSafe() && outsideServiceHours) {
            quantityContainer.setBackgroundResource(R.drawable.bg_concrete_corner_alto_stroke);
            decrease.setEnabled(false);
            decrease.setImageResource(R.drawable.ic_minus_gray_medium);
            increase.setEnabled(false);
            increase.setImageResource(R.drawable.ic_plus_gray_medium);
            addToCartContainer.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.hb_dark_dark_grey), PorterDuff.Mode.SRC_IN);
            addToCartContainer.setEnabled(false);
        }
    }

    @Override
    public void showLoadingView() {
        // This fragment is the cancel listener, so cancelling the loading dialog finishes the
        // activity in onCancel.
        super.showLoadingDialog(true, this);
    }

    @Override
    public void dismissLoadingView() {
        super.dismissLoadingDialog();
    }

    @Override
    public void showInvalidProductDialog() {
        // The dialog cannot be cancelled, so its button is the only way out: it finishes the
        // activity and, for deep or app link sources, also starts the home screen on the shop tab.
        if(!isSafe()) return;
        SimpleHtmlDialogBuilder dialogBuilder = new SimpleHtmlDialogBuilder(getContext());
        dialogBuilder.setMessage(R.string.invalid_product);
        dialogBuilder.setPositiveButton(R.string.ok_got_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
                if (isDeepLink()) {
                    startActivity(BaseActivity.getHomeScreenIntent(getContext(), MainActivity.TAB_SHOP));
                }
            }
        });
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }

    @Override
    public void setAdapterItems(List<FoodProductDetailsAdapter.Item> items, Product product) {
        LogUtils.d(TAG,"setAdapterItems");
        // Replaces all rows and redraws the whole list; the product-viewed event is sent on every
        // call, not only the first.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        AnalyticsHandler.getInstance().trackProductViewed(product);
    }

    @Override
    public void showNoMultipleStoreDialog(final String oldStore, final String newStore) {
        if (!isSafe()) {
            return;
        }
        DialogUtils.showNoMultipleStoreDialog(getContext(), oldStore, newStore, storeChangeListener);
    }

    /**
     * Pull-list callback; closeBtn is null once the view is unbound, so it is checked before use.
     */
    @Override
    public void onChange(boolean showClose) {
        if (closeBtn == null || !isSafe()) {
            return;
        }
        closeBtn.setVisibility(showClose ? View.VISIBLE : View.GONE);
    }

    /**
     * Reached from the close button and from the pull-to-dismiss list. The isAdded guard avoids a
     * null activity after detach; the keyboard is hidden before going back.
     */
    @Override
    @OnClick(R.id.close_imageview)
    public void onDismiss() {
        if (!isAdded()) {
            return;
        }

        UIUtils.hideKeyboard(getActivity());
        getActivity().onBackPressed();
    }

    @Override
    public void onLoadImageFail() {
        // Remembered so updateTitleVisibility keeps the dark close icon after the title hides.
        imageLoadFailed = true;
        if (closeBtn != null) {
            closeBtn.setImageResource(R.drawable.ic_close_dark);
        }
    }

    @Override
    public void onAddOnItemChanged() {
        // Add-on choices change the unit price, so the presenter recomputes quantity and price.
        presenter.refreshQuantity();
    }

    @OnClick(R.id.increase)
    void increaseQuantity() {
        presenter.increaseQuantity();
    }

    @OnClick(R.id.decrease)
    void decreaseQuantity() {
        presenter.decreaseQuantity();
    }

    @Override
    public void setQuantity(int count, Product product, float addOnTotalPrice) {
        // Counts below 1 are ignored and the old text stays. Example: amountPerUnit 0.5 and count
        // 3 show 1.5 plus the unit suffix; price 10 with add-ons 2 at count 3 shows 36 in the
        // product currency.
        if(!isSafe()) return;
        if (count < 1) {
            return;
        }

        amountPerUnit = product.getAmountPerUnit();
        unitString = ProductUtils.getUnitTypeString(getContext(), product.getUnitType());

        tvQuantity.setText(Utils.format(amountPerUnit * count) + unitString);
        price.setText(Utils.formatPrice(product.getCurrency(), count * (product.getPrice() + addOnTotalPrice)));
    }

    @OnClick(R.id.view_container)
    void addToCart() {
        presenter.addToCart();
    }

    @Override
    public void onUpdateNote(String notes) {
        presenter.setNotes(notes);
    }

    @Override
    public void showAddedToCart() {
        if (!isSafe()) {
            return;
        }

        trackAddedToCart();

        UIUtils.hideKeyboard(getActivity());
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void scrollToUnfulfilledAdditionalSet(final int position) {
        // Posted so the scroll runs after any pending layout of the list.
        pullToDismissRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                pullToDismissRecyclerView.smoothScrollToPosition(position);
            }
        });
    }

    /**
     * The isShown checks keep repeated scroll events from redoing work. Showing sets a white bar
     * and a dark close icon; hiding restores transparency and the white icon unless the image
     * failed to load.
     */
    private void updateTitleVisibility(boolean show) {
        if (show && !titleTextView.isShown()) {
            titleContainer.setBackgroundColor(Color.WHITE);
            closeBtn.setImageResource(R.drawable.ic_close_dark);
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
            separator.setVisibility(View.VISIBLE);
        } else if (!show && titleTextView.isShown()) {
            titleContainer.setBackgroundColor(Color.TRANSPARENT);
            closeBtn.setImageResource(imageLoadFailed ? R.drawable.ic_close_dark : R.drawable.ic_clear_white_24dp);
            titleTextView.setVisibility(View.GONE);
            titleTextView.setText("");
            separator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Fired when the loading dialog is cancelled; leaving the whole screen avoids showing a
        // product that never finished loading.
        getActivity().finish();
    }

    @Override
    public void showQuantityLimitAlert(float quantityLimit, String unitType) {
        // The limit is given in units and converted with the cached amountPerUnit: a limit of 4 at
        // 0.5 per unit shows 2 plus the unit suffix in the title, and unitType goes into the
        // message.
        DialogUtils.showAlertDialog(getContext(), getContext().getString(R.string.quantity_limit_title,
                Utils.format(quantityLimit * amountPerUnit) + unitString),
                getContext().getString(R.string.quantity_limit_msg, unitType), null);
    }

    @Override
    public void setIncreaseEnabled(final boolean enabled) {
        // Only the icon changes; the button stays enabled, so taps still reach the presenter.
        increase.setImageDrawable(enabled ? increaseDrawable : increaseDisableDrawable);
    }

    @Override
    public boolean isProductInCart() {
        return inCart;
    }

    /**
     * Builds the added-to-cart event from the presenter's brand and product, the tracking data,
     * and the property data restored in onViewCreated. Whether the product was recommended decides
     * the previous view, the product rank source and where experiment details come from.
     */
    private void trackAddedToCart() {
        PropertyData restoredPropertyData = trackManager.getRestoredPropertyData();
        Brand brand = presenter.getBrand();
        Product product = presenter.getProduct();
        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Product Page");
        propertyData.putLabel(product.getDisplayTitle(ServiceType.FOOD));
        propertyData.putPageTitle("Product Page");
        propertyData.putCategoryId(trackingData.getCategoryId());
        propertyData.putCategoryName(trackingData.getCategoryName());
        propertyData.putProduct(ServiceType.FOOD, product);
        propertyData.putTrackingProductAddOns(presenter.getTrackingAddOns());
        propertyData.putSpecialRequests(trackingData.getSpecialRequests());
        propertyData.putPreviousUnits(trackingData.getPreviousUnits());
        propertyData.putUpdatedUnits(trackingData.getUpdatedUnits());
        propertyData.putPreviousCartAmount(trackingData.getPreviousCartAmount());
        propertyData.putUpdatedCartAmount(trackingData.getUpdatedCartAmount());
        propertyData.putBrand(brand);
        propertyData.putPreviousView(restoredPropertyData.getIsRecommended() ? "Checkout Page" : "Store Page");
        propertyData.putCurrentView("Product Details");
        propertyData.putCartId(restoredPropertyData.getCartId());
        propertyData.putProductRank(restoredPropertyData.getIsRecommended() ? restoredPropertyData.getProductRank() : trackingData.getProductRank());
        propertyData.putIsRecommended(restoredPropertyData.getIsRecommended());
        propertyData.putPreviousRecommendationProductList(restoredPropertyData.getCurrentRecommendationProductList());
        propertyData.putRecommenderName(restoredPropertyData.getRecommenderName());
        propertyData.putSearchId(trackingData.getSearchId());
        if (restoredPropertyData.getIsRecommended()) {
            propertyData.putExperimentDetails(restoredPropertyData.getExperimentDetails());
        } else {
            // In the non-recommended case the experiment details are parsed from the JSON string
            // kept in the tracking data.
            propertyData.putExperimentDetails((List) JsonUtils.getInstance().fromJson(trackingData.getExperimentListString(), TrackingData.getType()));
        }
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Added to Cart", propertyData);
    }
}
