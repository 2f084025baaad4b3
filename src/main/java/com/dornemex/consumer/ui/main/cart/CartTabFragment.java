/*
 * Shows the cart for one service type in a list and sends user actions on to a host Listener. Cart
 * loading and list building go to CartTabPresenter, which calls back through CartView. Coupon and
 * reward work goes to a rewards controller, which calls back through RewardsCartView. The
 * presenter is created before the rewards controller because setupRewards immediately asks the
 * presenter whether the loyalty service is enabled. The presenter subscribes in onResume and
 * unsubscribes in onPause, and the service type travels as a string argument read in several
 * places.
 */
package com.dornemex.consumer.ui.main.cart;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.controller.CartViewController;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.SimpleHtmlDialogBuilder;
import com.dornemex.consumer.ui.dialog.FeesDialogBuilder;
import com.dornemex.consumer.ui.login.LoginSelectorActivity;
import com.dornemex.consumer.ui.loyalty.CouponListActivity;
import com.dornemex.consumer.ui.loyalty.LoyaltyActivity;
import com.dornemex.consumer.ui.loyalty.LoyaltyInfoActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.profile.membership.MembershipActivity;
import com.dornemex.consumer.ui.main.profile.membership.MembershipHowtoActivity;
import com.dornemex.consumer.util.MembershipUtils;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.consumer.view.HBLinearLayoutManager;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.CartItemFeeDetails;
import com.dornemex.core.data.model.CartRecommendation;
import com.dornemex.core.data.model.CreditAccount;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.UIUtils;

import java.util.List;
import java.util.Map;

import unnamed.CartAdapter;
import unnamed.CartView;

/**
 * Acts as the adapter's click listener and as the view for both the presenter and the rewards
 * controller, so callbacks from all three arrive in this one class.
 */
public class CartTabFragment extends BaseFragment implements CartAdapter.Listener, CartView, RewardsCartView {
    /**
     * A result for this code carries an error message under "EXTRA_CART_ERROR", which
     * onActivityResult shows as an alert.
     */
    public static final int REQUEST_CHECKOUT_CART = 88;
    /**
     * A successful result for this code marks the alcohol agreement as accepted and lets the host
     * continue checkout.
     */
    public static final int REQUEST_CHECKOUT_TERMS = 99;

