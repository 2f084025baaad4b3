/*
 * Renders a single-brand checkout cart, by default in OFFLINE shipping mode, and lets the user
 * review items, pick a payment method, apply or remove coupons and place the order. onViewCreated
 * builds a CheckoutPresenter and a shared payment-method controller, and the fragment acts as
 * their view, so most public methods are callbacks that the presenter, payment controller or
 * rewards controller invoke to show state or dialogs. The presenter is subscribed in onResume and
 * unsubscribed in onPause. Screens launched for a result (terms, add card, top-up, OTP) report
 * back through onActivityResult, keyed by request code, into the presenter or the payment pop-up.
 * The host activity must implement Listener, and coupon actions go through whichever rewards
 * controller is current.
 */
package com.dornemex.consumer.ui.main.cart.food;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.ui.main.MainActivity;
import com.dortedor.core.models.Account;
import com.dortedor.core.models.UnityPaymentDevice;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.app.BaseLinkHandler;
import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.dortedor.TopUpFlowActivity;
import com.dornemex.consumer.dortedor.TopUpSuccessfulActivity;
import com.dornemex.consumer.dortedor.termsandconditions.SumoTermsAndConditionsActivity;
import com.dornemex.consumer.dortedor.topup.AutoTopupConfigDialogFragment;
import com.dornemex.consumer.dortedor.viewstate.SumoBannerView;
import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;
import com.dornemex.consumer.controller.DorteDorController;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.payment.HabitatSelectPaymentMethodController;
import com.dornemex.consumer.payment.PaymentUtils;
import com.dornemex.consumer.payment.SelectPaymentMethodBannerView;
import com.dornemex.consumer.payment.SelectPaymentMethodBottomPopUp;
import com.dornemex.consumer.payment.SelectPaymentMethodController;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.SimpleHtmlDialogBuilder;
import com.dornemex.consumer.ui.SnackbarUtils;
import com.dornemex.consumer.ui.checkout.CheckoutTermsActivity;
import com.dornemex.consumer.ui.dialog.FeesDialogBuilder;
import com.dornemex.consumer.ui.dialog.MinimumSpendHelperDialogBuilder;
import com.dornemex.consumer.ui.help.HelpUtils;
import com.dornemex.consumer.ui.login.LoginSelectorActivity;
import com.dornemex.consumer.ui.loyalty.CouponListActivity;
import com.dornemex.consumer.ui.loyalty.LoyaltyActivity;
import com.dornemex.consumer.ui.loyalty.LoyaltyInfoActivity;
import com.dornemex.consumer.ui.main.cart.BeePointsHintView;
import com.dornemex.consumer.ui.main.cart.CartTabFragment;
import com.dornemex.consumer.ui.main.cart.RewardsCartView;
import com.dornemex.consumer.ui.main.cart.RewardsController;
import com.dornemex.consumer.ui.main.cart.RewardsOldController;
import com.dornemex.consumer.ui.product.ProductDetailsActivity;
import com.dornemex.consumer.ui.shoppingcart.CartItemListener;
import com.dornemex.consumer.ui.shoppingcart.CartItemView;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.CartFooterView;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.FoodCartBrandView;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartAdditionalSetItem;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.utils.DateUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.dornemex.core.utils.UIUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import unnamed.CartView2;
import unnamed.CheckoutPresenter;

public class OfflineCartFragment extends BaseFragment implements CartView2, SelectPaymentMethodBannerView, SelectPaymentMethodBottomPopUp.Listener, RewardsCartView {

    /**
     * Argument keys written by create() and read back in readArguments(); the two boolean flags
     * use inline literal keys instead, which must be spelled identically in both places.
     */
    public static final String EXTRA_TOOLBAR_TITLE = "EXTRA_TOOLBAR_TITLE";
    public static final String EXTRA_CHECKOUT_BTN_TEXT = "EXTRA_CHECKOUT_BTN_TEXT";
    public static final String EXTRA_SHIPPING_MODE = "EXTRA_SHIPPING_MODE";

