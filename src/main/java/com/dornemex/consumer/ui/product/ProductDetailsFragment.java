/*
 * Shows one product's detail page as a pull-to-dismiss list with a large quantity editor, and
 * hands cart, deal, note and replacement logic to a presenter. onViewCreated reads back the
 * arguments that newInstance packed, picks the scan-and-go or the regular presenter from the
 * session's cart type, then wires the adapter, the scroll-driven title bar and the editor
 * listener. The presenter calls back through the ProductDetailsView methods, such as
 * setAdapterItems, updateQuantity and the error dialogs, to drive the screen. The presenter is
 * subscribed only between onResume and onPause, and both back and close sync the cart. The
 * bottomSheetShowing and bulkDialogShown flags stop the same dialog from being stacked or
 * repeated.
 */
package com.dornemex.consumer.ui.product;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.app.BaseLinkHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.ScanAndGoLargeItemQuantityEditorController;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.BulkDialogBuilder;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.deals.DealProductListBottomSheetDialog;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.product.adapter.ProductDetailsAdapter;
import com.dornemex.consumer.ui.replacement.ChooseReplacementActivity;
import com.dornemex.consumer.ui.scango.ScanGoProductDetailsPresenter;
import com.dornemex.consumer.util.HBBarcodeParser;
import com.dornemex.consumer.util.ProductUtils;
import com.dornemex.consumer.util.ShareUtil;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.BottomPopUp;
import com.dornemex.consumer.view.HBBottomSheetDialogFragment;
import com.dornemex.consumer.view.LargeItemQuantityEditorView;
import com.dornemex.consumer.view.PullToDismissRecyclerView;
import com.dornemex.core.data.enums.CartType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.SoldByType;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.StoreDeal;
import com.dornemex.core.service.BrandService;
import com.dornemex.core.service.CacheService;
import com.dornemex.core.service.DealService;
import com.dornemex.core.service.ProductService;
import com.dornemex.core.service.StoreService;
import com.dornemex.core.utils.LogUtils;

import java.util.List;

/**
 * The fragment acts as the presenter's view, the adapter's item listener, the deal status listener
 * and the pull listener, whose onChange and onDismiss callbacks are implemented further down.
 */
