/*
 * Shows the food cart as a fragment: the presenter loads the cart and calls back into the
 * CheckoutView methods here to draw items, delivery details, totals, the payment section and
 * coupon dialogs, while taps go back to the presenter, the rewards controller and the payment
 * pop-up. When the view is created, the presenter is chosen as an offline or regular one from the
 * first food brand cart's shipping mode. It is subscribed in onResume and unsubscribed in onPause,
 * which then writes the delivery form back to the session and presenter. The payment pop-up exists
 * only after onFetchToggleResult runs. The rewards controller starts as the old variant and may be
 * swapped once an asynchronous loyalty check returns. Sub-screens are started for a result, and
 * onActivityResult sends each request code back to the presenter, the pop-up or analytics.
 */
package com.dornemex.consumer.ui.main.cart.food;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;
import com.dornemex.consumer.controller.AndroidPayController;
import com.dornemex.consumer.controller.DorteDorController;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.payment.PaymentUtils;
import com.dornemex.consumer.payment.SelectPaymentMethodBottomPopUp;
import com.dornemex.consumer.payment.SelectPaymentMethodController;
import com.dornemex.consumer.payment.UnityV2SelectPaymentMethodController;
import com.dornemex.consumer.payment.cybs.CybsAddCardActivity;
import com.dornemex.consumer.payment.cybs.CybsCheckoutActivity;
import com.dornemex.consumer.payment.stripe.StripeAddCardActivity;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.SimpleHtmlDialogBuilder;
import com.dornemex.consumer.ui.SnackbarUtils;
import com.dornemex.consumer.ui.address.AddressDetailsActivity;
import com.dornemex.consumer.ui.checkout.CheckoutTermsActivity;
import com.dornemex.consumer.ui.checkout.FoodCheckoutActivity;
import com.dornemex.consumer.ui.checkout.TimePickerDialog;
import com.dornemex.consumer.ui.dialog.FeesDialogBuilder;
import com.dornemex.consumer.ui.dialog.MinimumSpendHelperDialogBuilder;
import com.dornemex.consumer.ui.login.LoginSelectorActivity;
import com.dornemex.consumer.ui.loyalty.CouponListActivity;
import com.dornemex.consumer.ui.loyalty.LoyaltyActivity;
import com.dornemex.consumer.ui.loyalty.LoyaltyInfoActivity;
import com.dornemex.consumer.ui.main.cart.CartTabFragment;
import com.dornemex.consumer.ui.main.cart.CartTabbedListener;
import com.dornemex.consumer.ui.main.cart.RewardsCartView;
import com.dornemex.consumer.ui.main.cart.RewardsController;
import com.dornemex.consumer.ui.main.cart.RewardsOldController;
import com.dornemex.consumer.ui.product.FoodProductDetailsActivity;
import com.dornemex.consumer.ui.shoppingcart.CartItemListener;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.CartFooterView;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.FoodCartBrandView;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.FoodCartItemView;
import com.dornemex.consumer.util.AddressUtils;
import com.dornemex.consumer.util.MembershipUtils;
import com.dornemex.consumer.util.StartSnapHelper;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.DeliveryDetailsView;
import com.dornemex.core.data.enums.CartType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.AddressFromPostalCode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.CartAdditionalSetItem;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.CartRecommendation;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.CreditAccount;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.data.model.PaymentMethods;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.SharedCartStatus;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.response.CartCalculateResponse;
import com.dornemex.core.network.response.PaymentGatewayResponse;
import com.dornemex.core.utils.DateUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.dornemex.core.utils.UIUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.FoodCartPresenter;
import unnamed.CheckoutView;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Acts as the view for the cart presenter, as the listener for the payment method bottom pop-up,
 * as the view for the rewards controller, and as the listener for the delivery details form. The
 * presenter and the controllers therefore drive most of its UI through the interface methods
 * below.
 */