    /**
     * Created once per fragment with this fragment as its listener; updateAdapter, showItems and
     * clearCartItems change its items and then make the matching notify calls themselves.
     */
    private final CartAdapter adapter = new CartAdapter(this);
    private TrackManager trackManager = new TrackManager();

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.empty)
    View emptyView;

    @BindView(R.id.shop)
    Button shopButton;

    @BindView(R.id.empty_cart_icon)
    ImageView emptyCartIcon;

    @BindView(R.id.empty_cart_title)
    TextView emptyCartTitle;

    @BindView(R.id.empty_cart_sub_title)
    TextView emptyCartSubTitle;

    @BindView(R.id.swipe_refresh_layout)
    AdvanceSwipeRefreshLayout swipeToRefreshLayout;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.sub_title)
    TextView checkoutTotalTextView;

    /**
     * Built in onAttach from the host activity and detached in onDetach.
     */
    private CartViewController cartViewController;
    private CartTabPresenter presenter;
    private Listener listener;
    private CartTabbedListener tabbedListener;
    /**
     * Starts as a RewardsOldController and is replaced by a RewardsController when the loyalty
     * service reports enabled.
     */
    private RewardsController rewardsController;
    /**
     * Holds the code last passed to applyCoupon so that showApplyCouponError can include it when
     * tracking a failed apply.
     */
    private String couponCode;

    /**
     * Stores the service type's value under "serviceType"; setupPresenter, applyEmptyCartStyle and
     * the loyalty callbacks read it with no null check, so instances must be created here.
     */
    public static CartTabFragment newInstance(ServiceType serviceType) {
        CartTabFragment cartTabFragment = new CartTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("serviceType", serviceType.getValue());
        cartTabFragment.setArguments(bundle);
        return cartTabFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs a context that implements CartViewController.Listener and is an Activity;
        // if either cast fails, the exception is rethrown with a clearer message.
        try {
            cartViewController = CartViewController.newInstance((CartViewController.Listener) context);
            cartViewController.attach((Activity) context, this);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CartViewController");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        View fragmentView = inflater.inflate(R.layout.view_cart, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setupRecyclerView touches them, and setupPresenter must run
        // before setupRewards, which calls the presenter.
        ButterKnife.bind(this, view);
        setupPresenter();
        setupRewards();
        setupRecyclerView();
    }

    /**
     * should always to call in {@link #onViewCreated(View, Bundle)}
     */
    private void setupPresenter() {
        String serviceTypeStr = getArguments().getString("serviceType");
        // The cart type comes from the service type, and the presenter shares the same cartManager
        // that the rewards controller is given.
        presenter = new CartTabPresenter(
                this,
                ApplicationEx.getInstance().getNetworkService(),
                ApplicationEx.getInstance().getNetworkService().getStoreService(),
                ApplicationEx.getInstance().getNetworkService().getCartService(),
                cartManager,
                ApplicationEx.getInstance().getNetworkService().getDealService(),
                Repository.getInstance(),
                getSession(),
                AnalyticsHandler.getInstance(),
                MembershipManager.getInstance(),
                ServiceType.fromValue(serviceTypeStr).getCartType()
        );
    }

    private void setupRecyclerView() {
        // Pull-to-refresh is turned off; the layout only serves as a spinner driven by
        // showLoadingView and dismissLoadingView.
        swipeToRefreshLayout.setEnabled(false);
        recyclerView.setLayoutManager(new HBLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        applyEmptyCartStyle();
    }

    private void setupRewards() {
        rewardsController = new RewardsOldController(
                this,
                getSession(),
                ApplicationEx.getInstance().getNetworkService(),
                ApplicationEx.getInstance().getNetworkService().getUserService(),
                ApplicationEx.getInstance().getNetworkService().getLoyaltyUserService(),
                RemoteLogger.getInstance(),
                cartManager);
        // The success and failure callbacks of this call both end in fetchRewardsData, so rewards
        // are loaded whatever the answer is.
        presenter.loadLoyaltyServiceEnable();
    }

    /**
     * Only laundry gets its own empty-cart icon, texts and button label; other service types keep
     * what the layout defines.
     */
    private void applyEmptyCartStyle() {
        String serviceTypeStr = getArguments().getString("serviceType");
        if (ServiceType.LAUNDRY.getValue().equals(serviceTypeStr)) {
            emptyCartIcon.setImageResource(R.drawable.laundry_cart_empty);
            emptyCartTitle.setText(R.string.basket_empty);
            emptyCartSubTitle.setText(R.string.laundry_cart_empty_remarks);
            shopButton.setText(R.string.start_ordering);
        }
    }

    @Override
    public void onPause() {
        // Paired with subscribe in onResume, so presenter subscriptions stop while the fragment is
        // paused.
        presenter.unsubscribe();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clearing the listener makes the null checks in the forwarding methods drop any click
        // that arrives after destruction.
        listener = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
        presenter.setTrackScreen();
        presenter.trackCartRecommendations();
        // Passes whatever cart the presenter currently holds, which may not be loaded yet.
        presenter.trackProceededToCart(getCartData());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; a cancelled screen leaves the cart unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CHECKOUT_TERMS) {
            // With no cart loaded there is nothing to mark, so the listener is not told either.
            if (presenter.getCartData() == null) {
                return;
            }
            // Sets the flag on the in-memory cart and also stores it through cartManager, so the
            // two stay in step.
            presenter.getCartData().setAcceptedAlcoholAgreement(true);
            cartManager.addOrUpdateAcceptedAlcoholAgreementInCart(true);
            if (listener == null) {
                return;
            }
            listener.onCheckoutTermsAccepted();
        } else if (requestCode == REQUEST_CHECKOUT_CART) {
            DialogUtils.showAlertDialog(getActivity(), data.getStringExtra("EXTRA_CART_ERROR"));
        } else if (requestCode == 7001) {
            CreditAccount currentCoupon = data.getParcelableExtra("coupon");
            PropertyData propertyData = new PropertyData();
            propertyData.putCategory("Cart");
            propertyData.putCouponId(String.valueOf(currentCoupon.getCoupon().getId()));
            trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Applied Coupon", propertyData);
        }
    }

    /**
     * Delegates to the presenter, which can return null before a cart is loaded.
     */
    public CartData getCartData() {
        return presenter.getCartData();
    }

    public Map<String, CartItemFeeDetails> getBrandCartItemFeeDetails() {
        return presenter.getBrandFeeDetails();
    }

    /**
     * directValue picks the row animation: 1 means header and footer hint rows were added, 2 means
     * they were removed, and any other value only rebinds. For example, with 5 items under value 1
     * where a points hint is first and the footer hint is last, inserts are signalled at 0 and 4,
     * then rows 0 to 4 are rebound. Under value 2 with a new list of 3 that has neither hint,
     * removals are signalled at 3 and at 0. An empty list skips the adapter but still resets the
     * checkout button.
     */
    @Override
    public void updateAdapter(List<CartTabItem> cartTabItems, int directValue) {
        CartTabItem item;
        if (!cartTabItems.isEmpty()) {
            adapter.setItems(cartTabItems);
            if (directValue == 1) {
                // Added Header and Footer items, so after remove previous members then add these two here.
                item = adapter.getItem(0);
                if (item.getType() == CartTabItemType.TYPE_BEE_POINTS_HINT) {
                    adapter.notifyItemInserted(0);
                }
                int footerPosition = cartTabItems.size() - 1;
                item = adapter.getItem(footerPosition);
                if (item.getType() == CartTabItemType.TYPE_BEE_POINTS_FOOTER_HINT) {
                    adapter.notifyItemInserted(footerPosition);
                }
            } else if (directValue == 2) {
                // Remove Header and Footer items.
                int footerPosition = cartTabItems.size();
                item = adapter.getItem(footerPosition - 1);
                if (item.getType() != CartTabItemType.TYPE_BEE_POINTS_FOOTER_HINT) {
                    adapter.notifyItemRemoved(footerPosition);
                }
                int headerPosition = 0;
                item = adapter.getItem(headerPosition);
                if (item.getType() != CartTabItemType.TYPE_BEE_POINTS_HINT) {
                    adapter.notifyItemRemoved(headerPosition);
                }
            }

            // Rebinds every row after the structural notifications so that changed totals and
            // hints are redrawn.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
        // Ends any updating state and shows the current grand total.
        updateCheckoutButton(false);
    }

    @Override
    public boolean isFragmentSafe() {
        return isSafe();
    }

    @Override
    public void trackCartPage(CartData cartData, CartRecommendation recommendation) {
        PropertyData propertyData = new PropertyData();
        // The category tells a plain cart view apart from one that has a recommendation; the label
        // is the session's service cart token.
        propertyData.putCategory(recommendation == null ? "Cart Page" : "Cart Page Recommendation");
        propertyData.putLabel(getSession().getServiceCartToken());
        propertyData.putCurrentView("Cart Page");
        propertyData.putPreviousView("Store Page");
        propertyData.putPageTitle("Cart");
        propertyData.putCartData(cartData, false);
        propertyData.putRecommendation(recommendation);
        trackManager.submitTrack(AnalyticsHandler.TrackType.SCREEN, trackManager.getFormattedScreenName("%s Cart Page"), propertyData);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Shows or hides the empty cart view.
     *
     * @param isEmpty boolean to indicate cart is empty
     */
    public void setEmptyState(boolean isEmpty) {
        // The keyboard is also hidden when the empty view appears.
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (isEmpty) {
            hideKeyboard();
        }
    }

    public void switchToLoginActivity(Intent intent) {
        // Started from the fragment with request code 1000, so the result returns to this
        // fragment's onActivityResult.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onFetchRewardsSuccess(int status, CartData cartData) {
        // After rewards data arrives, the first-purchase coupon is applied and then the presenter
        // rebuilds from the returned cart.
        rewardsController.applyFirstPurchaseCoupon();
        presenter.onCartDataChanged(cartData);
    }

    @Override
    public void onApplyFirstPurchaseSuccess(int status) {
    }

    @Override
    public void onRemoveCoupon() {
    }

    @Override
    public void onSetCoupon() {
    }

    @Override
    public void showCouponLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissCouponLoadingView() {
        dismissLoadingDialog();
    }

    @Override
    public void showApplyCouponError(String message) {
        // Returns early when the fragment is no longer safe to show a dialog.
        if (!isSafe()) return;

        // A blank server message is replaced with the generic apply-error text, and that same text
        // is also what gets tracked.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.generic_coupon_apply_error_description);
        }
        DialogUtils.showInfoDialog(getActivity(), getString(R.string.error_title_apply_coupon), message);

        // Failure tracking needs cart data for its common fields, so it is skipped when no cart is
        // loaded.
        if (getCartData() == null) return;
        TrackingData trackingData = TrackingUtils.getCommonData(getCartData());
        trackingData.setPromotionCode(couponCode);
        trackingData.setSuccessfullyApplied(false);
        trackingData.setErrorMessage(message);
        rewardsController.trackCouponApplied(trackingData);
    }

    @Override
    public void hideKeyboard() {
        if (!isSafe()) return;
        UIUtils.hideKeyboard(getActivity());
    }

    @Override
    public void showRemainingSpendDialog(float remainingSpend) {
        SimpleHtmlDialogBuilder simpleDialog = new SimpleHtmlDialogBuilder(getContext());
        simpleDialog.setTitle(R.string.coupon_minimum_not_met_title);
        // The remaining amount is formatted by Utils.formatPrice and put into the resource string;
        // the only button just closes the dialog.
        simpleDialog.setMessage(String.format(getString(R.string.coupon_minimum_not_met_description),
                Utils.formatPrice(remainingSpend)));
        simpleDialog.setPositiveColor(ContextCompat.getColor(getContext(), R.color.shamrock_03));
        simpleDialog.setPositiveButton(R.string.label_okay_got_it, (dialog, which) -> onContinueWithoutPermission(dialog, which));
        simpleDialog.show();
    }

    private static void onContinueWithoutPermission(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onApplyCoupon(String couponCode) {
        if (!getSession().isLoggedIn()) {
            switchToLoginActivity(LoginSelectorActivity.createIntent(getContext(), MainActivity.TAB_CART));
        } else if (TextUtils.isEmpty(couponCode)) {
            DialogUtils.showInfoDialog(
                    getContext(),
                    getContext().getString(R.string.msg_coupon_apply_empty),
                    getContext().getString(R.string.msg_coupon_apply_empty_content));
        } else {
            this.couponCode = couponCode;
            rewardsController.applyCoupon(couponCode, getSession().getCurrentServiceType());
        }
    }

    @Override
    public void onChooseCoupon() {
        if (getSession().isLoggedIn()) {
            if (rewardsController.getCartRewardStatus() != 1) {
                presenter.getLoyaltyServiceEnableObs()
                        .subscribe(
                                isLoyaltyEnabled -> openCouponScreen(isLoyaltyEnabled),
                                throwable -> logCouponError(throwable)
                        );
            } else {
                Intent intent = LoyaltyActivity.createIntent(getActivity(), LoyaltyActivity.LoyaltyPage.REWARDS_MARKET);
                getActivity().startActivityForResult(intent, LoyaltyActivity.REQUEST_LOYALTY);
            }
        } else {
            switchToLoginActivity(LoginSelectorActivity.createIntent(getContext(), MainActivity.TAB_CART));
        }
    }

    /**
     * Runs from an asynchronous subscription, so it checks isSafe again before using the activity.
     */
    private void openCouponScreen(Boolean isLoyaltyEnabled) {
        if (!isSafe()) return;
        if (isLoyaltyEnabled) {
            Intent intent = LoyaltyActivity.createIntent(getActivity(), LoyaltyActivity.LoyaltyPage.YOUR_REWARDS);
            getActivity().startActivityForResult(intent, LoyaltyActivity.REQUEST_LOYALTY);
        } else {
            // Without loyalty, the old coupon list opens under request code 7001 after a "Viewed
            // YourRewards" event is tracked.
            PropertyData trackProperty = new PropertyData();
            trackProperty.putCategory("Cart");
            trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Viewed YourRewards", trackProperty);

            Intent intent = CouponListActivity.createIntent(getActivity(), true);
            getActivity().startActivityForResult(intent, 7001);
        }
    }

    /**
     * Failures of the loyalty check are only logged at debug level, and no screen is opened.
     */
    private void logCouponError(Throwable throwable) {
        LogUtils.d(TAG, throwable.getMessage());
    }

    @Override
    public void onDisplayFees() {
        if (listener != null) {
            listener.onShowFees();
        }
    }

    @Override
    public void onDisplayDeliveryFees() {
        new FeesDialogBuilder(getContext())
                .setDeliveryContent(presenter.getCartData(), presenter.getBrandFeeDetails(), Session.getInstance().isFood())
                .show();
    }

    @Override
    public void onDisplayMinimumSpendHelper() {
        if (listener != null) {
            listener.onDisplayMinimumSpendHelper();
        }
    }

    @Override
    public void onDisplayHowToAddMembership() {
        startActivity(new Intent(getContext(), MembershipHowtoActivity.class));
    }

    @Override
    public void onClickUnlockDiscountBanner() {
        MembershipUtils.startMembershipOnboarding(getContext(), getSession().isLoggedIn());
    }

    @Override
    public void removeCoupon() {
        rewardsController.removeCoupon(true);
    }

    @Override
    public void showLoadingView() {
        swipeToRefreshLayout.requestRefreshing();
    }

    @Override
    public void dismissLoadingView() {
        swipeToRefreshLayout.stopRefreshing();
    }

    @Override
    public void onCartDataEmpty() {
        clearCartItems();
        setEmptyState(true);
        if (tabbedListener != null) {
            tabbedListener.refreshIndicator();
        }
    }

    /**
     * When rows are already shown, it rebuilds them from the presenter's cached brand map,
     * products and deals, with a null first argument. Otherwise it shows the spinner. In both
     * cases checkout enters its updating state, which blocks taps, and the empty view is hidden.
     */
    @Override
    public void onRefreshViews() {
        if (tabbedListener != null) {
            tabbedListener.refreshIndicator();
        }
        if (!adapter.getItems().isEmpty()) {
            showItems(presenter.buildCartTabItems(null, presenter.getBrandMap(), presenter.getCachedProductsAndDeals()));
        } else {
            showLoadingView();
        }
        updateCheckoutButton(true);
        setEmptyState(false);
    }

    @Override
    public void onGetLoyaltyServiceEnableSuccess(boolean isEnable) {
        if (isEnable) {
            rewardsController = new RewardsController(
                    this,
                    getSession(),
                    ApplicationEx.getInstance().getNetworkService(),
                    ApplicationEx.getInstance().getNetworkService().getUserService(),
                    ApplicationEx.getInstance().getNetworkService().getLoyaltyUserService(),
                    RemoteLogger.getInstance(),
                    cartManager);
        }

        String serviceTypeStr = getArguments().getString("serviceType");
        rewardsController.fetchRewardsData(ServiceType.fromValue(serviceTypeStr));
    }

    @Override
    public void onGetLoyaltyServiceEnableFail(Throwable throwable) {
        LogUtils.e(TAG, throwable);
        String serviceTypeStr = getArguments().getString("serviceType");
        rewardsController.fetchRewardsData(ServiceType.fromValue(serviceTypeStr));
    }

    @Override
    public void onGetCartRecommendationsSuccess(List<CartTabItem> cartList) {
        showItems(cartList);
        // The empty view shows only when there are no recommendation rows and the presenter also
        // reports an empty cart.
        setEmptyState(cartList.isEmpty() && presenter.isCartEmpty());
    }

    @Override
    public int getCartRewardStatus() {
        return rewardsController.getCartRewardStatus();
    }

    @Override
    public void onStoreClick(@NonNull BrandCartData brandCartData) {
        // Item and store actions reach the host only through the listener and are dropped while
        // none is set.
        if (listener == null) return;
        listener.onBrandClick(brandCartData);
    }

    @Override
    public void onRemoveBrand(@NonNull String brandSlug) {
        if (listener == null) return;
        listener.onRemoveBrandCart(brandSlug);
    }

    @Override
    public void onLearnMoreClick() {
        startActivity(LoyaltyInfoActivity.createIntent(getActivity(), false));
    }

    @Override
    public void onClickCartItem(@NonNull BrandCartData brandCartData, @NonNull CartItem cartItem) {
        if (listener == null) return;
        listener.onChangeQuantity(brandCartData, cartItem);
    }

    @Override
    public void onRemoveCartItem(@NonNull BrandCartData brandCartData, @NonNull CartItem cartItem) {
        if (listener == null) return;
        listener.onRemoveItem(brandCartData, cartItem);
    }

    @Override
    public void onClickAddMembershipCard(MembershipProgram membersipProgram) {
        Intent intent = MembershipActivity.createAddMembershipIntent(getContext(), membersipProgram);
        startActivity(intent);
    }

    @Override
    public void onClickEditMembershipCard(String membershipSlug) {
        // Looks up the stored membership by slug in member-only mode and opens the edit screen for
        // it.
        Membership membershipProgram = MembershipManager.getInstance().getMembership(membershipSlug, MembershipProgram.ProgramMode.MEMBER_ONLY);
        Intent intent = MembershipActivity
                .createEditMembershipIntent(getContext(),
                        membershipProgram);
        startActivity(intent);
    }

    @Override
    public void onClickLogin() {
        // There is no context once the fragment is detached, so the login intent cannot be built.
        if (getContext() == null) return;
        switchToLoginActivity(LoginSelectorActivity.createIntent(getContext(), MainActivity.TAB_CART));
    }

    /**
     * Passing true shows the progress bar and hides the total, using INVISIBLE so the layout keeps
     * its space. Passing false shows the grand total, priced by the session's member flag. The
     * false branch calls getCartData() without a null check, so it expects a loaded cart.
     */
    public void updateCheckoutButton(boolean isUpdating) {
        if (isUpdating) {
            progressBar.setVisibility(View.VISIBLE);
            checkoutTotalTextView.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            checkoutTotalTextView.setVisibility(View.VISIBLE);
            checkoutTotalTextView.setText(Utils.formatPrice(getCartData().getGrandTotal(getSession().isDornemexMember())));
        }
    }

    @OnClick(R.id.shop)
    void onClickShopping() {
        Intent intent = BaseActivity.getHomeScreenIntent(getContext(), MainActivity.TAB_SHOP);
        startActivity(intent);
        // Finishes the current activity after opening the home screen on the shop tab.
        getActivity().finish();
    }

    @OnClick(R.id.view_container)
    void onCheckoutClick() {
        // Taps are ignored while the progress bar is visible, that is, between
        // updateCheckoutButton(true) and updateCheckoutButton(false).
        if (listener == null || progressBar.getVisibility() == View.VISIBLE) return;
        listener.onUserCheckout();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (cartViewController != null) {
            cartViewController.detach();
        }
    }

    private void clearCartItems() {
        adapter.clearItems();
        // Clearing all rows needs a full data-set change because no range is tracked.
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces all rows: clears them, then reports every new item as inserted from position 0.
     */
    private void showItems(List<CartTabItem> items) {
        clearCartItems();
        adapter.addItems(items);
        adapter.notifyItemRangeInserted(0, items.size());
    }

    public void setCartTabbedListener(CartTabbedListener tabbedListener) {
        this.tabbedListener = tabbedListener;
    }

    /**
     * Implemented by the host and set through setListener; it is cleared in onDestroy.
     */
    public interface Listener {
        void onUserCheckout();

        void onCheckoutTermsAccepted();

        void onShowFees();

        void onDisplayMinimumSpendHelper();

        void onStartShopping();

        void onBrandClick(BrandCartData cartData);

        void onRemoveBrandCart(@NonNull String brandSlug);

        void onChangeQuantity(BrandCartData brandCartData, CartItem cartItem);

        void onRemoveItem(BrandCartData brandCartData, CartItem cartItem);
    }
}