    @BindView(R.id.shop)
    Button shopButton;
    @BindView(R.id.sumo_banner_view)
    SumoBannerView dorteDorBannerView;
    @BindView(R.id.root)
    View root;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.cart_item_footer)
    CartFooterView cartFooterView;

    @BindView(R.id.cart_item_container)
    ViewGroup cartItemContainer;

    @BindView(R.id.fees_layout)
    ViewGroup conciergeFeesSection;

    @BindView(R.id.delivery_layout)
    ViewGroup deliveryFeesSection;

    @BindView(R.id.view_container)
    ViewGroup checkoutContainer;

    @BindView(R.id.separator)
    View separator;

    @BindView(R.id.bee_points_hint_view)
    BeePointsHintView beePointsHintView;

    @BindView(R.id.cart_out_of_stock_item_container)
    ViewGroup outOfStockItemContainer;

    @BindView(R.id.out_of_stock_container)
    ViewGroup outOfStockContainer;

    @BindView(R.id.address_container)
    ViewGroup addressContainer;

    @BindView(R.id.empty)
    View emptyView;

    @BindView(R.id.empty_cart_icon)
    ImageView emptyCartIcon;

    @BindView(R.id.empty_cart_title)
    TextView emptyCartTitle;

    @BindView(R.id.empty_cart_sub_title)
    TextView emptyCartSubTitle;

    @BindView(R.id.payment_container)
    ViewGroup paymentContainer;

    @BindView(R.id.brand_view)
    FoodCartBrandView foodCartBrandView;

    @BindView(R.id.address)
    TextView address;

    @BindView(R.id.payment_edit)
    TextView paymentEdit;

    @BindView(R.id.payment_text)
    TextView paymentText;

    @BindView(R.id.payment_loading)
    ProgressBar paymentLoading;

    @BindView(R.id.title)
    TextView checkoutTitleTextView;

    @BindView(R.id.sub_title)
    TextView checkoutTotalTextView;

    @BindView(R.id.subtotal)
    TextView subtotalTextView;

    /**
     * Bottom sheet for choosing a payment method, created at the end of onViewCreated;
     * onActivityResult and the payment callbacks dereference it, so they assume the view has been
     * created.
     */
    private SelectPaymentMethodBottomPopUp paymentMethodPopUp;

    /**
     * Sends the coupon-related analytics events from this screen, such as "Viewed YourRewards" and
     * "Removed Coupon".
     */
    private TrackManager trackManager = new TrackManager();

    /**
     * Packs every option into the arguments bundle instead of fields, so the values survive
     * re-creation of the fragment by the framework and are restored by readArguments(); a null or
     * empty shippingMode later falls back to OFFLINE.
     */
    public static OfflineCartFragment create(boolean showPaymentConfirmedDialog, boolean showAddressSection,
                                             String toolbarTitle, String checkoutButtonText, String shippingMode) {
        OfflineCartFragment fragment = new OfflineCartFragment();
        Bundle bundle = new Bundle();
        // These literal keys have no constants; a typo here or in readArguments() would silently
        // read the default false.
        bundle.putBoolean("EXTRA_SHOW_PAYMENT_CONFIRMED_DIALOG", showPaymentConfirmedDialog);
        bundle.putBoolean("EXTRA_SHOW_ADDRESS_SECTION", showAddressSection);
        bundle.putString(EXTRA_TOOLBAR_TITLE, toolbarTitle);
        bundle.putString(EXTRA_CHECKOUT_BTN_TEXT, checkoutButtonText);
        bundle.putString(EXTRA_SHIPPING_MODE, shippingMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Host callbacks, assigned in onAttach; used when checkout completes with the confirmation
     * dialog enabled and when the empty-cart shop button is tapped.
     */
    private Listener listener;
    private CheckoutPresenter presenter;
    /**
     * Chooses in onCheckoutComplete between asking the host to show a confirmation dialog and
     * jumping to the orders tab of the home screen.
     */
    private boolean shouldShowPaymentConfirmedDialog;
    private boolean showAddressSection;
    private String toolbarTitle;
    private String checkoutButtonText;
    private ShippingMode shippingMode;
    /**
     * Last code the user tried to apply, kept so showApplyCouponError can attach it to the failure
     * tracking after the asynchronous apply fails.
     */
    private String couponCode;
    /**
     * Assigned synchronously in fetchRewards (to RewardsOldController) during onViewCreated, so
     * coupon handlers can call it without a null check; it may later be replaced by a
     * RewardsController when the loyalty check succeeds.
     */
    private RewardsController rewardsController;

    /**
     * Fails fast when the host does not implement Listener, rethrowing with the activity name so
     * the missing interface is obvious instead of surfacing later as a bare cast error.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OfflineCartFragment Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline_cart, container, false);
    }

    /**
     * The order here matters: arguments are read first because the toolbar and checkout section
     * read those fields, and the presenter is built before updateCheckoutSection, which calls
     * presenter.getBrand().
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        readArguments();

        // Only used as a dependency of the payment-method controller below; the presenter does not
        // receive it directly.
        final DorteDorController dorteDorController = new DorteDorController(getSession(), Repository.getInstance(),
                ApplicationEx.getInstance().getNetworkService().getDortedorWrapper(),
                ApplicationEx.getInstance().getNetworkService().getSumoCashbackService());
        HabitatSelectPaymentMethodController habitatSelectPaymentMethodController =
                new HabitatSelectPaymentMethodController(this,
                        Session.getInstance(),
                        ApplicationEx.getInstance().getNetworkService().getMultipleGatewayService(),
                        ApplicationEx.getInstance().getNetworkService().getPaymentDeviceService(),
                        ApplicationEx.getInstance().getNetworkService().getHabitatService(),
                        ApplicationEx.getInstance().getNetworkService().getDortedorWrapper(),
                        dorteDorController,
                        true);
        // The presenter gets this fragment as its view, so its callbacks land on the overridden
        // methods below; it also receives the same payment controller the pop-up uses.
        presenter = new CheckoutPresenter(this, getSession(), CartManager.getInstance(), AnalyticsHandler.getInstance(),
                ApplicationEx.getInstance().getNetworkService().getMultipleGatewayService(),
                ApplicationEx.getInstance().getNetworkService().getCartService(),
                ApplicationEx.getInstance().getNetworkService().getHabitatService(),
                ApplicationEx.getInstance().getNetworkService().getStoreService(),
                ApplicationEx.getInstance().getNetworkService().getDortedorWrapper(),
                habitatSelectPaymentMethodController);

        setupEmptyCartView();
        setupToolbar();
        updateCheckoutSection();
        // Writes the chosen shipping mode into the stored cart asynchronously; the render on the
        // next line uses whatever cart data is currently in memory.
        patchShippingMode();
        // Initial render from the cached cart; a null cart switches straight to the empty-cart
        // view.
        renderViews(cartManager.getCartData());
        cartFooterView.setListener(cartFooterListener);
        beePointsHintView.setLearnMoreOnClickListener(learnMoreClickListener);
        // Also creates the rewards controller, which the footer listener bound just above calls
        // when coupons are applied or removed.
        fetchRewards();
        // Shares habitatSelectPaymentMethodController with the presenter, so a selection made in
        // the pop-up and the presenter's payment state come from the same controller.
        paymentMethodPopUp = new SelectPaymentMethodBottomPopUp(
                getContext(), this, habitatSelectPaymentMethodController
        );
        paymentMethodPopUp.setOnClickOutsideDismiss(true);
    }

    /**
     * Returns early on an empty cart, before presenter.getBrand() is touched, leaving the address
     * row and the button title as the layout defines them.
     */
    private void updateCheckoutSection() {
        if (cartManager.isEmpty()) {
            return;
        }

        // With the address section enabled the row shows the brand's name rather than a delivery
        // address; otherwise the whole container is removed from layout.
        if (showAddressSection) {
            address.setText(presenter.getBrand().getName());
        } else {
            addressContainer.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(checkoutButtonText)) {
            checkoutTitleTextView.setText(R.string.place_order);
        } else {
            checkoutTitleTextView.setText(checkoutButtonText);
        }
    }

    /**
     * Without arguments all fields keep their defaults (false / null), including a null
     * shippingMode. With arguments, an empty or missing shipping mode string becomes OFFLINE and
     * any other value goes through ShippingMode.fromTitle.
     */
    private void readArguments() {
        if(getArguments() == null) return;
        shouldShowPaymentConfirmedDialog = getArguments().getBoolean("EXTRA_SHOW_PAYMENT_CONFIRMED_DIALOG", false);
        showAddressSection = getArguments().getBoolean("EXTRA_SHOW_ADDRESS_SECTION", false);
        toolbarTitle = getArguments().getString(EXTRA_TOOLBAR_TITLE);
        checkoutButtonText = getArguments().getString(EXTRA_CHECKOUT_BTN_TEXT);
        String serviceMode = getArguments().getString(EXTRA_SHIPPING_MODE);
        if (TextUtils.isEmpty(serviceMode)) {
            shippingMode = ShippingMode.OFFLINE;
        } else {
            shippingMode = ShippingMode.fromTitle(serviceMode);
        }
    }

    /**
     * subscribe() here pairs with unsubscribe() in onPause, so presenter updates only reach the
     * view while it is in the foreground; the cart screen is tracked as HABITAT on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
        AnalyticsHandler.getInstance().trackScreenCart(ServiceType.HABITAT, getSession().getCurrentCountryCode(), null);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    /**
     * Guarded by isSafe() because it can be called while the fragment is not attached. A non-null
     * cart shows the first brand cart's info and always hides the delivery info, concierge fee and
     * delivery fee sections, since they are not shown on this screen.
     */
    public void renderViews(@Nullable CartData cartData) {
        LogUtils.d(TAG, "refresh views");
        if (!isSafe()) {
            return;
        }

        if (cartData == null) {
            setEmptyCartView(true);
            return;
        }

        showBrandInfo(cartData.getFirstBrandCart());
        foodCartBrandView.hideDeliveryInfoSection();
        conciergeFeesSection.setVisibility(View.GONE);
        deliveryFeesSection.setVisibility(View.GONE);
    }

    /**
     * Informs the user that the server changed the cart, using the text the presenter composed for
     * the added or removed items.
     */
    @Override
    public void onCartRefreshed(String addOrRemoveText) {
        if (!isSafe()) {
            return;
        }

        DialogUtils.showInfoDialog(getContext(),
                getString(R.string.cart_updated_title),
                addOrRemoveText);
    }

    /**
     * When the confirmation dialog flag is off, control leaves this screen entirely through
     * displayHomeScreen, which also finishes the host activity.
     */
    @Override
    public void onCheckoutComplete(int orderId, int totalItems) {
        if (shouldShowPaymentConfirmedDialog) {
            listener.showPaymentConfirmedDialog(orderId, totalItems);
        } else {
            displayHomeScreen(MainActivity.TAB_ORDER);
        }
    }

    /**
     * Opens the login chooser targeting the cart tab; coupon actions route here when the session
     * is not logged in.
     */
    @Override
    public void switchToLoginActivity() {
        Intent intent = LoginSelectorActivity.createIntent(getContext(), MainActivity.TAB_CART);
        startActivityForResult(intent, 1000);
    }

    /**
     * Request 102 (the OTP screen started in startUnityOtpScreen) is handled before the cancel
     * check so that a cancelled OTP still notifies the presenter; all other request codes are
     * ignored on RESULT_CANCELED.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // no result data means the OTP screen was cancelled
        if (requestCode == 102) {
            boolean userCancelled = (data == null);
            if (!userCancelled) {
                // A successful OTP returns the payment device to finish checkout with; any other
                // non-null result carries an error message for the presenter to report.
                if (resultCode == Activity.RESULT_OK) {
                    UnityPaymentDevice unityPaymentDevice = data.getParcelableExtra("unity_payment_device");
                    presenter.checkoutWithDevice(unityPaymentDevice);
                } else {
                    String errorMessage = data.getStringExtra("unity_error");
                    presenter.onUnityOtpError(errorMessage);
                }
            } else {
                presenter.onOtpCancelled();
            }
        }

        if (resultCode == Activity.RESULT_CANCELED) { /* the cases below are not handled when cancelled */
            return;
        }
        // Returning from the alcohol terms screen with a non-cancelled result records the
        // acceptance and immediately retries the checkout that triggered it.
        if (requestCode == CartTabFragment.REQUEST_CHECKOUT_TERMS) {
            presenter.acceptAlcoholAgreement();
            presenter.checkout();
        } else if (requestCode == SumoTermsAndConditionsActivity.REQUEST_CODE_SUMO_TERMS_AND_CONDITIONS && data != null) {
            if (data.getIntExtra("EXTRA_STATUS", 0) == 1) {
                paymentMethodPopUp.setDorteDorAsDefaultPaymentMethod();
            }
        } else if (requestCode == 100 && data != null) {
            UnityPaymentDevice payment = data.getParcelableExtra("unity_payment_device");
            paymentMethodPopUp.setCreditCardAsDefaultPaymentMethod(PaymentUtils.getPaymentDevice(payment));
        } else if (requestCode == 101) {
            paymentMethodPopUp.setDorteDorAsDefaultPaymentMethod();
            paymentMethodPopUp.fetchDataForTopUpSuccessful();
        }
    }

    /**
     * Ignored while the presenter is checking out so that coupon or payment loading cannot toggle
     * the spinner mid-checkout; the null check covers calls made before onViewCreated has built
     * the presenter.
     */
    @Override
    public void showLoadingView() {
        if (presenter != null
                && presenter.isCheckingOut()) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the total's space in the layout so the checkout bar
        // does not jump while loading.
        checkoutTotalTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirrors showLoadingView, including the skip during checkout, so the two stay balanced for
     * any one non-checkout operation.
     */
    @Override
    public void dismissLoadingView() {
        if (presenter != null
                && presenter.isCheckingOut()) {
            return;
        }

        progressBar.setVisibility(View.GONE);
        checkoutTotalTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEmptyCartView(boolean empty) {
        // The empty view and the checkout bar are always shown in opposite states.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        checkoutContainer.setVisibility(empty? View.GONE: View.VISIBLE);
        if (empty) {
            hideKeyboard();
        }
    }

    @Override
    public void setTotalPrice(String total) {
        checkoutTotalTextView.setText(total);
    }

    @Override
    public void enableCheckoutButton(boolean enableCheckout) {
        this.checkoutContainer.setBackgroundResource(enableCheckout? R.drawable.bg_green_radius: R.drawable.bg_gray_radius);
    }

    /**
     * A null brand cart, null list or empty list all show the empty view. Otherwise both
     * containers are cleared and rebuilt, and each item goes either to the regular list or to the
     * out-of-stock list. For example, three items where one is unavailable give two views in
     * cartItemContainer and one in outOfStockItemContainer, each list's last row loses its
     * separator, and the out-of-stock section becomes visible.
     */
    @Override
    public void setCartItems(@Nullable BrandCartData cart, List<CartItem> cartItems) {
        if (cartItems == null || cart == null || cartItems.isEmpty()) {
            setEmptyCartView(true);
            return;
        }

        cartItemContainer.removeAllViews();
        outOfStockItemContainer.removeAllViews();
        for (int i = 0; i < cartItems.size(); i++) {
            CartItem item = cartItems.get(i);
            CartItemView cartItemView = new CartItemView(getContext());
            // The service type comes from the presenter's brand, so every row in the cart is
            // rendered for the same service type.
            cartItemView.setCartItem(cart, item, ServiceType.fromValue(presenter.getBrand().getServiceType()));
            cartItemView.setCartItemListener(cartItemListener);

            if (isItemOutOfStock(item)) {
                outOfStockItemContainer.addView(cartItemView);
            } else {
                cartItemContainer.addView(cartItemView);
            }
        }
        hideLastSeparator(cartItemContainer);
        hideLastSeparator(outOfStockItemContainer);
        // The out-of-stock section only appears when at least one item landed in it.
        outOfStockContainer.setVisibility(outOfStockItemContainer.getChildCount() <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Falls back to the generic checkout title when no title was passed; the brand header is
     * hidden and the loyalty points hint shown on this screen.
     */
    private void setupToolbar() {
        getToolbarView().reset();
        getToolbarView().showUpButton(R.drawable.ic_close);
        getToolbarView().setToolbarTitle(
                TextUtils.isEmpty(toolbarTitle) ? getString(R.string.checkout) : toolbarTitle);
        getToolbarView().show();
        separator.setVisibility(View.VISIBLE);
        foodCartBrandView.setVisibility(View.GONE);
        beePointsHintView.setVisibility(View.VISIBLE);
    }

    /**
     * Casts the last child to CartItemView, so it relies on setCartItems being the only code that
     * adds children to these containers; an empty container is left alone.
     */
    private void hideLastSeparator(ViewGroup parent) {
        int childCount = parent.getChildCount();
        if (childCount > 0) {
            CartItemView view = (CartItemView) parent.getChildAt(childCount - 1);
            view.hideSeparator();
        }
    }

    /**
     * An item counts as out of stock if it is unavailable itself or if any one of its additional
     * set items is unavailable. For example, an available item with set items {available,
     * unavailable} returns true; a null set-item map only checks the item itself.
     */
    private boolean isItemOutOfStock(CartItem item) {
        boolean isItemOutOfStock = !item.isAvailable();
        HashMap<String, CartAdditionalSetItem> setItemMap = item.getCartAdditionalSetItems();
        if (!isItemOutOfStock && setItemMap != null) {
            // any unavailable set item makes the whole item out of stock
            for (CartAdditionalSetItem setItem : setItemMap.values()) {
                if (!setItem.isAvailable()) {
                    isItemOutOfStock = true;
                    break;
                }
            }
        }
        return isItemOutOfStock;
    }

    /**
     * Does nothing on an empty cart; otherwise stamps the selected shipping mode onto the first
     * brand cart and saves it through the cart manager on an IO thread, delivering the result on
     * the main thread.
     */
    private void patchShippingMode() {
        if (cartManager.isEmpty()) {
            return;
        }

        BrandCartData cartData = cartManager.getFirstBrandCart();
        cartData.setShippingMode(shippingMode);

        cartManager.addOrUpdateBrandCartFromCartObs(cartData)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onShippingModePatched,
                        this::onShippingModePatchFailed);
    }

    /**
     * The outcome is only logged; neither success nor failure changes the UI.
     */
    private void onShippingModePatched(Void aVoid) {
        LogUtils.d(TAG, "patchShippingModeToBrandCartData success");
    }

    private void onShippingModePatchFailed(Throwable throwable) {
        LogUtils.d(TAG, "patchShippingModeToBrandCartData failed");
    }

    /**
     * Fills the reusable empty-state layout with cart-specific artwork and texts once, so
     * setEmptyCartView only needs to toggle visibility.
     */
    private void setupEmptyCartView() {
        emptyCartIcon.setImageResource(R.drawable.illustration_cart_empty);
        emptyCartTitle.setText(R.string.cart_empty);
        emptyCartSubTitle.setText(R.string.cart_empty_remarks);
        shopButton.setText(R.string.start_shopping);
    }

    @Override
    public void showEmptyCartMsg() {
        SnackbarUtils.make(root, getString(R.string.error_cannot_checkout_no_items)).show();
    }

    @OnClick(R.id.shop)
    void clickShopButton() {
        listener.switchToOriginalServiceType();
    }

    @Override
    public void showErrorMsg() {
        DialogUtils.showInfoDialog(getContext(), R.string.something_went_wrong);
    }

    /**
     * Builds brand and product models from the cart entries and opens the product details screen
     * in edit mode for this line item, passing its quantity, notes and delivery type.
     */
    private void openProductDetails(BrandCartData brandCartData, CartItem item) {
        Brand brand = new Brand(brandCartData);
        Product product = new Product(item);

        // Without cart data the tracking baselines fall back to 0 units and 0 amount instead of
        // failing; the amount uses member pricing when the session is a member.
        int totalUnits = cartManager != null && cartManager.getCartData() != null ? cartManager.getCartData().getTotalItemsQuantity() : 0;
        float cartAmount = cartManager != null && cartManager.getCartData() != null ?
                cartManager.getCartData().getLocalTotalPrice(Session.getInstance().isDornemexMember()) : 0f;
        TrackingData trackingData = new TrackingData.TrackingDataBuilder()
                .setBrand(brand)
                .setProduct(product)
                .setPreviousView("Cart Page")
                .setCurrentView("Product Details")
                .setProductRank(TrackingUtils.getProductRank(brandCartData, item))
                .setPreviousUnits(totalUnits)
                .setPreviousCartAmount(cartAmount)
                .setFromProductSearch(false)
                .build();
        trackingData.setEventCategory("Cart Page");
        Intent intent = ProductDetailsActivity.createIntent(getContext(), brand, product, item.getQuantity(), item.getNotes(), "", null,
                null, false, BaseLinkHandler.Source.APP, false, null, new DeliveryOption(brandCartData.getDeliveryType()), trackingData);
        // The cart item id and barcode let the details screen update this existing line instead of
        // adding a new one.
        intent.putExtra("CART_ITEM_KEY_ARG", item.getId());
        intent.putExtra("EXTRA_SCANNED_BARCODE", item.getBarcode());
        startActivity(intent);
    }

    /**
     * Shared by every CartItemView built in setCartItems; removal goes through the presenter,
     * which then re-renders the cart.
     */
    private final CartItemListener cartItemListener = new CartItemListener() {
        @Override
        public void removeItem(@NonNull String productId, @NonNull String id) {
            presenter.removeCartItem(productId, id);
        }

        @Override
        public void clickItem(@NonNull BrandCartData brandCartData, @NonNull CartItem item) {
            openProductDetails(brandCartData, item);
        }
    };

    /**
     * Opens the loyalty info screen with request code 7001, which onActivityResult does not match,
     * so its result changes nothing here.
     */
    private final View.OnClickListener learnMoreClickListener = this::onLearnMoreClicked;

    private void onLearnMoreClicked(View view) {
        startActivityForResult(LoyaltyInfoActivity.createIntent(getContext(), false), 7001);
    }

    /**
     * A null cart or one without brand carts shows nothing; otherwise the dialog explains the
     * minimum spend for the given cart.
     */
    @Override
    public void displayMinimumSpendHelper(CartData cartData) {
        if (cartData == null || cartData.getBrandCarts().isEmpty()) {
            return;
        }
        MinimumSpendHelperDialogBuilder builder = new MinimumSpendHelperDialogBuilder(getContext());
        builder.setContent(cartData, true);
        builder.show();
    }

    /**
     * Handles the footer's coupon and fee actions; onApplyCoupon and onChooseCoupon first redirect
     * to login when the session is not logged in.
     */
    private final CartFooterView.Listener cartFooterListener = new CartFooterView.Listener() {
        @Override
        public void onApplyCoupon(String couponCode) {
            if (!getSession().isLoggedIn()) {
                switchToLoginActivity();
                return;
            }

            // An empty code never reaches the rewards controller; the user gets an explanatory
            // dialog instead.
            if (TextUtils.isEmpty(couponCode)) {
                DialogUtils.showInfoDialog(getContext(),
                        getString(R.string.msg_coupon_apply_empty),
                        getString(R.string.msg_coupon_apply_empty_content));
                return;
            }

            // Stored before the asynchronous apply so a later failure in showApplyCouponError can
            // report which code failed.
            OfflineCartFragment.this.couponCode = couponCode;
            rewardsController.applyCoupon(couponCode, ServiceType.fromValue(presenter.getBrand().getServiceType()));
        }

        @Override
        public void onChooseCoupon() {
            if (!getSession().isLoggedIn()) {
                switchToLoginActivity();
                return;
            }

            // Any reward status other than 1 first asks the repository whether the loyalty service
            // is enabled and opens the matching screen; status 1 goes straight to the rewards
            // market page.
            if (rewardsController.getCartRewardStatus() != 1) {
                Repository.getInstance().getLoyaltyServiceEnable(getSession().getCurrentCountryCode(), false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(isLoyaltyServiceEnabled -> openLoyaltyScreen(isLoyaltyServiceEnabled),
                                throwable -> logLoyaltyError(throwable));
            } else {
                Intent intent = LoyaltyActivity.createIntent(getContext(), LoyaltyActivity.LoyaltyPage.REWARDS_MARKET);
                startActivityForResult(intent, LoyaltyActivity.REQUEST_LOYALTY);
            }
        }

        // Runs after an asynchronous lookup, so it checks isSafe() before starting an activity. An
        // enabled loyalty service opens the user's rewards; otherwise the event is tracked and the
        // coupon list opens.
        private void openLoyaltyScreen(Boolean isLoyaltyServiceEnabled) {
            if (!isSafe()) {
                return;
            }
            if (isLoyaltyServiceEnabled) {
                Intent intent = LoyaltyActivity.createIntent(getContext(), LoyaltyActivity.LoyaltyPage.YOUR_REWARDS);
                startActivityForResult(intent, LoyaltyActivity.REQUEST_LOYALTY);
            } else {
                PropertyData data = new PropertyData();
                data.putCategory("Cart");
                trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Viewed YourRewards", data);
                Intent intent = CouponListActivity.createIntent(getContext(), true);
                startActivityForResult(intent, 7001);
            }
        }

        // A failed loyalty lookup is only logged, so the tap then has no visible effect.
        private void logLoyaltyError(Throwable throwable) {
            LogUtils.d(TAG, throwable.getMessage());
        }

        @Override
        public void onRemoveCoupon() {
            showRemoveCouponDialog();
        }

        @Override
        public void onDisplayDeliveryFees() {
            // do nothing
        }

        // The click listener is attached after show() because it needs the AlertDialog instance
        // that show() returns in order to dismiss it when the help page opens.
        @Override
        public void onDisplayFees() {
            FeesDialogBuilder builder = new FeesDialogBuilder(getContext());
            builder.setFoodContent(presenter.getConciergeFee());
            final AlertDialog dialog = builder.show();
            builder.setOnClickListener(v -> openFeesHelp(dialog, v));
        }

        private void openFeesHelp(final AlertDialog dialog, View v) {
            HelpUtils.showHelpActivity(getContext(),
                    "payments_topic",
                    "payments_topic_4");
            dialog.dismiss();
        }

        @Override
        public void onDisplayMinimumSpendHelper() {
            // The presenter decides what to show and calls back into displayMinimumSpendHelper.
            presenter.showMinimumSpend();
        }

        @Override
        public void onClickUnlockDiscountBanner() {
            // do nothing
        }
    };

    /**
     * Asks for confirmation first; the coupon is only removed, and the removal tracked, if the
     * positive button is pressed.
     */
    private void showRemoveCouponDialog() {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(getContext());
        builder.setTitle(R.string.remove_coupon_confirmation_title);
        builder.setMessage(R.string.remove_coupon_confirmation_description);
        builder.setPositiveButton(R.string.remove, this::onRemoveCouponConfirmed);
        builder.setNegativeButton(R.string.cancel, OfflineCartFragment::dismissRemoveCouponDialog);
        builder.show();
    }

    /**
     * Passes true to removeCoupon, whereas the "check out anyway" paths pass false before checking
     * out.
     */
    private void onRemoveCouponConfirmed(DialogInterface dialog, int which) {
        rewardsController.removeCoupon(true);

        PropertyData data = new PropertyData();
        data.putCategory("Cart");
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Removed Coupon", data);
    }

    private static void dismissRemoveCouponDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * A RewardsOldController is assigned first and synchronously, so rewardsController is set even
     * when the cart is empty (early return) or the loyalty lookup is still running or fails.
     */
    private void fetchRewards() {
        rewardsController = new RewardsOldController(this,
                getSession(),
                ApplicationEx.getInstance().getNetworkService(),
                ApplicationEx.getInstance().getNetworkService().getUserService(),
                ApplicationEx.getInstance().getNetworkService().getLoyaltyUserService(),
                RemoteLogger.getInstance(),
                cartManager);

        if (cartManager.isEmpty()) {
            return;
        }

        Repository.getInstance().getLoyaltyServiceEnable(getSession().getCurrentCountryCode(), false)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onRewardsStatusFetched, this::onRewardsStatusError);
    }

    /**
     * An enabled loyalty service replaces the old controller with a RewardsController; either way
     * rewards are then fetched with ServiceType.GROCERIES.
     */
    private void onRewardsStatusFetched(Boolean loyaltyServiceEnabled) {
        if (loyaltyServiceEnabled) {
            rewardsController = new RewardsController(this,
                    getSession(),
                    ApplicationEx.getInstance().getNetworkService(),
                    ApplicationEx.getInstance().getNetworkService().getUserService(),
                    ApplicationEx.getInstance().getNetworkService().getLoyaltyUserService(),
                    RemoteLogger.getInstance(),
                    cartManager);
        }

        rewardsController.fetchRewardsData(ServiceType.GROCERIES);
    }

    /**
     * On failure the old controller stays in place and still fetches rewards, so the footer is
     * populated either way.
     */
    private void onRewardsStatusError(Throwable throwable) {
        LogUtils.e(TAG, throwable);
        rewardsController.fetchRewardsData(ServiceType.GROCERIES);
    }

    /**
     * A blank error title falls back to a generic description. After the dialog, the failure is
     * tracked with the stored couponCode only when cart data exists, since the tracking payload is
     * built from it.
     */
    @Override
    public void showApplyCouponError(String messageTitle) {
        String message = messageTitle;
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.generic_coupon_apply_error_description);
        }

        DialogUtils.showInfoDialog(getContext(),
                getString(R.string.error_title_apply_coupon),
                message);

        CartData cartData = cartManager.getCartData();
        if (cartData == null) {
            return;
        }

        TrackingData trackingData = TrackingUtils.getCommonData(cartData);
        trackingData.setPromotionCode(couponCode);
        trackingData.setSuccessfullyApplied(false);
        trackingData.setErrorMessage(message);
        rewardsController.trackCouponApplied(trackingData);
    }

    /**
     * Applies any first-purchase coupon, then updates the footer's reward status and totals from
     * the returned cart.
     */
    @Override
    public void onFetchRewardsSuccess(int couponStatus, CartData cartData) {
        rewardsController.applyFirstPurchaseCoupon();
        cartFooterView.setCartRewardStatus(couponStatus);
        refreshFooterView(cartData);
    }

    @Override
    public void hideKeyboard() {
        UIUtils.hideKeyboard(getActivity());
    }

    /**
     * The remaining amount is formatted with Utils.formatPrice and inserted into the string's
     * format placeholder, so a remaining 5.5f appears as its formatted price in the sentence.
     */
    @Override
    public void showRemainingSpendDialog(float remainingAmount) {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(getContext());
        builder.setTitle(R.string.coupon_minimum_not_met_title);
        builder.setMessage(String.format(getString(R.string.coupon_minimum_not_met_description),
                Utils.formatPrice(remainingAmount)));
        builder.setPositiveColor(ContextCompat.getColor(getContext(), R.color.shamrock_03));
        builder.setPositiveButton(R.string.label_okay_got_it, OfflineCartFragment::dismissRewardsDialog);
        builder.show();
    }

    private static void dismissRewardsDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Coupon changes alter the totals, so both coupon callbacks ask the presenter to render the
     * cart again.
     */
    @Override
    public void onRemoveCoupon() {
        presenter.renderCart();
    }

    @Override
    public void onSetCoupon() {
        presenter.renderCart();
    }

    @Override
    public void showAllItemUnavailable() {
        DialogUtils.showInfoDialog(getContext(), getString(R.string.error_cannot_checkout_all_unavailable));
    }

    @Override
    public void showSomeItemsUnavailable() {
        DialogUtils.showInfoDialog(getContext(), getString(R.string.cart_updated_title), getString(R.string.cart_updated_description));
    }

    /**
     * Offers the choice of dropping the coupon and checking out, or dismissing to keep shopping;
     * button labels are upper-cased with the device's default locale.
     */
    @Override
    public void showCouponNotApplied() {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(getContext());
        builder.setTitle(R.string.coupon_not_applied_title);
        builder.setMessage(R.string.coupon_not_enough_item_description);
        builder.setPositiveButton(getString(R.string.check_out_anyway).toUpperCase(Locale.getDefault()), this::onCheckoutAnyway);
        builder.setNegativeButton(getString(R.string.continue_shopping).toUpperCase(Locale.getDefault()), OfflineCartFragment::dismissContinueShoppingDialog);
        builder.show();
    }

    /**
     * Removes the coupon before checkout so the order is placed without it.
     */
    private void onCheckoutAnyway(DialogInterface dialog, int which) {
        rewardsController.removeCoupon(false);
        presenter.checkout();
    }

    private static void dismissContinueShoppingDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Same choice as showCouponNotApplied, worded for an expired coupon.
     */
    @Override
    public void showCouponExpired() {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(getContext());
        builder.setTitle(R.string.expire_coupon_title);
        builder.setMessage(R.string.expire_coupon_description);
        builder.setPositiveButton(getString(R.string.check_out_anyway).toUpperCase(Locale.getDefault()), this::onCheckoutAnywayForExpiredCoupon);
        builder.setNegativeButton(getString(R.string.continue_shopping).toUpperCase(Locale.getDefault()), OfflineCartFragment::dismissCouponExpiredDialog);
        builder.show();
    }

    private void onCheckoutAnywayForExpiredCoupon(DialogInterface dialog, int which) {
        rewardsController.removeCoupon(false);
        presenter.checkout();
    }

    private static void dismissCouponExpiredDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Same choice again, but with a server-provided message as the body.
     */
    @Override
    public void showCouponError(String message) {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(getContext());
        builder.setTitle(R.string.coupon_not_applied_title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.check_out_anyway).toUpperCase(Locale.getDefault()), this::onCheckoutAnywayForCouponError);
        builder.setNegativeButton(getString(R.string.continue_shopping).toUpperCase(Locale.getDefault()), OfflineCartFragment::onContinueWithoutPermission);
        builder.show();
    }

    private void onCheckoutAnywayForCouponError(DialogInterface dialog, int which) {
        rewardsController.removeCoupon(false);
        presenter.checkout();
    }

    private static void onContinueWithoutPermission(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void showPaymentDeviceError() {
        DialogUtils.showErrorDialog(getContext(), R.string.error_choose_payment_method, null);
    }

    /**
     * Starts the alcohol terms screen; its non-cancelled result is handled in onActivityResult by
     * accepting and re-running checkout.
     */
    @Override
    public void showCheckoutTermsActivity() {
        Intent checkoutIntent =
                CheckoutTermsActivity.newIntent(getContext(), getString(R.string.alcohol_terms_header),
                        getString(R.string.alcohol_terms_content),
                        getString(R.string.alcohol_agreement));
        startActivityForResult(checkoutIntent, CartTabFragment.REQUEST_CHECKOUT_TERMS);
    }

    /**
     * A null brand cart leaves the brand header as it was.
     */
    public void showBrandInfo(@Nullable BrandCartData cartData) {
        if (cartData != null) {
            foodCartBrandView.setBrand(cartData);
        }
    }

    @Override
    public void addCybsCreditCard(String[] tosVersionNumber, String[] tosNumber) {
    }

    /**
     * Expired means the parsed end date lies strictly before the current moment; an end date equal
     * to now counts as not expired.
     */
    @Override
    public boolean isCouponExpired(String endDate) {
        return DateUtils.parseDate(endDate).before(new Date());
    }

    @Override
    public void addStripeCreditCard(String token, String[] cardAlias, String[] last4Digits, boolean makeDefault) {

    }

    /**
     * The subtotal shows the cart's total price; the footer also learns whether the brand is a
     * commodity store. A null cart leaves both untouched.
     */
    @Override
    public void refreshFooterView(CartData cartData) {
        if (cartData != null) {
            subtotalTextView.setText(Utils.formatPrice(cartData.getTotalPrice()));
            cartFooterView.setCartData(cartData, presenter.getBrand().isCommodityStore());
        }
    }

    /**
     * A visible spinner blocks the tap, so a second tap during loading cannot start another
     * checkout. Payment submission is tracked before checkout begins.
     */
    @OnClick(R.id.checkout)
    void next() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        UIUtils.hideKeyboard(getActivity());
        presenter.trackPaymentSubmitted();
        presenter.checkout();
    }

    /**
     * Must be implemented by the host activity, as enforced in onAttach.
     */
    public interface Listener {
        /**
         * Receives the order id and the item count from onCheckoutComplete.
         */
        void showPaymentConfirmedDialog(int count, int cartItemsCount);
        void switchToOriginalServiceType();
    }

    /**
     * Both error paths show the server error only while the fragment is safe to show dialogs.
     */
    @Override
    public void handleNetworkError(Throwable e) {
        if (isSafe()) {
            DialogUtils.showErrorFromServerDialog(getContext(), e);
        }
    }

    @Override
    public void showCouponErrorForInvalidCreditCard() {
        if (isSafe()) {
            DialogUtils.displayCouponValidationError(getContext());
        }
    }

    /**
     * Coupon loading reuses the main spinner, including its skip while checking out.
     */
    @Override
    public void showCouponLoadingView() {
        showLoadingView();
    }

    @Override
    public void dismissCouponLoadingView() {
        dismissLoadingView();
    }

    @Override
    public void updateDorteDorBannerView(SumoViewStateData viewStateData, boolean shouldDefaultToSumoPayment) {
        dorteDorBannerView.bindData(viewStateData, shouldDefaultToSumoPayment);
    }

    @Override
    public void onDorteDorBannerError() {
        dorteDorBannerView.error();
    }

    @Override
    public void showNetworkErrorDialog(Throwable throwable) {
        if (isSafe()) {
            DialogUtils.showErrorFromServerDialog(getContext(), throwable);
        }
    }

    /**
     * Fills the pop-up with the available devices and DorteDor state, preselecting the session's
     * selected device and current method, then shows it.
     */
    @Override
    public void showPaymentBottomPopUp(SelectPaymentMethodController.PaymentInfo paymentInfo) {
        paymentMethodPopUp.setPaymentList(
                paymentInfo.getPaymentDeviceList(),
                paymentInfo.getSumoViewStateData(),
                Session.getInstance().getSelectedPaymentDevice(),
                getSession().getCurrentPaymentMethod());
        paymentMethodPopUp.show();
    }

    /**
     * Updates cashback for the chosen method first, then ends the loading state. DorteDor and
     * credit card each render details when their data is present; missing data, or any other
     * method, falls back to the "select" prompt, and only the last case also clears the payment
     * text.
     */
    @Override
    public void renderPaymentMethodSection(String paymentMethod, PaymentDevice paymentDevice, SumoViewStateData sumoViewStateData) {
        presenter.updateCashBack(paymentMethod);
        paymentLoading.setVisibility(View.GONE);
        paymentEdit.setVisibility(View.VISIBLE);

        if (PaymentUtils.isDorteDor(paymentMethod)) {
            if (sumoViewStateData != null) {
                renderDorteDorPayment(sumoViewStateData);
            } else {
                paymentEdit.setText(R.string.select);
            }
        } else if (PaymentUtils.isCreditCard(paymentMethod)) {
            if (paymentDevice != null) {
                renderCreditCardPayment(paymentDevice);
            } else {
                paymentEdit.setText(R.string.select);
            }
        } else {
            paymentEdit.setText(R.string.select);
            paymentText.setText(null);
        }
    }

    @Override
    public void setDorteDorBannerVisible(boolean visible) {
        dorteDorBannerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDorteDorBannerLoadingView() {
        dorteDorBannerView.loading();
    }

    @Override
    public void hideDorteDorBannerLoadingView() {
        dorteDorBannerView.finish();
    }

    /**
     * Checkout validity is decided by the DorteDor banner's own state.
     */
    @Override
    public boolean validateCheckout() {
        return dorteDorBannerView.validateCheckout();
    }

    /**
     * Removing the click listener while loading stops the user from opening the payment picker
     * before the data arrives; dismissPaymentMethodViewLoading restores it.
     */
    @Override
    public void showPaymentMethodViewLoading() {
        paymentLoading.setVisibility(View.VISIBLE);
        paymentEdit.setVisibility(View.GONE);
        paymentContainer.setOnClickListener(null);
    }

    @Override
    public void dismissPaymentMethodViewLoading() {
        paymentLoading.setVisibility(View.GONE);
        paymentEdit.setVisibility(View.VISIBLE);
        paymentContainer.setOnClickListener(this::onPaymentContainerClick);
    }

    private void onPaymentContainerClick(View v) {
        presenter.onSelectPaymentClick();
    }

    @Override
    public void setSupportedPaymentMethods(List<String> supportedPaymentMethods) {
        paymentMethodPopUp.setSupportedPaymentMethods(supportedPaymentMethods);
    }

    /**
     * Ends the loading state and prompts for a selection but leaves any previous payment text in
     * place.
     */
    @Override
    public void setEmptyPaymentDevice() {
        paymentLoading.setVisibility(View.GONE);
        paymentEdit.setVisibility(View.VISIBLE);
        paymentEdit.setText(R.string.select);
    }

    /**
     * The store name fills the title's format placeholder.
     */
    @Override
    public void showStoreClosedDialog(String storeName) {
        String title = String.format(getString(R.string.food_store_closed_title), storeName);
        String msg = getString(R.string.food_store_closed_msg);
        DialogUtils.showAlertDialog(getActivity(), title, msg);
    }

    @Override
    public void setLoyaltyPoint(int points) {
        beePointsHintView.setBeePoint(points);
    }

    /**
     * Shows the card as the account name, six spaces and "•••• " followed by the account mask,
     * e.g. mask "1234" gives "•••• 1234". When a card icon exists, the character at offset 8 is
     * replaced by the icon, so which character it covers depends on the length of the account-name
     * string.
     */
    private void renderCreditCardPayment(PaymentDevice paymentDevice) {
        String accountName = getString(R.string.dortedor);
        String accountText = accountName + "      ";
        String nullText = "";

        int resId = ResourceUtils.getCreditCardResId(paymentDevice.getDeviceTypeName());
        String accountNum = "\u2022\u2022\u2022\u2022 " + paymentDevice.getAccountMask();

        // A resource id of 0 means no icon is known for this card type, so only the masked number
        // is shown, without the name or padding.
        if (resId != 0) {
            ImageSpan imageSpan = new ImageSpan(getContext(), resId);
            accountText = accountText + accountNum;
            SpannableString simpleSpannableString = new SpannableString(accountText);
            simpleSpannableString.setSpan(imageSpan, 8, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            paymentText.setText(simpleSpannableString);
        } else {
            nullText = nullText + accountNum;
            paymentText.setText(nullText);
        }
    }

    /**
     * The balance text stays empty when there is no account, so the result is the name, six
     * spaces, an empty balance, a space and the credits label. As in the card case, the logo
     * replaces the character at offset 8.
     */
    private void renderDorteDorPayment(SumoViewStateData sumoViewStateData) {
        double balance = 0.0;
        ImageSpan imageSpan = new ImageSpan(getContext(), R.drawable.ic_dortedor_logo);
        String accountName = getString(R.string.dortedor);
        String accountText = accountName + "      ";
        String balanceText = "";

        if (sumoViewStateData != null) {
            if (sumoViewStateData.getAccount() != null) {
                balance = sumoViewStateData.getAccount().getBalance();
                balanceText = Utils.formatPrice(balance);
            }
        }

        String fullText = accountText + balanceText + " " + getString(R.string.credits);
        SpannableString simpleSpannableString = new SpannableString(fullText);
        simpleSpannableString.setSpan(imageSpan, 8, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        paymentText.setText(simpleSpannableString);
    }

    @Override
    public void onClickAddCreditCardBtn() {
        presenter.onAddCreditCardClick();
    }

    /**
     * Request code 100 ties the add-card result back to the branch in onActivityResult that makes
     * the new card the default.
     */
    @Override
    public void addCreditCard() {
        ApplicationEx.getInstance().getNetworkService().getDortedorWrapper()
                .startAddCardScreen(this, Session.getInstance().getCurrentCountryCode(), 100);
    }

    /**
     * Skipped when not safe or when a dialog with the same tag is already attached, so repeated
     * callbacks show at most one configuration dialog; auto-debit info is refreshed after showing
     * it.
     */
    @Override
    public void showAutoTopupConfigEnabled(String timePeriod) {
        if (!isSafe() || getChildFragmentManager().findFragmentByTag(AutoTopupConfigDialogFragment.TAG) != null) {
            return;
        }

        AutoTopupConfigDialogFragment autoTopupConfigDialog = AutoTopupConfigDialogFragment.newInstance(timePeriod);

        autoTopupConfigDialog.show(getChildFragmentManager(), AutoTopupConfigDialogFragment.TAG);
        presenter.updateAutoDebitInfo();
    }

    /**
     * Opens the success screen with the new balance and the auto top-up period, only while the
     * fragment is safe.
     */
    @Override
    public void showTopUpSuccessful(double currentBalance, String autoTimePeriod) {
        if (!isSafe()) {
            return;
        }

        this.startActivity(
                TopUpSuccessfulActivity.newInstance(getContext(), currentBalance, autoTimePeriod)
        );

    }

    /**
     * Its result returns under REQUEST_CODE_SUMO_TERMS_AND_CONDITIONS, where a status of 1 makes
     * DorteDor the default method.
     */
    @Override
    public void onClickSetupDortedorBtn() {
        if (!isSafe()) {
            return;
        }

        // Setup DorteDor Button in dortedor account section at cart
        Intent intent = new Intent(getContext(), SumoTermsAndConditionsActivity.class);
        startActivityForResult(intent, SumoTermsAndConditionsActivity.REQUEST_CODE_SUMO_TERMS_AND_CONDITIONS);
    }

    /**
     * Request code 101 leads to the branch in onActivityResult that selects DorteDor and reloads
     * the top-up data.
     */
    @Override
    public void onClickTopUpBtn(long minimumTopUpAmount, Account account) {
        if (!isSafe()) {
            return;
        }

        Intent intent = TopUpFlowActivity.newInstance(getContext(), account, minimumTopUpAmount);
        startActivityForResult(intent, 101);
    }

    /**
     * Request code 102 is the one onActivityResult checks before the cancel test, so cancelled OTP
     * attempts are still reported to the presenter.
     */
    @Override
    public void startUnityOtpScreen(String disbursementRequestId, DortedorWrapper dortedorWrapper) {
        if (!isSafe()) {
            return;
        }

        dortedorWrapper.startUnityOtpScreen(this, disbursementRequestId, 102);
    }

    @Override
    public void showUnityOtpError(String errorMessage) {
        if (!isSafe()) {
            return;
        }

        DialogUtils.showErrorDialog(getContext(), errorMessage, null);
    }

    @Override
    public void onApplyFirstPurchaseSuccess(int couponAmount) {

    }

    /**
     * Finishes the host activity after starting the home screen on the given tab, so pressing back
     * does not return to this checkout.
     */
    public void displayHomeScreen(int tab) {
        Intent intent = BaseActivity.getHomeScreenIntent(getContext(), tab);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showStripePaymentInfo(boolean shouldShow) {

    }
}