public class ProductDetailsFragment extends BaseFragment
        implements DealStatusController.Listener, ProductDetailsView, ProductDetailsAdapter.Listener, PullToDismissRecyclerView.IPullListener {

    /**
     * Public key that newInstance never writes, so a caller must add it to the arguments itself.
     * When it is present, the scan-and-go path skips the cart lookup and tells the editor
     * controller that the product came from the scanner.
     */
    public static final String ARG_SCANNED_BARCODE = "ARG_SCANNED_BARCODE";
    private static final String TAG = ProductDetailsFragment.class.getSimpleName();
    /**
     * Built when the field is initialised, with this fragment as its listener, so it exists before
     * any view does; onViewCreated attaches it to the recycler view.
     */
    private final ProductDetailsAdapter adapter = new ProductDetailsAdapter(this);
    @BindView(R.id.recycler_view)
    PullToDismissRecyclerView pullToDismissRecyclerView;
    @BindView(R.id.close_imageview)
    View closeBtn;
    @BindView(R.id.share_btn)
    View shareBtn;
    @BindView(R.id.item_quantity_editor_view)
    LargeItemQuantityEditorView largeItemQuantityEditorView;
    @BindView(R.id.title_container)
    ViewGroup titleContainer;
    @BindView(R.id.title_textview)
    TextView titleTextView;
    @BindView(R.id.onboarding_view)
    View onBoardingView;
    @BindView(R.id.onboarding_show_case_icon)
    View onShowCaseIcon;
    @BindView(R.id.title_separator)
    View separator;

    /**
     * Assigned in onViewCreated, so every lifecycle or click path that uses it assumes the view
     * has already been created.
     */
    private ProductDetailsPresenter presenter;
    private String departmentName;
    private String departmentId;
    private String categoryId;
    private BaseLinkHandler.Source source;
    private boolean isFromProductSearch;
    /**
     * Set to true only once a sheet is really shown, and cleared by the listener below on a
     * positive click or on dismiss, so at most one max-quantity sheet is open at a time.
     */
    private boolean bottomSheetShowing;
    /**
     * Listener shared by every bottom sheet this fragment opens; a negative click leaves the
     * showing flag unchanged.
     */
    private HBBottomSheetDialogFragment.Listener bottomSheetListener = new HBBottomSheetDialogFragment.Listener() {
        @Override
        public void onPositiveButtonClick() {
            bottomSheetShowing = false;
        }

        @Override
        public void onNegativeButtonClick() {

        }

        @Override
        public void onDismiss() {
            bottomSheetShowing = false;
        }
    };

    /**
     * Once true it is never reset, so the bulk dialog appears at most once per fragment instance,
     * however many times the threshold is crossed again.
     */
    private boolean bulkDialogShown;

    /**
     * Packs every value under a string key that onViewCreated reads back, so the keys in both
     * methods must match. Product, brand and tracking data go in as Parcelable, while source and
     * delivery option go in as Serializable and are cast back on the way out.
     */
    public static ProductDetailsFragment newInstance(Brand brand, Product product, int quantity, String note,
                                                     String departmentName, String departmentId, String categoryId,
                                                     BaseLinkHandler.Source source, boolean fromProductSearch,
                                                     String cartItemKey, DeliveryOption deliveryOption, TrackingData trackingData) {
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("PRODUCT_ARG", product);
        args.putParcelable("BRAND_ARG", brand);
        args.putInt("QUANTITY_ARG", quantity);
        args.putString("NOTES_ARG", note);
        args.putString("DEPARTMENT_NAME_ARG", departmentName);
        args.putString("DEPARTMENT_ID_ARG", departmentId);
        args.putString("CATEGORY_ID_ARG", categoryId);
        args.putSerializable("SOURCE_ARG", source);
        args.putBoolean("IS_FROM_PRODUCT_SEARCH_ARG", fromProductSearch);
        args.putString("CART_ITEM_KEY_ARG", cartItemKey);
        args.putSerializable("DELIVERY_OPTION", deliveryOption);
        args.putParcelable("TRACKING_DATA_ARG", trackingData);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_details,
                container, false);
        // Fills the @BindView fields from the inflated view; onViewCreated and every callback
        // depend on these fields not being null.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are dereferenced without a null check, so the fragment has to be created
        // through newInstance or given an equivalent bundle.
        Bundle extra = getArguments();
        TrackingData trackingData = extra.getParcelable("TRACKING_DATA_ARG");
        Product product = extra.getParcelable("PRODUCT_ARG");
        Brand brand = extra.getParcelable("BRAND_ARG");
        int quantity = extra.getInt("QUANTITY_ARG");
        String notes = extra.getString("NOTES_ARG");
        departmentName = extra.getString("DEPARTMENT_NAME_ARG");
        // The two-argument getString gives "" when the key is missing or was stored as null, so
        // departmentId and categoryId are never null. departmentName has no default and may be
        // null.
        departmentId = extra.getString("DEPARTMENT_ID_ARG", "");
        categoryId = extra.getString("CATEGORY_ID_ARG", "");
        source = (BaseLinkHandler.Source) extra.getSerializable("SOURCE_ARG");
        isFromProductSearch = extra.getBoolean("IS_FROM_PRODUCT_SEARCH_ARG");
        String cartItemKey = extra.getString("CART_ITEM_KEY_ARG");
        String scannedBarcode = extra.getString(ARG_SCANNED_BARCODE);
        DeliveryOption deliveryOption = (DeliveryOption) extra.getSerializable("DELIVERY_OPTION");
        // 0 when the session has no scan-and-go setting; otherwise it is the per-country maximum
        // for the current country code, passed to both presenters and the scan-and-go editor
        // controller.
        int scanAndGoMaxQuantity = getSession().getScanAndGoSetting() == null ? 0 : getSession().getScanAndGoSetting().getMaxQuantity(getSession().getCurrentCountryCode());

        @NonNull NetworkService networkService = ApplicationEx.getInstance().getNetworkService();

        // The scan-and-go presenter also receives the analytics handler, the scanned barcode and
        // the cache service. The regular one receives the session singleton directly instead.
        if (getSession().getCurrentCartType() == CartType.HABITAT_SCAN_AND_GO) {

            presenter = new ScanGoProductDetailsPresenter(
                    this,
                    product,
                    brand,
                    quantity,
                    notes,
                    CartManager.getInstance(),
                    AnalyticsHandler.getInstance(),
                    this.getSession(),
                    isFromProductSearch,
                    scanAndGoMaxQuantity,
                    cartItemKey,
                    scannedBarcode,
                    trackingData,
                    Repository.getInstance(),
                    networkService.getStoreService(),
                    networkService.getCacheService(),
                    networkService.getDealService(),
                    networkService.getBrandService(),
                    networkService.getProductService(),
                    deliveryOption
            );
        } else {
            presenter = new ProductDetailsPresenter(
                    this,
                    product,
                    brand,
                    quantity,
                    notes,
                    CartManager.getInstance(),
                    isFromProductSearch,
                    scanAndGoMaxQuantity,
                    cartItemKey,
                    trackingData,
                    Session.getInstance(),
                    Repository.getInstance(),
                    networkService.getStoreService(),
                    networkService.getDealService(),
                    networkService.getBrandService(),
                    networkService.getProductService(),
                    deliveryOption
            );
        }

        // Tracking data and delivery option are set before any items arrive, so the first render
        // already has them.
        adapter.setTrackingData(trackingData);
        adapter.setDeliveryOption(deliveryOption);
        // Turns on the pull gesture; its progress and release come back through onChange and
        // onDismiss.
        pullToDismissRecyclerView.setPullable(true);
        pullToDismissRecyclerView.setPullListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pullToDismissRecyclerView.setLayoutManager(layoutManager);
        pullToDismissRecyclerView.setAdapter(adapter);

        // The position indexes the adapter's current item list. Deal rows open the deal product
        // sheet, fine-print rows send an analytics event, and every other row type is ignored.
        adapter.setOnClickListener((position) -> {
            ProductDetailsAdapter.Item item = getAdapterItems().get(position);
            switch (item.getType()) {
                case ProductDetailsAdapter.Item.TYPE_DEAL:
                    StoreDeal storeDeal = item.getDeal();
                    // The deal sheet needs both a store and a deal, so the click does nothing
                    // without them. Note that brand and product here are the argument values
                    // captured at creation, not the presenter's current ones.
                    if (brand == null || storeDeal == null) {
                        return;
                    }
                    DealProductListBottomSheetDialog dealProductListBottomSheetDialog =
                            new DealProductListBottomSheetDialog(
                                    getContext(),
                                    product.getId(),
                                    storeDeal.getTag().getLocalTag(),
                                    brand,
                                    (successToAdd) -> onDealProductsAdded(successToAdd));
                    dealProductListBottomSheetDialog.setPreviousView("Product Page");
                    dealProductListBottomSheetDialog.show();
                    break;

                case ProductDetailsAdapter.Item.TYPE_DEAL_FINEPRINT:
                    sendFinePrintEvent(item.getDeal());
                    break;

            }
        });

        // Initial title from the presenter's product; setProductTitle can replace it later when
        // the presenter has loaded data.
        if (presenter.getProduct() != null) {
            titleTextView.setText(presenter.getProduct().getTitle());
        }
        // The header shows only after scrolling. If item 1 becomes the first visible position,
        // then 1 > 0 and the title bar turns white with text and separator; back at position 0 it
        // turns transparent again.
        pullToDismissRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                boolean displayTitle = firstVisibleItemPosition > 0;
                showTitle(displayTitle);
            }
        });
        showOrHideShareButton();

        // Scan-and-go replaces the editor's default behaviour with a controller bounded by the
        // per-country maximum.
        if (getSession().getCurrentCartType() == CartType.HABITAT_SCAN_AND_GO) {
            CartItem cartItem = null;

            // A null barcode means the page was not opened from the scanner, so the starting
            // quantity and editor style come from the existing cart entry.
            if (scannedBarcode == null) {// item was not from barcode scanner
                cartItem = presenter.getCartItemFromCart();
                // A quantity of 0 means the caller gave none. It falls back to the cart item's
                // quantity, for example 3 if that item is in the cart with 3, or to 1 if the
                // product is not in the cart.
                quantity = quantity == 0 ? (presenter.getCartItemFromCart() == null ? 1 : cartItem.getQuantity()) : quantity;
                // Editor style 1, with a flag that is true when the item is already in the cart,
                // either through a supplied cart item key or a found cart item.
                largeItemQuantityEditorView.setEditorStyle(1, (cartItemKey != null || cartItem != null));
            }

            largeItemQuantityEditorView.setCustomController(new ScanAndGoLargeItemQuantityEditorController(
                    largeItemQuantityEditorView.getContext(),
                    largeItemQuantityEditorView,
                    scanAndGoMaxQuantity,
                    scannedBarcode == null,
                    quantity
            ));
        }

        // Runs for both cart types after any custom controller is set, so the controller's state
        // is in place when the button text is drawn.
        largeItemQuantityEditorView.renderAddToCartText();
        largeItemQuantityEditorView.setBrandName(brand == null ? "" : brand.getName());
        largeItemQuantityEditorView.setListener(new LargeItemQuantityEditorView.Listener() {
            @Override
            public boolean onAddToCart() {
                // Guests must enter an address first. Nothing is added in this call; the callback
                // only stores the product and brand in the presenter, and true is returned.
                if (Session.getInstance().isGuestBrowsing()) {
                    DialogUtils.showAddressEntryDialog(
                            getContext(),
                            presenter.getBrand(),
                            Session.getInstance().getCurrentCountryCode(),
                            this::onAddressEntered);
                } else {
                    // Only an available product reaches the presenter; otherwise an out-of-stock
                    // alert is shown and true is returned.
                    if (presenter.getProduct() != null && presenter.getProduct().isAvailable()) {
                        // For laundry sessions with weight-sold products, a confirmation dialog is
                        // shown, but the add on the next line runs right away without waiting for
                        // it.
                        if (Session.getInstance().isLaundry()
                                && SoldByType.WEIGHT == ProductUtils.getSoldByEnum(presenter.getProduct())) {
                            DialogUtils.showWashFoldConfirmationDialog(getContext());
                        }
                        return presenter.addProductToCart();
                    } else {
                        DialogUtils.showAlertDialog(getActivity(), getString(R.string.msg_cannot_add_out_of_stock_items));
                    }
                }

                return true;
            }

            private void onAddressEntered() {
                presenter.saveGuestProductInfo(presenter.getProduct(), presenter.getBrand());
            }

            // The presenter updates its quantity first, and then the bulk check reads the new
            // value. For example, a new quantity of 19 gives 19 + 1 = 20 ≥ 20, so maxReach is
            // true.
            @Override
            public boolean onIncreaseQuantity(int quantity) {
                presenter.increaseQuantity(quantity);
                boolean maxReach = presenter.getQuantity() + 1 >= 20;
                if (getSession().getCurrentCartType() == CartType.HABITAT_SCAN_AND_GO) {// no bulk dialog once the scan & go limit is reached
                    // In scan-and-go the bulk dialog is suppressed once the presenter reports the
                    // item count limit, so it does not compete with the max-quantity sheet.
                    maxReach = maxReach && !presenter.isScanAndGoItemCountReachToMax();
                }
                showBulkDialogIfNeeded(maxReach);
                return false;
            }


            @Override
            public boolean onDecreaseQuantity(int quantity) {
                presenter.decreaseQuantity(quantity);
                return false;
            }

            @Override
            public boolean onRemoveFromCart() {
                presenter.removeFromCart();
                return true;
            }

            @Override
            public void onNotifyMe() {
                // The popup needs a live context, so nothing happens when the fragment is
                // detached.
                if (!isSafe()) {
                    return;
                }
                // The "{product_name}" placeholder in the HTML text is replaced with the product's
                // display title for the current service type, or with "" when there is no product.
                String contentHtml = getContext().getString(R.string.notify_me_content)
                        .replace("{product_name}", presenter.getProduct() == null ? "" : presenter.getProduct().getDisplayTitle(getSession().getCurrentServiceType()));
                // Only the confirm button calls presenter.notifyMe; a tap outside closes the
                // popup.
                new BottomPopUp(getContext())
                        .setPopupTitle(R.string.notify_me_title)
                        .setDescriptionHtml(contentHtml)
                        .setPositiveBtnText(R.string.ok_got_it)
                        .setOnConfirmListener(this::onNotifyMeConfirmed)
                        .setOnClickOutsideDismiss(true)
                        .show();
            }

            private void onNotifyMeConfirmed() {
                presenter.notifyMe();
            }

            @Override
            public void onRemoveItem() {
                presenter.removeCustomKeyItem();
            }

            @Override
            public int getTotalItemsQuantity() {
                return presenter.getTotalItemsQuantity();
            }

            @Override
            public int getCurrentItemQuantity() {
                // 0 when the presenter has no cart item, so the editor treats the product as not
                // in the cart.
                return presenter.getCartItem() == null ? 0 : presenter.getCartItem().getQuantity();
            }

            // A product with no cart item key and no cart entry is added with the editor's
            // quantity, and the presenter's result is returned. An existing entry is updated to
            // that quantity, and true is returned.
            @Override
            public boolean onScanGoAddToCart(int currentQuantity) {
                if (presenter.getProduct() != null && presenter.getProduct().isAvailable()) {
                    CartItem cartItem = presenter.getCartItemFromCart();
                    if (cartItemKey == null && cartItem == null) {
                        return presenter.addProductToCart(currentQuantity);
                    } else {
                        presenter.updateProductToCart(currentQuantity);
                    }
                } else {
                    DialogUtils.showAlertDialog(getActivity(), getString(R.string.msg_cannot_add_out_of_stock_items));
                }
                return true;
            }

            // Unlike onIncreaseQuantity, the presenter is not updated here, so the threshold uses
            // the quantity the editor passes in. For example, 19 passed in gives 20 ≥ 20.
            @Override
            public boolean onIncreaseScanGoItemQuantity(int quantity) {
                boolean maxReach = quantity + 1 >= 20;
                if (getSession().getCurrentCartType() == CartType.HABITAT_SCAN_AND_GO) {// no bulk dialog once the scan & go limit is reached
                    maxReach = maxReach && !presenter.isScanAndGoItemCountReachToMax();
                }
                showBulkDialogIfNeeded(maxReach);
                return false;
            }


            @Override
            public String getDisplayedPrice(int quantity) {
                float calculatedPrice = presenter.getProduct().getPrice();
                if (presenter.getBrand().isCommodityStore()) {
                    calculatedPrice = getSession().isDornemexMember() ? presenter.getProduct().getPrice() : presenter.getProduct().getNormalPrice();
                }

                return Utils.formatPrice(presenter.getProduct().getCurrency(),
                        quantity * calculatedPrice);
            }

            @Override
            public void showScanAndGoReachToMaxBottomSheetDialog() {
                // The qualified call reaches the fragment's own method; an unqualified call would
                // resolve to this listener method and recurse.
                ProductDetailsFragment.this.showScanAndGoReachToMaxBottomSheetDialog();
            }
        });
    }

    @OnClick(R.id.share_btn)
    public void onShareButtonClicked() {
        Product product = presenter.getProduct();
        Brand store = presenter.getBrand();
        if (store == null || product == null) {
            return;
        }
        StringBuilder sharingTextBuilder = new StringBuilder(getString(R.string.share_groceries_message))
                .append("\n")
                .append(ShareUtil.getProductWebLink(ApplicationEx.getInstance().getNetworkService().getConnectionDetail().getWebsite(), store.getSlug(), product.getId()));
        getActivity().startActivity(ShareUtil.createTextShareIntent(sharingTextBuilder.toString()));
        AnalyticsHandler.getInstance().trackSharedLink(product.getTitle(), store.getSlug());
    }

    @Override
    public void showOrHideShareButton() {
        if (getSession().getCurrentServiceType() == ServiceType.GROCERIES
                && presenter.getProduct() != null
                && presenter.getProduct().getId() != 0
                && presenter.getBrand() != null
                && !TextUtils.isEmpty(presenter.getBrand().getSlug())) {
            shareBtn.setVisibility(View.VISIBLE);
        } else {
            shareBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unsubscribe in onPause, so the presenter delivers updates only while the
        // fragment is resumed.
        presenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    @Override
    public boolean onBack() {

        if (onBoardingView != null && onBoardingView.getVisibility() == View.VISIBLE) {
            onBoardingView.setVisibility(View.GONE);
            return true;
        }

        presenter.syncCart();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
    }

    @Override
    public void showInvalidProductDialog() {
        if (!isSafe())
            return;
        DialogUtils.showAlertDialog(getContext(), R.string.invalid_product, this::onInvalidProductDialogClick);
    }

    /**
     * Finishes the host activity. When the page was opened from a deep link or app link, it also
     * starts the home screen on the shop tab.
     */
    private void onInvalidProductDialogClick(DialogInterface dialog, int which) {
        if (!isSafe())
            return;

        getActivity().finish();
        if (isFromLink()) {
            startActivity(BaseActivity.getHomeScreenIntent(getContext(), MainActivity.TAB_SHOP));
        }
    }


    @Override
    public void showNetworkErrorDialog(Throwable throwable) {
        if (!isSafe())
            return;
        DialogUtils.showNetworkErrorDialog(getContext(), throwable, this::onNetworkErrorDialogClick);
    }

    /**
     * Same exit path as the invalid-product dialog: finish, plus home on the shop tab for link
     * sources.
     */
    private void onNetworkErrorDialogClick(DialogInterface dialog, int which) {
        if (!isSafe())
            return;

        getActivity().finish();
        if (isFromLink()) {
            startActivity(BaseActivity.getHomeScreenIntent(getContext(), MainActivity.TAB_SHOP));
        }
    }

    private boolean isFromLink() {
        return source == BaseLinkHandler.Source.DEEPLINK || source == BaseLinkHandler.Source.APPLINK;
    }

    @Override
    public List<ProductDetailsAdapter.Item> getAdapterItems() {
        return adapter.getItems();
    }

    @Override
    public void setData(Brand brand, CartData cartData) {
        adapter.setBrand(brand);
    }

    @Override
    public void setAdapterItems(List<ProductDetailsAdapter.Item> items) {
        LogUtils.d(TAG, "setAdapterItems");
        // The list is replaced wholesale, so a full notifyDataSetChanged redraws every row.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateQuantity(int quantity, @NonNull Product product) {
        if (!isSafe()) {
            return;
        }
        if (getSession().getCurrentCartType() == CartType.HABITAT_SCAN_AND_GO) {
            if (HBBarcodeParser.getHBBarcode(product.getBarcode()) != null) {
                if (quantity > 0) {
                    largeItemQuantityEditorView.setEnabled(false, 2);
                } else {
                    enableQuantityEditor(product, quantity);
                }
            } else {
                if (presenter.isScanAndGoItemCountReachToMax()) {
                    showScanAndGoReachToMaxBottomSheetDialog();
                }
                updateQuantityEditor(product, quantity);
            }
        } else {
            if (product.isAvailable()) {
                enableQuantityEditor(product, quantity);
            } else if (Session.getInstance().isLoggedIn() && presenter.getBrand().isFreshStore()) {
                largeItemQuantityEditorView.setEnabled(false, 1);
            } else {
                largeItemQuantityEditorView.setEnabled(false, 0);
            }
        }
    }

    /**
     * Differs from updateQuantityEditor only by enabling the editor in mode 0 first; limits, unit
     * and amount are then refreshed before the quantity.
     */
    private void enableQuantityEditor(Product product, int quantity) {

        largeItemQuantityEditorView.setEnabled(true, 0);
        largeItemQuantityEditorView.setMaxQuantity(product.getMaxQuantity());
        largeItemQuantityEditorView.setDisplayUnit(ProductUtils.getUnitTypeString(getContext(), product.getUnitType()));
        largeItemQuantityEditorView.setAmountPerUnit(product.getAmountPerUnit());
        largeItemQuantityEditorView.updateQuantity(quantity);
    }

    private void updateQuantityEditor(Product product, int quantity) {

        largeItemQuantityEditorView.setMaxQuantity(product.getMaxQuantity());
        largeItemQuantityEditorView.setDisplayUnit(ProductUtils.getUnitTypeString(getContext(), product.getUnitType()));
        largeItemQuantityEditorView.setAmountPerUnit(product.getAmountPerUnit());
        largeItemQuantityEditorView.updateQuantity(quantity);
    }

    @Override
    public void showScanAndGoReachToMaxBottomSheetDialog() {
        showBottomSheetDialog(String.format(getString(R.string.scan_up_to_items_title),
                presenter.getScanAndGoMaxQuantity()),
                getString(R.string.scan_up_to_items_description),
                getString(R.string.ok_got_it)
        );
    }

    @Override
    public void setProductTitle(String title) {
        titleTextView.setText(title);
    }

    @Override
    public void onChooseProductSubstituteClick() {
        AnalyticsHandler.getInstance().trackReplacementFromProductDetails(
                String.valueOf(presenter.getProduct().getId()),
                presenter.getProduct().getDisplayTitle(Session.getInstance().getCurrentServiceType())
        );
        startActivity(ChooseReplacementActivity.buildIntent(
                getActivity(),
                presenter.getBrand(),
                presenter.getBrandCartData(),
                presenter.getProduct(),
                presenter.getCartItem(),
                departmentName,
                departmentId,
                categoryId
        ));
    }

    @Override
    public void onShopperSuggestSubstituteClick() {
        // The option string is kept in the presenter and reported later through
        // getReplacementOption when the page is dismissed.
        presenter.setReplacementOption("find_best_match");
    }

    @Override
    public void onNoSubstituteClick() {
        LogUtils.d(TAG, "onNoSubstituteClick");
        presenter.setReplacementOption("do_not_replace");
    }

    /**
     * Toggles background, title and separator together, so the header is either fully shown or
     * fully transparent.
     */
    private void showTitle(boolean displayTitle) {
        if (displayTitle) {
            titleContainer.setBackgroundColor(Color.WHITE);
            titleTextView.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
        } else {
            titleContainer.setBackgroundColor(Color.TRANSPARENT);
            titleTextView.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChange(boolean enable) {
        if (closeBtn == null || !isSafe()) {
            return;
        }
        closeBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.close_imageview)
    @Override
    public void onDismiss() {
        if (!isAdded()) {
            return;
        }
        presenter.syncCart();

        if (presenter.getProduct() == null || presenter.getBrand() == null || Session.getInstance().isLaundry()) {
            return;
        }

        AnalyticsHandler.getInstance().trackSubstituteMenuProductDetails(
                presenter.getReplacementOption(),
                String.valueOf(presenter.getProduct().getId()),
                presenter.getBrand().getStoreId(),
                presenter.getBrand().getId(),
                departmentId,
                categoryId
        );
    }

    /**
     * If there is no fragment manager, nothing is shown and the flag stays false, so a later call
     * can try again.
     */
    private void showBottomSheetDialog(String title, String message, String alternativeOption) {
        if (!bottomSheetShowing) {
            if (getFragmentManager() != null) {
                HBBottomSheetDialogFragment bottomSheetDialogFragment = HBBottomSheetDialogFragment.newInstance(
                        title,
                        message,
                        alternativeOption
                );
                bottomSheetDialogFragment.setListener(bottomSheetListener);
                bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
                bottomSheetShowing = true;
            }
        }
    }

    /**
     * Shows the dialog only on the first call with maxReach true, for example the first time 19 +
     * 1 ≥ 20.
     */
    private void showBulkDialogIfNeeded(boolean maxReach) {
        if (!bulkDialogShown && maxReach) {
            bulkDialogShown = true;
            new BulkDialogBuilder(getContext()).show();
        }
    }

    @OnClick(R.id.onboarding_show_case_icon)
    void onOnBoardingOkClick() {
        onBoardingView.setVisibility(View.GONE);
    }

    @Override
    public String getBrandString() {
        return getContext().getString(R.string.brand);
    }

    @Override
    public String getOriginCountryString() {
        return getContext().getString(R.string.country_of_origin);
    }

    @Override
    public String getDescriptionString() {
        return getContext().getString(R.string.tab_description);
    }

    @Override
    public String getStringByResId(String resourceNameString) {
        return Utils.getStringByResourceIdName(getContext(), resourceNameString);
    }

    @Override
    public void updateFinish() {
        if (!isSafe())
            return;
        getActivity().finish();
    }

    @Override
    public void hideKeyboard() {
        UIUtils.hideKeyboard(getActivity());
    }

    @Override
    public void showLoadingView() {
        super.showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        super.dismissLoadingDialog();
    }

    @Override
    public void onUpdateNote(String newNote) {
        if (TextUtils.equals(presenter.getNote(), newNote)) {
            return;
        }
        if (!presenter.isInCart()) {
            return;
        }
        presenter.updateNotes(newNote);
    }

    @Override
    public boolean isFragmentSafe() {
        return isSafe();
    }

    @Override
    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public void onContentViewClick() {
        presenter.trackProductDescriptionHTMLScreen();
    }

    private void onDealProductsAdded(boolean successToAdd) {
        if (successToAdd) {
            presenter.loadData();
        }
    }

    /**
     * The tracking data is read again from the arguments and cloned, so the page-specific fields
     * set below do not change the bundled copy. If cloning fails, the stack trace is printed and
     * no event is sent.
     */
    private void sendFinePrintEvent(StoreDeal storeDeal) {
        if (getArguments() == null || !getArguments().containsKey("TRACKING_DATA_ARG")) {
            return;
        }
        TrackingData trackingData = getArguments().getParcelable("TRACKING_DATA_ARG");
        if (trackingData == null) {
            return;
        }
        Product product = presenter.getProduct();
        Brand brand = presenter.getBrand();
        try {
            TrackingData clonedTrackingData = (TrackingData) trackingData.clone();
            clonedTrackingData.setEventCategory("Product Page");
            clonedTrackingData.setProduct(product);
            clonedTrackingData.setBrand(brand);
            clonedTrackingData.setCurrentRecommendationProductList(presenter.getCurrentRecommendationProductListString());
            clonedTrackingData.setDepartmentName(departmentName);
            clonedTrackingData.setDepartmentId(departmentId);
            clonedTrackingData.setDeal(storeDeal);
            AnalyticsHandler.getInstance().sendFinePrintEvent(clonedTrackingData);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddOrIncreaseItem(Product product, int quantity, int recommendationItemIndex) {
        presenter.setQuantityUpdateRecord(product, quantity, true, true);

    }

    @Override
    public void onRemoveOrDecreaseItem(Product product, int quantity, int recommendationItemIndex) {
        presenter.setQuantityUpdateRecord(product, quantity, false, true);
    }
}