public class FoodCartFragment extends BaseFragment implements CheckoutView,
        SelectPaymentMethodBottomPopUp.Listener,
        RewardsCartView, DeliveryDetailsView.Listener {
    @BindView(R.id.root)                            View root;
    @BindView(R.id.empty)                           View emptyView;
    @BindView(R.id.androidpay_container)            View androidPayContainer;
    @BindView(R.id.brand_view)                      FoodCartBrandView foodCartBrandView;
    @BindView(R.id.cart_recommendation_container)   ViewGroup recommendationContainer;
    @BindView(R.id.cart_out_of_stock_item_container) ViewGroup outOfStockItemContainer;
    @BindView(R.id.out_of_stock_container)          ViewGroup outOfStockContainer;
    @BindView(R.id.cart_item_container)             ViewGroup cartItemContainer;
    @BindView(R.id.scrollview)                      ScrollView scrollView;
    @BindView(R.id.view_container)                  ViewGroup checkoutContainer;
    @BindView(R.id.subtotal)                        TextView subtotalTextView;
    @BindView(R.id.sub_title)                       TextView checkoutTotalTextView;
    @BindView(R.id.total)                           TextView totalTextView;
    @BindView(R.id.title)                           TextView checkoutTitleTextView;
    @BindView(R.id.place_order)                     View placeOrderButton;
    @BindView(R.id.cart_item_footer)                CartFooterView cartFooterView;
    @BindView(R.id.progressBar)                              ProgressBar progressBar;

    @BindView(R.id.recommendation_recycler_view)    RecyclerView recommendationRecyclerView;
    @BindView(R.id.delivery_details_view)           DeliveryDetailsView deliveryDetailsView;
    /**
     * Horizontal list of recommended products; built in setupRecommendationList and filled by
     * setRecommendation.
     */
    private FoodCartRecommendationAdapter recommendationAdapter;
    /**
     * Assigned only in onFetchToggleResult. Methods that use it, such as
     * setSupportedPaymentMethods, showPaymentBottomPopUp and the top-up and card branches of
     * onActivityResult, rely on that callback having run first.
     */
    private SelectPaymentMethodBottomPopUp paymentMethodPopUp;

    /**
     * Created in onCreateView as either FoodOfflineCartPresenter or FoodCartPresenter. Almost
     * every user action and lifecycle step is forwarded to it.
     */
    private FoodCartPresenter presenter;
    /**
     * Read from the fragment arguments in onCreateView. It stays null when newInstance got null,
     * and in that case hasSharedCart is false and no shared-cart delivery timing is pushed.
     */
    private SharedCartStatus sharedCartStatus;
    /**
     * The last coupon code sent to the rewards controller from the footer. showApplyCouponError
     * reports it when the apply fails.
     */
    private String pendingCouponCode;
    /**
     * Starts as RewardsOldController in initRewardsController and is replaced by RewardsController
     * only when the loyalty service is reported enabled. Taps that arrive before that check
     * returns go to the old controller.
     */
    private RewardsController rewardsController;
    /**
     * Shared tracker for all analytics events in this fragment. It keeps the pending screen event
     * and the saved recommendation data between calls.
     */
    private TrackManager trackManager = new TrackManager();
    /**
     * Set by the host through setCartTabbedListener. It may be null, so each use checks it before
     * asking for the tab indicator to be refreshed.
     */
    private CartTabbedListener cartTabbedListener;
    /**
     * Taken once when the fragment is constructed. Some methods below go through
     * Session.getInstance() instead of this field.
     */
    private Session session = getSession();
    /**
     * This flag is set when a launched activity returns RESULT_CANCELED for any request except
     * 101. The next onResume then skips re-subscribing the presenter, so the cart is not reloaded
     * after a cancelled sub-screen. onResume resets it to false, so only that one resume skips
     * the subscribe.
     */
    private boolean resumeFromResult = false;

    /**
     * Builds the fragment for a possibly shared cart. The arguments bundle is attached only when a
     * status is given, so a null status leaves the fragment with no arguments, and onCreateView
     * then skips reading them.
     */
    public static FoodCartFragment newInstance(SharedCartStatus sharedCartStatus) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_SHARED_CART_STATUS", sharedCartStatus);
        FoodCartFragment fragment = new FoodCartFragment();
        if (sharedCartStatus != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Sets up a horizontal, snapping list of recommendations with custom edge spacing. A tap on an
     * item is handled by onRecommendationItemClick.
     */
    private void setupRecommendationList() {
        recommendationAdapter = new FoodCartRecommendationAdapter();
        recommendationAdapter.setOnClickListener(this::onRecommendationItemClick);
        recommendationRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recommendationRecyclerView.addItemDecoration(new ItemSpacingDecoration());
        recommendationRecyclerView.setAdapter(recommendationAdapter);
        new StartSnapHelper().attachToRecyclerView(recommendationRecyclerView);
    }

    /**
     * Looks up the adapter's current recommendation and the tapped product, then opens that
     * product with tracking data attached.
     */
    private void onRecommendationItemClick(int position) {
        trackRecommendationClick(recommendationAdapter.getRecommendation(),
                recommendationAdapter.getItem(position));
    }

    /**
     * Runs each time the fragment returns to the foreground. It clears the presenter lock,
     * re-subscribes unless the previous step was a cancelled sub-screen, shows delivery details
     * only to logged-in users, and sends the cart screen and checkout page analytics.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.removeLock();
        if (!resumeFromResult) {
            presenter.subscribe();
        }
        // Cleared after every resume, so the skip applies to one resume at most.
        resumeFromResult = false;
        // Runs after the presenter subscribes. For logged-in users it therefore overrides a GONE
        // that showDeliveryDetail set while there was no session address.
        deliveryDetailsView.setVisibility(presenter.isLoggedIn() ? VISIBLE : GONE);
        AnalyticsHandler.getInstance().trackScreenCart(ServiceType.FOOD, Session.getInstance().getCurrentCountryCode(), null);
        trackCheckoutPageView();
    }

    /**
     * Stops presenter updates first, then saves the session's current address together with the
     * form's phone and note through saveDeliveryAddress. The form contents are kept even when the
     * user leaves without checking out.
     */
    @Override
    public void onPause() {
        presenter.unsubscribe();
        super.onPause();
        Address address = session.getCurrentAddress();
        if (address != null) {
            saveDeliveryAddress(address);
        }
    }

    /**
     * Top-level redraw for a cart snapshot. It returns early when isSafe() is false. It refreshes
     * the tab indicator even for an empty cart, and a null cart switches to the empty view.
     */
    @Override
    public void renderViews(@Nullable CartData cartData) {
        LogUtils.d(TAG, "refresh views");
        if (!isSafe())
            return;

        if (cartTabbedListener != null) {
            cartTabbedListener.refreshIndicator();
        }

        if (cartData == null) {
            setEmptyCartView(true);
            return;
        }

        // Fills the delivery form from the session address, then shows the first brand cart and
        // the membership banner.
        showDeliveryDetail(cartData);
        showBrandInfo(cartData.getFirstBrandCart());
        updateMembershipBanner();
    }

    /**
     * Sends results from the sub-screens started here back into the cart. Any cancelled result
     * ends here, and only the top-up request (101) still lets the next onResume reload the cart.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            // Example: cancelling the address editor (code 4) sets the flag to true, so the next
            // onResume does not subscribe. Cancelling the top-up flow (101) sets it to false, so
            // the cart reloads.
            resumeFromResult = requestCode != 101;
            return;
        }
        // Accepting the alcohol terms records the agreement with the presenter before it runs
        // checkout again.
        if (requestCode == CartTabFragment.REQUEST_CHECKOUT_TERMS) {
            presenter.acceptAlcoholAgreement();
            presenter.checkout();
        } else if (requestCode == 4 && data != null) {
            Address address = data.getParcelableExtra("EXTRA_ADDRESS");
            deliveryDetailsView.setAddress(address);
            cartManager.addOrUpdateShippingFromCart(address);
            if (address != null && !AddressUtils.isValid(address)) {
                String errorMsg = "[FoodCartActivity][REQUEST_EDIT_ADDRESS] Invalid address: " + address;
                RemoteLogger.getInstance().logError("invalid_data", errorMsg);
                LogUtils.e(TAG, errorMsg);
            }
            Session.getInstance().setCurrentAddressPostalCode(AddressFromPostalCode.toAddressFromPostalCode(address));
        } else if (requestCode == CartTabFragment.REQUEST_CHECKOUT_CART && resultCode == Activity.RESULT_OK && data == null) {
            getActivity().finish();
        } else if (requestCode == SumoTermsAndConditionsActivity.REQUEST_CODE_SUMO_TERMS_AND_CONDITIONS) {
            int status = data.getIntExtra("EXTRA_STATUS", 0);
            boolean isDorteDorUsable = status == 1;
            if (isDorteDorUsable) {
                paymentMethodPopUp.setDorteDorAsDefaultPaymentMethod();
            }
        } else if (requestCode == 101) {
            paymentMethodPopUp.setDorteDorAsDefaultPaymentMethod();
            paymentMethodPopUp.fetchDataForTopUpSuccessful();
        } else if (requestCode == 7001) {
            CreditAccount account = data.getParcelableExtra("coupon");
            PropertyData propertyData = new PropertyData();
            propertyData.putCategory("Your Rewards- Cart");
            propertyData.putCouponId(String.valueOf(account.getCoupon().getId()));
            trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Applied Coupon", propertyData);
        } else if (requestCode == 102) {
            if (data != null) {
                UnityPaymentDevice unityPaymentDevice = data.getParcelableExtra("unity_payment_device");
                paymentMethodPopUp.setCreditCardAsDefaultPaymentMethod(PaymentUtils.getPaymentDevice(unityPaymentDevice));
            }
        }
    }

    /**
     * Pushes the newly chosen timing to the shared cart. For a cart that is not shared, it returns
     * without doing anything.
     */
    private void updateSharedCartDeliveryTiming(BrandCartDeliveryTiming deliveryTiming) {
        if (sharedCartStatus == null) {
            return;
        }
        cartManager.updateDeliveryInfoForSharedCart(sharedCartStatus, deliveryTiming);
    }

    /**
     * Stores the option against the first food brand cart's brand id in the cart manager. When no
     * brand cart exists, it returns without doing anything.
     */
    private void applyDeliveryOption(DeliveryOption deliveryOption) {
        BrandCartData brandCartData = cartManager.getFirstBrandCart(CartType.FOOD);
        if (brandCartData == null) {
            return;
        }
        cartManager.setDeliveryOption(deliveryOption, brandCartData.getBrandId());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_food_cart, container, false);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            sharedCartStatus = getArguments().getParcelable("EXTRA_SHARED_CART_STATUS");
        }
        setupRecommendationList();

        // Before the presenter reports a method, the title reads place order for the wallet and
        // continue checkout for anything else. renderPaymentMethodSection changes it again later.
        if(PaymentUtils.isDorteDor(session.getCurrentPaymentMethod())){//Default place order if dortedor as payment method
            checkoutTitleTextView.setText(R.string.place_order);
        }else{//Default continue checkout if not dortedor
            checkoutTitleTextView.setText(R.string.continue_checkout);
        }

        // The presenter type is fixed here for the fragment's lifetime. A cart whose shipping mode
        // changes later keeps the presenter that was chosen at creation.
        if(isOfflineCart()) {
            presenter = new FoodOfflineCartPresenter(this,
                    session,
                    CartManager.getInstance(),
                    Repository.getInstance(),
                    ApplicationEx.getInstance().getNetworkService().getStoreService(),
                    ApplicationEx.getInstance().getNetworkService(),
                    ApplicationEx.getInstance().getNetworkService().getCartService(),
                    ApplicationEx.getInstance().getNetworkService().getDortedorWrapper());
        } else {
            presenter = new FoodCartPresenter(this,
                    session,
                    CartManager.getInstance(),
                    Repository.getInstance(),
                    ApplicationEx.getInstance().getNetworkService().getStoreService(),
                    ApplicationEx.getInstance().getNetworkService(),
                    ApplicationEx.getInstance().getNetworkService().getCartService(),
                    ApplicationEx.getInstance().getNetworkService().getDortedorWrapper());
        }
        // Draws whatever cart data the presenter already has, which may be null, before any
        // subscribe in onResume.
        renderViews(presenter.getCartData());
        cartFooterView.setListener(footerListener);
        foodCartBrandView.setLearnMoreClickListener(learnMoreListener);
        deliveryDetailsView.setAddressListener(this::openAddressDetails);
        deliveryDetailsView.setListener(this);
        initRewardsController();
        return view;
    }

    /**
     * Opens the address editor with request code 4, which onActivityResult handles.
     */
    private void openAddressDetails(Address address) {
        startActivityForResult(AddressDetailsActivity.createIntent(getContext(), address, false), 4);
    }

    /**
     * True only when the food cart has items and its first brand cart uses an offline shipping
     * mode. An empty cart, or a missing brand cart, gives false and so the regular presenter.
     */
    private boolean isOfflineCart() {
        return cartManager.isCartEmpty(CartType.FOOD) ? false :
                cartManager.getFirstBrandCart(CartType.FOOD) != null &&
                        ShippingMode.isOfflineMode(cartManager.getFirstBrandCart(CartType.FOOD).getShippingMode());
    }

    /**
     * Called by the presenter with the payment feature toggle. It builds the Unity V2 controller
     * when the toggle is on and the standard controller when it is off, with the same services and
     * wallet controller in both cases. The chosen controller is shared by the presenter and a new
     * payment pop-up that closes on an outside tap.
     */
    @Override
    public void onFetchToggleResult(boolean isUnityPaymentEnabled) {
        DorteDorController dorteDorController = new DorteDorController(getSession(), Repository.getInstance(),
                ApplicationEx.getInstance().getNetworkService().getDortedorWrapper(),
                ApplicationEx.getInstance().getNetworkService().getSumoCashbackService());
        SelectPaymentMethodController paymentMethodController;
        if (isUnityPaymentEnabled) {
            paymentMethodController = new UnityV2SelectPaymentMethodController(this,
                    ApplicationEx.getInstance().getApplicationContext(),
                    session,
                    ApplicationEx.getInstance().getNetworkService().getMultipleGatewayService(),
                    ApplicationEx.getInstance().getNetworkService().getPaymentDeviceService(),
                    ApplicationEx.getInstance().getNetworkService().getDortedorWrapper(),
                    dorteDorController, new AndroidPayController());
        } else {
            paymentMethodController = new SelectPaymentMethodController(this,
                    ApplicationEx.getInstance().getApplicationContext(),
                    session,
                    ApplicationEx.getInstance().getNetworkService().getMultipleGatewayService(),
                    ApplicationEx.getInstance().getNetworkService().getPaymentDeviceService(),
                    ApplicationEx.getInstance().getNetworkService().getDortedorWrapper(),
                    dorteDorController, new AndroidPayController());
        }
        presenter.setPaymentMethodController(paymentMethodController);
        paymentMethodPopUp =
                new SelectPaymentMethodBottomPopUp(getContext(), FoodCartFragment.this, paymentMethodController);
        paymentMethodPopUp.setOnClickOutsideDismiss(true);
    }

    @Override
    public void onFetchToggleError(Throwable e) {
        if (!isSafe())
            return;

        DialogUtils.showNetworkErrorDialog(getContext(), e);
    }

    @Override
    public void showLoadingView() {
        progressBar.setVisibility(VISIBLE);
        checkoutTotalTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void dismissLoadingView() {
        progressBar.setVisibility(GONE);
        checkoutTotalTextView.setVisibility(VISIBLE);
    }

    @Override
    public void setEmptyCartView(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? VISIBLE : GONE);
        checkoutContainer.setVisibility(isEmpty ? GONE : VISIBLE);
        if (isEmpty)
            hideKeyboard();
    }

    @Override
    public void setTotalPrice(String totalPrice) {
        checkoutTotalTextView.setText(totalPrice);
    }

    @Override
    public void showStoreClosedDialog(String storeName) {
        String prompt = String.format(getString(R.string.food_store_closed_title), storeName);
        String msg = getString(R.string.food_store_closed_msg);
        DialogUtils.showAlertDialog(getActivity(), prompt, msg);
    }

    @Override
    public void showTimeslotUnavailableDialog() {
        String msg = getString(R.string.error_cannot_select_full_timeslot);
        DialogUtils.showAlertDialog(getContext(), msg);
    }

    @Override
    public void enableCheckoutButton(boolean enabled) {
        checkoutContainer.setBackgroundResource(enabled ? R.drawable.bg_green_radius : R.drawable.bg_gray_radius);
    }

    @Override
    public void setCartItems(@Nullable BrandCartData brandCartData, List<CartItem> items) {
        if (cartTabbedListener != null) {
            cartTabbedListener.refreshIndicator();
        }

        if (items == null || brandCartData == null || items.isEmpty()) {
            setEmptyCartView(true);
            return;
        }
        // Clears the old item views so repeated renders do not duplicate rows.
        cartItemContainer.removeAllViews();
        outOfStockItemContainer.removeAllViews();

        for (int index = 0; index < items.size(); index++) {
            CartItem cartItem = items.get(index);
            FoodCartItemView foodCartItemView = new FoodCartItemView(getContext());
            foodCartItemView.setCartItem(brandCartData, cartItem);
            foodCartItemView.setFoodCartItemListener(cartItemListener);
            if (isItemOutOfStock(cartItem)) {
                outOfStockItemContainer.addView(foodCartItemView);
            } else {
                cartItemContainer.addView(foodCartItemView);
            }
        }
        // Hides the separator under the last row of each container.
        hideLastSeparator(cartItemContainer);
        hideLastSeparator(outOfStockItemContainer);
        outOfStockContainer.setVisibility(outOfStockItemContainer.getChildCount() > 0 ? VISIBLE : GONE);
    }

    /**
     * Expects every child to be a FoodCartItemView, which holds for the containers filled in
     * setCartItems. An empty container is left untouched.
     */
    private void hideLastSeparator(ViewGroup container) {
        int containerCount = container.getChildCount();
        if (containerCount > 0) {
            ((FoodCartItemView) container.getChildAt(containerCount - 1)).hideSeparator();
        }
    }

    /**
     * An item counts as out of stock when it is unavailable itself or when any of its add-on set
     * items is unavailable. The add-ons are checked only for an available item with a non-null
     * map, and the loop stops at the first unavailable one.
     */
    private boolean isItemOutOfStock(CartItem cartItem) {
        boolean isOutOfStock = !cartItem.isAvailable();
        HashMap<String, CartAdditionalSetItem> additionalSetItemHashMap = cartItem.getCartAdditionalSetItems();
        if (!isOutOfStock && additionalSetItemHashMap != null) {
            for (CartAdditionalSetItem item : additionalSetItemHashMap.values()) {
                if (!item.isAvailable()) {
                    isOutOfStock = true;
                    break;
                }
            }
        }
        return isOutOfStock;
    }

    private boolean hasSharedCart() {
        return sharedCartStatus != null;
    }

    @Override
    public void showEmptyCartMsg() {
        SnackbarUtils.make(root, getString(R.string.error_cannot_checkout_no_items)).show();
    }

    /**
     * With a shared cart it only closes the screen. Otherwise it opens the home screen on the shop
     * tab and then closes this one.
     */
    @OnClick(R.id.shopping)
    void clickShopButton() {
        if (hasSharedCart()) {
            getActivity().finish();
        } else {
            startActivity(BaseActivity.getHomeScreenIntent(getContext(), MainActivity.TAB_SHOP));
            getActivity().finish();
        }
    }

    @Override
    public void showErrorMsg() {
        if (isSafe()) {
            DialogUtils.showInfoDialog(getContext(), R.string.something_went_wrong);
        }
    }

    /**
     * Opens the product editor pre-filled with the cart line's add-ons, quantity, notes and id,
     * and records a product-viewed event with the same tracking data.
     */
    private void openProductDetails(BrandCartData brandCartData, CartItem cartItem) {
        Brand brand = new Brand(brandCartData);
        Product product = new Product(cartItem);
        TrackingData trackingData = buildProductTrackingData(brand, product);
        startActivity(FoodProductDetailsActivity.createIntent(getContext(), brand, product,
                cartItem.getCartAdditionalSetItems(),
                cartItem.getQuantity(),
                cartItem.getNotes(), "",
                cartItem.getId(),
                BaseLinkHandler.Source.APP,
                trackingData));
        AnalyticsHandler.getInstance().trackProductViewed(trackingData, null);
    }

    @Override
    public void displayMinimumSpendHelper(CartData cartData) {
        if (cartData == null || cartData.getBrandCarts().isEmpty()) {
            return;
        }

        MinimumSpendHelperDialogBuilder dialogBuilder = new MinimumSpendHelperDialogBuilder(getContext());
        dialogBuilder.setContent(cartData, true);
        dialogBuilder.show();
    }

    /**
     * Show the confirmation dialog.
     */
    private void showRemoveCouponDialog() {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(getContext());
        builder.setTitle(R.string.remove_coupon_confirmation_title);
        builder.setMessage(R.string.remove_coupon_confirmation_description);
        builder.setPositiveButton(R.string.remove, this::onRemoveCouponConfirmed);
        builder.setNegativeButton(R.string.cancel, FoodCartFragment::dismissCouponRemoveDialog);
        builder.show();
    }

    /**
     * Removes the coupon through the rewards controller, passing true, and records the removal
     * under the Cart category.
     */
    private void onRemoveCouponConfirmed(DialogInterface dialog, int which) {
        rewardsController.removeCoupon(true);
        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Cart");
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Removed Coupon", propertyData);
    }

    private static void dismissCouponRemoveDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Creates the old rewards controller right away, so rewardsController is never null once the
     * view exists. It then asks the repository on an IO thread, with the result on the main
     * thread, whether loyalty is enabled for the current country.
     */
    private void initRewardsController() {
        rewardsController = new RewardsOldController(this,
                Session.getInstance(),
                ApplicationEx.getInstance().getNetworkService(),
                ApplicationEx.getInstance().getNetworkService().getUserService(),
                ApplicationEx.getInstance().getNetworkService().getLoyaltyUserService(),
                RemoteLogger.getInstance(),
                cartManager);
        Repository.getInstance()
                .getLoyaltyServiceEnable(session.getCurrentCountryCode(), false)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onLoyaltyServiceChecked,
                        this::onRewardsLoadError);
    }

    /**
     * Switches to the newer rewards controller only when loyalty is enabled. Either way, rewards
     * are then fetched for food.
     */
    private void onLoyaltyServiceChecked(Boolean enableLoyalty) {
        if (enableLoyalty) {
            rewardsController = new RewardsController(
                    this,
                    Session.getInstance(),
                    ApplicationEx.getInstance().getNetworkService(),
                    ApplicationEx.getInstance().getNetworkService().getUserService(),
                    ApplicationEx.getInstance().getNetworkService().getLoyaltyUserService(),
                    RemoteLogger.getInstance(), cartManager);
        }
        rewardsController.fetchRewardsData(ServiceType.FOOD);
    }

    /**
     * Logs the failure and still fetches rewards with the old controller, so the footer is filled
     * even when the loyalty check fails.
     */
    private void onRewardsLoadError(Throwable t) {
        LogUtils.e(TAG, t);
        rewardsController.fetchRewardsData(ServiceType.FOOD);
    }

    /**
     * Shows the unlock-discount banner when a membership programme exists and the user has no
     * active membership. A missing membership counts as not a member.
     */
    private void updateMembershipBanner() {
        MembershipManager membershipManager = MembershipManager.getInstance();
        boolean isHBMember = membershipManager.getHBMembership() != null && membershipManager.getHBMembership().isActive();
        boolean showUnlockDiscountBanner = membershipManager.hasHBMembershipProgram() && !isHBMember;
        cartFooterView.showUnlockDiscountBanner(showUnlockDiscountBanner);
    }

    @Override
    public void switchToLoginActivity() {
        startActivityForResult(LoginSelectorActivity.createIntent(getContext(), MainActivity.TAB_ORIGINAL, MainActivity.TAB_CART),
                1000);
    }

    @Override
    public void showApplyCouponError(String errorMessage) {
        if (!isSafe())
            return;
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = getString(R.string.generic_coupon_apply_error_description);
        }
        DialogUtils.showInfoDialog(getContext(), getString(R.string.error_title_apply_coupon), errorMessage);

        CartData cartData = presenter.getCartData();
        if (cartData == null)
            return;
        TrackingData trackingData = TrackingUtils.getCommonData(cartData);
        trackingData.setPromotionCode(pendingCouponCode);
        trackingData.setSuccessfullyApplied(false);
        trackingData.setErrorMessage(errorMessage);
        rewardsController.trackCouponApplied(trackingData);
    }

    @Override
    public void hideKeyboard() {
        UIUtils.hideKeyboard(getActivity());
    }

    @Override
    public void showRemainingSpendDialog(float remainingSpend) {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(FoodCartFragment.this.getContext());
        builder.setTitle(R.string.coupon_minimum_not_met_title);
        builder.setMessage(String.format(getString(R.string.coupon_minimum_not_met_description), Utils.formatPrice(remainingSpend)));
        builder.setPositiveColor(ContextCompat.getColor(getContext(), R.color.shamrock_03));
        builder.setPositiveButton(R.string.label_okay_got_it, FoodCartFragment::dismissRemainingSpendDialog);
        builder.show();
    }

    private static void dismissRemainingSpendDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onRemoveCoupon() {
        presenter.refreshCartView();
    }

    @Override
    public void onSetCoupon() {
        presenter.refreshCartView();
    }

    @Override
    public void showAllItemUnavailable() {
        DialogUtils.showInfoDialog(getContext(), getString(R.string.cart_all_items_out_of_stock_title),
                getString(R.string.cart_all_items_out_of_stock_description));
    }

    @Override
    public void showSomeItemsUnavailable() {
        DialogUtils.showInfoDialog(getContext(), getString(R.string.cart_updated_title),
                getString(R.string.cart_updated_description));
    }

    @Override
    public void showCouponNotApplied(boolean allowContinue) {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(getContext());
        builder.setTitle(R.string.coupon_not_applied_title);
        builder.setMessage(R.string.coupon_not_enough_item_description);
        builder.setPositiveButton(getString(R.string.check_out_anyway).toUpperCase(Locale.getDefault()),
                this::onCouponNotAppliedCheckoutConfirmed);
        builder.setNegativeButton(getString(R.string.continue_shopping).toUpperCase(Locale.getDefault()),
                FoodCartFragment::dismissCheckoutAnywayDialog);
        builder.show();
    }

    /**
     * Removes the coupon before calling checkout, so the retried checkout goes ahead without it.
     */
    private void onCouponNotAppliedCheckoutConfirmed(DialogInterface dialog, int which) {
        rewardsController.removeCoupon(true);
        presenter.checkout();
    }

    private static void dismissCheckoutAnywayDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void showCouponExpired(boolean allowContinue) {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(getContext());
        builder.setTitle(R.string.expire_coupon_title);
        builder.setMessage(R.string.expire_coupon_description);
        builder.setPositiveButton(getString(R.string.check_out_anyway).toUpperCase(Locale.getDefault()),
                this::onExpiredCouponCheckoutConfirmed);
        builder.setNegativeButton(getString(R.string.continue_shopping).toUpperCase(Locale.getDefault()),
                FoodCartFragment::dismissExpiredCouponDialog);
        builder.show();
    }

    private void onExpiredCouponCheckoutConfirmed(DialogInterface dialog, int which) {
        rewardsController.removeCoupon(true);
        presenter.checkout();
    }

    private static void dismissExpiredCouponDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void showCouponError(boolean allowContinue, String errorMessage) {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(getContext());
        builder.setTitle(R.string.coupon_not_applied_title);
        builder.setMessage(errorMessage);
        builder.setPositiveButton(getString(R.string.check_out_anyway).toUpperCase(Locale.getDefault()),
                this::onCouponErrorCheckoutConfirmed);
        builder.setNegativeButton(getString(R.string.continue_shopping).toUpperCase(Locale.getDefault()),
                FoodCartFragment::onContinueWithoutPermission);
        builder.show();
    }

    private void onCouponErrorCheckoutConfirmed(DialogInterface dialog, int which) {
        rewardsController.removeCoupon(true);
        presenter.checkout();
    }

    private static void onContinueWithoutPermission(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void showCheckoutTermsActivity() {
        Intent intent = CheckoutTermsActivity.newIntent(getContext(),
                getString(R.string.alcohol_terms_header),
                getString(R.string.alcohol_terms_content),
                getString(R.string.alcohol_agreement));
        intent.putExtra("EXTRA_CARTTYPE", CartType.FOOD);
        startActivityForResult(intent, CartTabFragment.REQUEST_CHECKOUT_TERMS);
    }

    /**
     * Held in a field so the same listener is passed to the brand view in onCreateView.
     */
    private final View.OnClickListener learnMoreListener = this::onLearnMoreClicked;
    /**
     * Opens the loyalty info screen with request code 7001, the same code that onActivityResult
     * tracks as an applied coupon.
     */
    private void onLearnMoreClicked(View view) {
        startActivityForResult(LoyaltyInfoActivity.createIntent(getContext(), false),
                7001);
    }

    /**
     * Ignores a null brand cart, so the previous brand header stays on screen.
     */
    public void showBrandInfo(@Nullable BrandCartData brandCartData) {
        if (brandCartData != null) {
            foodCartBrandView.setBrand(brandCartData);
        }
    }

    @Override
    public void showDeliveryInfo(Brand brand, BrandCartData brandCartData, Coupon coupon) {
        foodCartBrandView.showProgressToFreeDelivery(brand, brandCartData, coupon);
    }

    /**
     * Fills the delivery form from the session address and leaves fields the user has already
     * filled untouched. Without a session address the form is hidden.
     */
    public void showDeliveryDetail(CartData cartData) {
        Address address = Session.getInstance().getCurrentAddress();
        if (address != null) {
            // Writes the session address into the cart data before that data is handed to the
            // form.
            cartData.setShippingAddress(address);
            // The cart's contact number is used first. When it is missing or empty, the user's
            // primary phone is used instead, if a user exists.
            String contactNumber = cartData.getContactPhoneNumber() != null ? cartData.getContactPhoneNumber() : "";
            if (TextUtils.isEmpty(contactNumber)) {
                UserDetails user = Session.getInstance().getUser();
                if (user != null) {
                    contactNumber = user.getPrimaryPhoneNumberString();
                }
            }
            deliveryDetailsView.showSubstituteDescription(false);
            deliveryDetailsView.setCartData(cartData);

            // Reads the second address line before setAddress and puts it back afterwards when it
            // is not empty, so a line already typed in the form survives the redraw.
            String cachedAddress2 = deliveryDetailsView.getAddress2();
            deliveryDetailsView.setAddress(address);
            if(!TextUtils.isEmpty(cachedAddress2)) {
                deliveryDetailsView.setAddress2(cachedAddress2);
            }
            // Phone and note are filled only when the form field is empty, so repeated renders
            // never overwrite what the user entered.
            if(TextUtils.isEmpty(deliveryDetailsView.getPhone())) {
                deliveryDetailsView.setPhone(contactNumber);
            }
            if (TextUtils.isEmpty(deliveryDetailsView.getNote())) {
                deliveryDetailsView.setNote(cartData.getCustomerNotes() != null ? cartData.getCustomerNotes() : "");
            }
        } else {
            LogUtils.d(TAG, "Session has no current address");
            deliveryDetailsView.setVisibility(GONE);
        }
    }

    @Override
    public void showDeliveryAddressForm() {
        deliveryDetailsView.showAddressForm();
    }

    @Override
    public void showDeliveryBrandMapForm(Brand brand) {
        deliveryDetailsView.showBrandMapForm(brand);
    }

    @Override
    public boolean isCouponExpired(String expiredAt) {
        return DateUtils.parseDate(expiredAt).before(new Date());
    }

    @Override
    public void refreshFooterView(CartData cartData) {
        if (cartData != null) {
            subtotalTextView.setText(Utils.formatPrice(cartData.getTotalPrice()));
            cartFooterView.setCartData(cartData, false);
        }
    }

    @Override
    public void showStripePaymentInfo(boolean showStripeView) {
        deliveryDetailsView.showStripePaymentInfo(showStripeView);
    }

    @Override
    public void renderPaymentMethodSection(String paymentMethod, PaymentDevice paymentDevice, SumoViewStateData sumoViewStateData) {
        presenter.fetchCashbackWithSelectedMethod(paymentMethod);
        deliveryDetailsView.renderPaymentMethodSection(paymentMethod, paymentDevice, sumoViewStateData);
        if(PaymentUtils.isDorteDor(paymentMethod)){
            checkoutTitleTextView.setText(R.string.place_order);
        }else {
            checkoutTitleTextView.setText(R.string.continue_checkout);
        }
        if (PaymentUtils.isAndroidPay(paymentMethod)) {
            showAndroidPayButton(presenter.getCartTotal());
        } else {
            showOtherPayButton();
        }
    }

    @Override
    public void showPaymentMethodViewLoading() {
        deliveryDetailsView.showPaymentMethodLoading();
    }

    @Override
    public void dismissPaymentMethodViewLoading() {
        deliveryDetailsView.dimissPaymentMethodLoading();
    }

    @Override
    public void showAndroidPayLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissAndroidPayLoadingView() {
        dismissLoadingDialog();
    }

    /**
     * Hides the place-order button and shows the Android Pay container labelled with the formatted
     * total.
     */
    public void showAndroidPayButton(float totalPrice) {
        placeOrderButton.setVisibility(GONE);
        androidPayContainer.setVisibility(VISIBLE);
        String totalPriceString = Utils.formatPrice(totalPrice);
        totalTextView.setText(totalPriceString);
    }

    public void showOtherPayButton() {
        placeOrderButton.setVisibility(View.VISIBLE);
        androidPayContainer.setVisibility(GONE);
    }

    /**
     * One handler serves both buttons. The presenter decides the payment path from the selected
     * method.
     */
    @OnClick({R.id.place_order, R.id.androidpay_container})
    void next(View view) {
        // While the progress bar is visible a load is in progress, so taps are dropped. Example: a
        // second tap during a coupon apply does not start a second checkout.
        if (progressBar.getVisibility() == VISIBLE)
            return;

        UIUtils.hideKeyboard(getActivity());
        presenter.checkout();
    }


    /**
     * Forwards removal of a cart line to the presenter and opens the product editor for a tapped
     * line.
     */
    private final CartItemListener cartItemListener = new CartItemListener() {
        @Override
        public void removeItem(String brandId, String cartItemId) {
            presenter.removeCartItem(brandId, cartItemId);
        }

        @Override
        public void clickItem(BrandCartData data, CartItem item) {
            openProductDetails(data, item);
        }
    };

    @Override
    public void openTimePickDialog(Brand brand) {
        DeliveryOption previousSelectedOption = presenter.getDeliveryOption();
        TimePickerDialog dialog = new TimePickerDialog(getContext(), brand);
        dialog.setDefaultDeliveryOption(previousSelectedOption);
        dialog.setOnSelectListener(option -> onDeliveryOptionSelected(previousSelectedOption, option));

        dialog.show();
    }

    /**
     * Writes the option into the first brand cart and the cart manager, updates a shared cart's
     * timing, and refreshes the slot view. Payment methods are reloaded only when there was no
     * previous option or the shipping mode changed. Example: moving from one mode to another
     * reloads them, while picking another slot in the same mode does not.
     */
    private void onDeliveryOptionSelected(DeliveryOption previousOption, DeliveryOption option) {
        BrandCartData brandCartData = cartManager.getFirstBrandCart(CartType.FOOD);
        if (brandCartData != null) {
            brandCartData.setDeliveryOption(option);
        }
        applyDeliveryOption(option);
        updateSharedCartDeliveryTiming(option.getDeliveryTiming());
        updateTimeSlotView(brandCartData);

        if (previousOption == null || previousOption.getShippingMode() != option.getShippingMode()) {
            presenter.loadPaymentMethods();
        }
    }

    @Override
    public void createTimeSlotView(Brand brand, BrandCartData brandCartData, Coupon coupon) {
        deliveryDetailsView.clearTimeSlots();
        deliveryDetailsView.addFoodTimeSlotViewForBrand(brand, brandCartData, coupon, this::onTimeSlotClicked);
    }

    private void onTimeSlotClicked(final View view) {
        presenter.onTimePickRequested();
    }

    @Override
    public void createOfflineTimeSlotView(Brand brand) {
        deliveryDetailsView.clearTimeSlots();
        deliveryDetailsView.addOfflineTimeSlotViewForBrand(brand);
    }

    @Override
    public void hideTimeSlotSection() {
        deliveryDetailsView.hideTimeSlotsSection();
    }

    public void updateTimeSlotView(BrandCartData brandCartData) {
        deliveryDetailsView.updateTimeSlotViewForBrand(brandCartData);
    }

    @Override
    public void updateTimeSlotView(Brand brand, BrandCartData brandCartData) {
        deliveryDetailsView.updateTimeSlotViewForBrand(brand, brandCartData);
    }

    @Override
    public boolean isFormValid() {
        boolean isFormValid = deliveryDetailsView.isFormValid();
        if (!isFormValid) {
            scrollView.post(this::scrollToDeliveryDetails);
            return false;
        } else {
            return true;
        }
    }

    private void scrollToDeliveryDetails() {
        scrollView.smoothScrollTo(0, deliveryDetailsView.getTop());
    }

    @Override
    public void updateAddress(Address address, boolean isAndroidPay) {
        saveDeliveryAddress(address);

        if (address != null && !AddressUtils.isValid(address)) {
            String errorMsg;
            if (isAndroidPay) {
                errorMsg = "[FoodCartActivity][updateAddress][androidPay] Invalid address: " + address;
            } else {
                errorMsg = "[FoodCartActivity][updateAddress] Invalid address: " + address;
            }
            RemoteLogger.getInstance().logError("invalid_data", errorMsg);
            LogUtils.e(TAG, errorMsg);
        }
    }

    /**
     * Updates the address from the form, stores its postal-code form in the session, and sends the
     * address, phone and note to the presenter. onPause and updateAddress both go through here.
     */
    private void saveDeliveryAddress(Address address) {
        deliveryDetailsView.updateAddressBasedOnForm(address);
        session.setCurrentAddressPostalCode(AddressFromPostalCode.toAddressFromPostalCode(address));
        String phone = deliveryDetailsView.getPhone();
        String note = deliveryDetailsView.getNote();
        presenter.updateCheckoutDetails(address, phone, note);
    }

    @Override
    public void onPay(Address shippingAddress,
                      String phoneNumber,
                      CartCalculateResponse cartCalculateResponse,
                      Brand brand,
                      PaymentMethods.PaymentMethod paymentInfo,
                      PaymentGatewayResponse paymentGatewayResponse,
                      Coupon coupon, Boolean subscribeRemainder) {
        startActivityForResult(FoodCheckoutActivity.newIntent(getContext(),
                shippingAddress,
                phoneNumber,
                cartCalculateResponse,
                brand,
                paymentInfo,
                paymentGatewayResponse,
                coupon, subscribeRemainder), CartTabFragment.REQUEST_CHECKOUT_CART);
    }

    @Override
    public void onPayUsingAndroidPay(Address shippingAddress,
                                     CartCalculateResponse cartCalculateResponse,
                                     Brand brand,
                                     PaymentGatewayResponse paymentGatewayResponse, Boolean subscribeRemainder) {
        startActivity(FoodCheckoutActivity.newIntent(getContext(),
                shippingAddress,
                cartCalculateResponse,
                brand,
                paymentGatewayResponse, subscribeRemainder));
    }

    @Override
    public void handleNetworkError(Throwable e) {
        if (isSafe()) {
            DialogUtils.showNetworkErrorDialog(getContext(), e);
        }
    }

    @Override
    public void showCouponErrorForInvalidCreditCard() {
        if (isSafe()) {
            DialogUtils.displayCouponValidationError(getContext());
        }
    }

    @Override
    public void setDorteDorBannerVisible(boolean isVisible) {
        deliveryDetailsView.setDorteDorBannerVisibility(isVisible);
    }

    @Override
    public void showDorteDorBannerLoadingView() {
        deliveryDetailsView.showDorteDorBannerLoadingView();
    }

    @Override
    public void hideDorteDorBannerLoadingView() {
        deliveryDetailsView.hideDorteDorBannerLoadingView();
    }

    @Override
    public void updateDorteDorBannerView(SumoViewStateData sumoViewStateData, boolean isCardLinked) {
        deliveryDetailsView.refreshBannerView(sumoViewStateData, isCardLinked);
    }

    @Override
    public void onDorteDorBannerError() {
        deliveryDetailsView.onDorteDorBannerError();
    }

    @Override
    public boolean validateCheckout() {
        return deliveryDetailsView.validateCheckout();
    }

    @Override
    public void setSupportedPaymentMethods(List<String> paymentMethods) {
        paymentMethodPopUp.setSupportedPaymentMethods(paymentMethods);
        deliveryDetailsView.setPaymentMethodSelectable(paymentMethodPopUp.isSelectable());
    }

    @Override
    public void showNetworkErrorDialog(Throwable throwable) {
        DialogUtils.showErrorFromServerDialog(getContext(), throwable);
    }

    @Override
    public void showPaymentBottomPopUp(SelectPaymentMethodController.PaymentInfo paymentInfo) {
        paymentMethodPopUp.setPaymentList(paymentInfo.getPaymentDeviceList(),
                paymentInfo.getSumoViewStateData(),
                session.getSelectedPaymentDevice(),
                session.getCurrentPaymentMethod());
        paymentMethodPopUp.show();
    }

    @Override
    public void updateBeePointsViews(int beePoints) {
        Repository.getInstance()
                .getLoyaltyServiceEnable(session.getCurrentCountryCode(), false)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(isLoyaltyEnabled -> onBeePointsLoaded(beePoints, isLoyaltyEnabled),
                        FoodCartFragment::ignoreError);
    }

    private static void ignoreError(Throwable t) {
    }

    /**
     * Shows the points in both the brand header and the footer only when loyalty is enabled.
     */
    private void onBeePointsLoaded(int beePoints, Boolean isLoyaltyEnabled) {
        if (isLoyaltyEnabled) {
            foodCartBrandView.setBeePoints(beePoints);
            cartFooterView.setBeePointFooter(beePoints);
        }
    }

    @Override
    public void onFetchRewardsSuccess(int cartRewardStatus, CartData cartData) {
        rewardsController.applyFirstPurchaseCoupon();
        cartFooterView.setCartRewardStatus(cartRewardStatus);
        refreshFooterView(cartData);
    }

    @Override
    public void onApplyFirstPurchaseSuccess(int cartRewardStatus) {

    }

    @Override
    public void showCouponLoadingView() {
        showLoadingView();
    }

    @Override
    public void dismissCouponLoadingView() {
        dismissLoadingView();
    }

    @Override
    public void onEditPaymentMethod() {
        presenter.onClickPaymentSelectBtn();
    }

    @Override
    public void onClickAddCreditCardBtn() {
        presenter.onClickAddCreditCard();
    }

    @Override
    public void onClickTopUpBtn(long currentBalance, Account mDortedorAccount) {
        startActivityForResult(TopUpFlowActivity.newInstance(getContext(), mDortedorAccount, currentBalance), 101);
    }

    @Override
    public void addStripeCreditCard(String publishableKey, String[] allowedBrand, String[] highlightBrand, boolean isSaveCard) {
        startActivityForResult(StripeAddCardActivity.newIntent(getContext(),publishableKey
                ,allowedBrand,highlightBrand,false) , StripeAddCardActivity.REQUEST_CODE_NEW_CARD);
    }

    @Override
    public void addCybsCreditCard(String[] allowedBrand, String[] highlightBrand) {
        startActivityForResult(CybsAddCardActivity.newIntent(getContext(),allowedBrand,highlightBrand), CybsAddCardActivity.REQUEST_ADD_NEW_CARD);
    }

    @Override
    public void addCreditCard() {
        presenter.onAddUnityCreditCard();
    }

    @Override
    public void startAddUnityCreditCard(DortedorWrapper dortedorWrapper, String cardType) {
        if (!isSafe())
            return;
        dortedorWrapper.startAddCardScreen(this, cardType, 102);
    }

    @Override
    public void showAutoTopupConfigEnabled(String topup) {
        if (isSafe() && getFragmentManager() != null
                && getFragmentManager().findFragmentByTag(AutoTopupConfigDialogFragment.TAG) == null) {
            AutoTopupConfigDialogFragment.newInstance(topup).show(getFragmentManager(), AutoTopupConfigDialogFragment.TAG);
        }
    }

    @Override
    public void showTopUpSuccessful(double amount, String currency) {
        startActivity(TopUpSuccessfulActivity.newInstance(getContext(), amount, currency));
    }

    @Override
    public void onClickSetupDortedorBtn() {
        startActivityForResult(new Intent(getContext(), SumoTermsAndConditionsActivity.class), SumoTermsAndConditionsActivity.REQUEST_CODE_SUMO_TERMS_AND_CONDITIONS);
    }

    @Override
    public void startCybsCheckoutActivity(CartCalculateResponse calculateResponse) {
        startActivityForResult(CybsCheckoutActivity.createIntent(getContext(), calculateResponse),
                88);
        presenter.trackPlacedOrder(presenter.getCartData());
    }

    @Override
    public void setRecommendation(CartRecommendation recommendation) {
        recommendationAdapter.updateFoodRecommendation(recommendation);
        recommendationContainer.setVisibility(recommendationAdapter.getItemCount() > 0 ? VISIBLE : GONE);
        trackRecommendationView();
    }

    @Override
    public void showAddressSection(boolean isVisible) {
        deliveryDetailsView.setCheckAddress(isVisible);
        deliveryDetailsView.showAddressFormContainer(isVisible);
    }

    @Override
    public void setDeliveryMemberBanner(boolean isEligible) {
        foodCartBrandView.setDeliveryMemberBanner(isEligible);
    }

    /**
     * Needs a recommendation, a product and a first food brand cart. When any is missing it stops
     * without opening anything. The built property data is saved and written into the product
     * intent so the product screen can carry it forward.
     */
    private void trackRecommendationClick(CartRecommendation recommendation, Product product) {
        BrandCartData brandCartData = cartManager.getFirstBrandCart(CartType.FOOD);
        if (recommendation == null || product == null || brandCartData == null) {
            return;
        }
        Brand brand = new Brand(brandCartData);
        PropertyData propertyData = buildRecommendationTrackingData(recommendation, product, brand);
        trackManager.savePropertyData(propertyData);
        Intent productIntent = FoodProductDetailsActivity.createIntent(getContext(), brand, product, null, 0, null, "",
                null, BaseLinkHandler.Source.APP, buildProductTrackingData(brand, product));
        trackManager.writeToIntent(productIntent);
        startActivity(productIntent);
    }

    /**
     * Queues the checkout page screen event with the food cart token and the current cart data.
     * trackRecommendationView later sends an event under the same name with the recommendation.
     */
    private void trackCheckoutPageView() {
        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Checkout Page");
        propertyData.putPageTitle("Checkout Page");
        propertyData.putLabel(session.getServiceCartToken(ServiceType.FOOD));
        propertyData.putCartId(session.getServiceCartToken(ServiceType.FOOD));
        propertyData.putCartData(presenter.getCartData(), false);
        propertyData.putPreviousView("Store Page");
        propertyData.putCurrentView("Checkout Page");
        trackManager.postPendingTrack(AnalyticsHandler.TrackType.SCREEN, "Food Checkout Page", propertyData);
    }

    private void trackRecommendationView() {
        CartRecommendation recommendation = recommendationAdapter.getRecommendation();
        PropertyData propertyData = new PropertyData();
        propertyData.putRecommendation(recommendation);
        trackManager.submitPendingTrack(AnalyticsHandler.TrackType.SCREEN, "Food Checkout Page", propertyData);
    }

    /**
     * Builds the property data and also submits a Viewed Product track at once. Each call
     * therefore sends one event as well as returning the data.
     */
    private PropertyData buildRecommendationTrackingData(@NonNull CartRecommendation recommendation,
                                                         @NonNull Product product, @NonNull Brand brand) {
        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Cart Page Recommendation");
        propertyData.putLabel(product.getDisplayTitle(ServiceType.FOOD));
        propertyData.putPageTitle("Checkout Page");
        propertyData.putCartId(session.getServiceCartToken(ServiceType.FOOD));
        propertyData.putIsRecommended(true);
        propertyData.putProduct(ServiceType.FOOD, product);
        // The rank is the product's position within the recommendation's product list, as computed
        // by TrackingUtils.
        propertyData.putProductRank(TrackingUtils.getProductRank(recommendation.getProducts(), product));
        propertyData.putProductList(TrackingUtils.parseCartProductList(presenter.getCartData()));
        propertyData.putBrand(brand);
        propertyData.putRecommendation(recommendation);
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Viewed Product", propertyData);
        return propertyData;
    }

    /**
     * Uses zero units and zero amount when the presenter has no cart data. Otherwise it reads the
     * quantity and local total from the cart manager, applying member pricing when the session
     * user is a member.
     */
    private TrackingData buildProductTrackingData(Brand brand, Product product) {
        int quantity = presenter.getCartData() != null ? cartManager.getCartData().getTotalItemsQuantity() : 0;
        float amount = presenter.getCartData() != null ? cartManager.getCartData().getLocalTotalPrice(Session.getInstance().isDornemexMember()) : 0.0f;

        return new TrackingData.TrackingDataBuilder()
                .setEventCategory("Checkout Page")
                .setPreviousView("Cart Page")
                .setCurrentView("Product Details")
                .setPreviousUnits(quantity)
                .setPreviousCartAmount(amount)
                .setBrand(brand)
                .setProduct(product)
                .build();
    }

    public void setCartTabbedListener(CartTabbedListener cartTabbedListener) {
        this.cartTabbedListener = cartTabbedListener;
    }

    /**
     * Footer actions. Coupon entry and coupon choice require login, and the fee dialogs read the
     * presenter's current cart and fee details.
     */
    private final CartFooterView.Listener footerListener = new CartFooterView.Listener() {
        @Override
        public void onApplyCoupon(String couponCode) {
            // Logged-out users go to login before any coupon check. An empty code shows an info
            // dialog and is not sent.
            if (!presenter.isLoggedIn()) {
                switchToLoginActivity();
                return;
            }

            if (TextUtils.isEmpty(couponCode)) {
                DialogUtils.showInfoDialog(getContext(), getString(R.string.msg_coupon_apply_empty), getString(R.string.msg_coupon_apply_empty_content));
                return;
            }

            // Kept so showApplyCouponError can report which code failed.
            pendingCouponCode = couponCode;
            rewardsController.applyCoupon(couponCode, ServiceType.FOOD);
        }

        @Override
        public void onChooseCoupon() {
            if (presenter.isLoggedIn()) {
                // Reward status 1 opens the rewards market straight away. Any other status first
                // checks whether loyalty is enabled before choosing the screen.
                if (rewardsController.getCartRewardStatus() == 1) {
                    Intent intent = LoyaltyActivity.createIntent(getContext(),
                            LoyaltyActivity.LoyaltyPage.REWARDS_MARKET);
                    getActivity().startActivityForResult(intent, LoyaltyActivity.REQUEST_LOYALTY);
                } else {
                    Repository.getInstance()
                            .getLoyaltyServiceEnable(session.getCurrentCountryCode(), false)
                            .compose(RxUtils.applyIoMainSchedulers())
                            .subscribe(isLoyaltyEnabled -> showLoyaltyOrRewards(isLoyaltyEnabled),
                                    throwable -> logLoyaltyError(throwable));
                }
            } else {
                switchToLoginActivity();
            }
        }

        // Skips the launch when isSafe() is false by the time the loyalty check returns. Enabled
        // loyalty opens the rewards page, and otherwise the coupon list opens with request code
        // 7001 after a Viewed YourRewards event.
        private void showLoyaltyOrRewards(Boolean isLoyaltyEnabled) {
            if (!isSafe())
                return;
            if (isLoyaltyEnabled) {
                Intent intent = LoyaltyActivity.createIntent(getContext(), LoyaltyActivity.LoyaltyPage.YOUR_REWARDS);
                getActivity().startActivityForResult(intent, LoyaltyActivity.REQUEST_LOYALTY);
            } else {
                PropertyData data = new PropertyData();
                data.putCategory("Cart");
                trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Viewed YourRewards", data);

                Intent intent = CouponListActivity.createIntent(getContext(), true);
                getActivity().startActivityForResult(intent, 7001);
            }
        }

        private void logLoyaltyError(Throwable t) {
            LogUtils.d(TAG, t.getMessage());
        }

        @Override
        public void onRemoveCoupon() {
            showRemoveCouponDialog();
        }

        @Override
        public void onDisplayFees() {
            new FeesDialogBuilder(getContext())
                    .setConciergeContent(presenter.getCartData(), presenter.getBrandFeeDetails(), Session.getInstance().isFood())
                    .show();
        }

        @Override
        public void onDisplayDeliveryFees() {
            new FeesDialogBuilder(getContext())
                    .setDeliveryContent(presenter.getCartData(), presenter.getBrandFeeDetails(), Session.getInstance().isFood())
                    .show();
        }

        @Override
        public void onDisplayMinimumSpendHelper() {
            presenter.showMinimumSpendHelper();
        }

        @Override
        public void onClickUnlockDiscountBanner() {
            MembershipUtils.startMembershipOnboarding(getContext(), session.isLoggedIn());
        }
    };

    /**
     * Adds horizontal space around recommendation cards: wide edges at both ends of the list and
     * narrow gaps between cards.
     */
    class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        final int edgeSpacing;
        final int itemSpacing;

        /**
         * Reads both spacings from dimension resources once, when the decoration is created in
         * setupRecommendationList.
         */
        private ItemSpacingDecoration() {
            edgeSpacing = getResources().getDimensionPixelOffset(R.dimen.xlarge);
            itemSpacing = getResources().getDimensionPixelOffset(R.dimen.xsmall);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter == null || view == null)
                return;

            int position = parent.getChildAdapterPosition(view);
            outRect.left = position == 0 ? edgeSpacing : itemSpacing;
            outRect.right = position == adapter.getItemCount() - 1 ? edgeSpacing : itemSpacing;
        }
    }
}
