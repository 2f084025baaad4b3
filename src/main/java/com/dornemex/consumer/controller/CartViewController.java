/*
 * Turns cart-tab UI events from CartTabFragment into actions: fee and minimum-spend dialogs, item
 * and brand removal through CartManager, analytics events, and navigation to product details or
 * checkout. The fragment reference is captured in onAttach, and every handler reads the cart from
 * it, so callbacks are expected only after attachment. Removal requests run on an IO scheduler and
 * report back on the main thread. Checkout goes through startCheckout, which checks login, cart
 * contents, coupon state and alcohol terms in turn before launching the checkout screen.
 */
package com.dornemex.consumer.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.app.BaseLinkHandler;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.SimpleHtmlDialogBuilder;
import com.dornemex.consumer.ui.SnackbarUtils;
import com.dornemex.consumer.ui.checkout.CheckoutActivity;
import com.dornemex.consumer.ui.checkout.CheckoutTermsActivity;
import com.dornemex.consumer.ui.dialog.FeesDialogBuilder;
import com.dornemex.consumer.ui.dialog.MinimumSpendHelperDialogBuilder;
import com.dornemex.consumer.ui.login.LoginSelectorActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.cart.CartTabFragment;
import com.dornemex.consumer.ui.product.FoodProductDetailsActivity;
import com.dornemex.consumer.ui.product.ProductDetailsActivity;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.core.data.enums.CartType;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.utils.DateUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.Date;
import java.util.Locale;

import rx.Observer;

public class CartViewController extends BaseViewController<CartTabFragment> implements CartTabFragment.Listener {

    private static final String logTag = CartViewController.class.getSimpleName();
    /**
     * Null until onAttach assigns it; every handler below reads cart data through it, so they
     * assume onAttach has already run.
     */
    private CartTabFragment fragment;
    /**
     * May be null when newInstance received null, which is why both forwarding callbacks check it
     * before use.
     */
    private Listener listener;
    private TrackManager trackManager = new TrackManager();

    /**
     * The listener is optional; passing null just turns onStartShopping and onBrandClick into
     * no-ops.
     */
    public static CartViewController newInstance(@Nullable Listener listener){
        CartViewController controller = new CartViewController();
        controller.assignListener(listener);
        return controller;
    }

    @Override
    public void onAttach() {
        super.onAttach();

        // Registering as the fragment's listener is what routes the tab's UI events back into this
        // controller.
        fragment = getView();
        fragment.setListener(this);
    }

    @Override
    public void onUserCheckout() {
        startCheckout();
    }

    @Override
    public void onChangeQuantity(BrandCartData brandCartData, CartItem cartItem) {
        // A quantity change does not edit the cart here; it reopens the product details screen for
        // that cart item, where the quantity can be changed.
        openProductDetails(brandCartData, cartItem);
    }

    /**
     * implement Listener of CartTabFragment
     */
    @Override
    public void onStartShopping() {
        if (listener != null) {
            listener.onStartShopping();
        }
    }

    /**
     * implement Listener of CartTabFragment
     */
    @Override
    public void onShowFees() {
        showFeesDialog();
    }

    /**
     * implement Listener of CartTabFragment
     */
    @Override
    public void onDisplayMinimumSpendHelper() {
        showMinimumSpendHelper();
    }

    /**
     * implement Listener of CartTabFragment
     */
    @Override
    public void onRemoveItem(BrandCartData brandCartData, CartItem cartItem) {
        removeItem(brandCartData, cartItem);
    }

    /**
     * implement Listener of CartTabFragment
     */
    @Override
    public void onBrandClick(BrandCartData brandCartData) {
        if (listener != null) {
            listener.onBrandClick(brandCartData);
        }
    }

    /**
     * implement Listener of CartTabFragment
     */
    @Override
    public void onCheckoutTermsAccepted() {
        // Starts CheckoutActivity with neither a request code nor the proceeded-to-checkout event
        // that the direct path in startCheckout sends.
        startActivity(new Intent(getContext(), CheckoutActivity.class));
    }

    /**
     * Laundry carts show only the concierge fee. Every other cart passes the whole cart, the
     * per-brand fee details and the food flag so the builder can lay out concierge content.
     */
    private void showFeesDialog() {
        if (Session.getInstance().isLaundry()) {
            new FeesDialogBuilder(getContext())
                    .setLaundryContent(fragment.getCartData().getConciergeFee())
                    .show();
        } else {
            new FeesDialogBuilder(getContext())
                    .setConciergeContent(fragment.getCartData(), fragment.getBrandCartItemFeeDetails(), Session.getInstance().isFood())
                    .show();
        }
    }

    private void showMinimumSpendHelper() {
        // With no cart or no brand carts there is no minimum spend to explain, so no dialog is
        // built.
        if (fragment.getCartData() == null || fragment.getCartData().getBrandCarts().isEmpty()) {
            return;
        }

        MinimumSpendHelperDialogBuilder builder = new MinimumSpendHelperDialogBuilder(getContext());
        builder.setContent(fragment.getCartData(), false);
        builder.show();
    }

    /**
     * Sends the removal request asynchronously and then drops the item from the local brand cart
     * straight away, without waiting for the request's result.
     */
    private void removeItem(final BrandCartData cartData, final CartItem item) {

        if (Session.getInstance().isFood()) {
            // Food carts remove the entry by the cart item's own id. The non-food branch below
            // removes by product id instead.
            CartManager.getInstance().removeProductItemFromCartWithCustomKey(cartData, item.getId())
                    .compose(RxUtils.<Void>applyIoMainSchedulers())
                    .subscribe(new Observer<Void>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error can arrive after the controller has lost its context. With
                            // no context the dialog cannot be built, so the error is dropped.
                            if (getContext() == null) {
                                return;
                            }

                            DialogUtils.showInfoDialog(getContext(), R.string.something_went_wrong);
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            logFoodItemRemoved(aVoid);
                        }

                        public void logFoodItemRemoved(Void aVoid) {
                            LogUtils.d(logTag, "Remove " + item.getId() + " from cart.");
                        }
                    });
            // Runs right after subscribe, not inside onNext, so the local copy changes before the
            // server call completes.
            cartData.removeCartItem(item.getId());
        } else {
            // Non-food carts are removed by product id, and only this branch sends a "Removed from
            // Cart" analytics event, after the removal succeeds.
            CartManager.getInstance().removeProductItemFromCart(cartData, item.getProductId())
                    .compose(RxUtils.<Void>applyIoMainSchedulers())
                    .subscribe(new Observer<Void>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getContext() == null) {
                                return;
                            }
                            DialogUtils.showInfoDialog(getContext(), R.string.something_went_wrong);
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            onItemRemoved(aVoid);
                        }

                        public void onItemRemoved(Void aVoid) {
                            LogUtils.d(logTag, "Remove " + item.getId() + " from cart.");

                            trackRemovedFromCart(cartData, item);

                        }
                    });
            cartData.removeCartItem(item.getId());
        }

    }

    /**
     * Builds the "Removed from Cart" event from the fragment's cart as it is when the success
     * callback runs. It returns silently if the brand cart, the item or the current cart is null.
     */
    private void trackRemovedFromCart(BrandCartData cartData, CartItem item) {
        CartData currentCart = fragment.getCartData();
        if (cartData == null || item == null || currentCart == null) {
            return;
        }
        PropertyData data = new PropertyData();
        data.putCategory("Cart Page");
        data.putLabel(item.getItemTitle());
        data.putPageTitle("Cart");
        data.putPreviousView("Cart Page");
        data.putCurrentView("Cart Page");
        data.putBrand(new TrackingData.TrackingBrand(cartData));
        data.putCartData(currentCart, false);
        data.putPreviousUnits(currentCart.getTotalItemsQuantity());
        data.putPreviousCartAmount(currentCart.getTotalPrice());
        data.putUpdatedUnits(currentCart.getTotalItemsQuantity());
        data.putUpdatedCartAmount(currentCart.getTotalPrice());
        data.putCartItem(item);
        data.putItemDeal(currentCart, item.getProductId());
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Removed from Cart", data);
    }

    /**
     * implement Listener of CartTabFragment
     */
    @Override
    public void onRemoveBrandCart(@NonNull final String brandId) {
        // Clears one brand's whole cart. Success is only logged, and failures reuse the generic
        // error dialog through showRemoveError.
        CartManager.getInstance().removeBrandCartData(brandId)
                .compose(RxUtils.<Void>applyIoMainSchedulers())
                .subscribe(
                        v -> logBrandRemoval(brandId, v),
                        error -> showRemoveError(error));

    }

    private static void logBrandRemoval(@NonNull final String brandId,
                                        final Void v) {
        LogUtils.d(logTag, "Remove Brand" + brandId + " from cart.");
    }

    private void showRemoveError(Throwable error) {
        if (getContext() == null) {
            return;
        }
        DialogUtils.showInfoDialog(getContext(), R.string.something_went_wrong);
    }

    /**
     * Runs a fixed order of gates: login, null cart, no brand carts, no valid items, coupon
     * problems, alcohol terms, and then checkout. The first gate that fails shows its message and
     * stops. The coupon dialogs call back into this method, so the whole sequence is re-run after
     * the user decides.
     */
    private void startCheckout() {

        final View parentLayout = fragment.getView();

        if (!Session.getInstance().isLoggedIn()) {
            // Guests are sent to login with the original and cart tab constants, which tell the
            // login flow which tab to return to.
            fragment.switchToLoginActivity(LoginSelectorActivity.createIntent(getContext(),
                    MainActivity.TAB_ORIGINAL, MainActivity.TAB_CART));
            return;
        }

        if (fragment.getCartData() == null){
            // The "no items" snackbar needs the fragment's root view; without one the attempt ends
            // silently.
            if (parentLayout == null) {
                return;
            }
            SnackbarUtils.make(parentLayout, getString(R.string.error_cannot_checkout_no_items))
                    .show();
            return ;
        }

        if (fragment.getCartData().getBrandCarts().isEmpty()) {
            if (parentLayout == null) {
                return;
            }
            SnackbarUtils.make(parentLayout, getString(R.string.error_cannot_checkout_no_items))
                    .show();
        } else if (fragment.getCartData().getValidItemCount() == 0) {
            DialogUtils.showInfoDialog(getContext(), getString(R.string.error_cannot_checkout_all_unavailable));
        } else {
            if (null != fragment.getCartData().getCoupon()) {
                final Coupon coupon = fragment.getCartData().getCoupon();
                // A positive result means the cart is still short of the coupon's spend condition
                // for the per-brand totals; for example, 5.0 triggers this dialog, while 0 moves
                // on to the expiry check.
                if (coupon.getRemainingSpendToGetDiscount(fragment.getCartData().getBrandIdAndTotalPrice()) > 0) {
                    SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(getContext());
                    builder.setTitle(R.string.coupon_not_applied_title);
                    builder.setMessage(R.string.coupon_not_enough_item_description);
                    // "Check out anyway" removes the coupon and restarts startCheckout from the
                    // top, so every check runs again on the cart without the coupon.
                    builder.setPositiveButton(getString(R.string.check_out_anyway).toUpperCase(Locale.getDefault()), (dialog, which) -> {
                                removeUnmetCouponAndCheckout(dialog, which);
                            }
                    );
                    // The negative buttons in all three coupon dialogs only dismiss, leaving the
                    // user on the cart with the coupon untouched.
                    builder.setNegativeButton(getString(R.string.continue_shopping).toUpperCase(Locale.getDefault()), (dialog, which) -> {
                        dismissCouponDialog(dialog, which);
                    });
                    builder.show();
                    return;
                } else if (DateUtils.parseDate(coupon.getExpirationDate()).before(new Date())) {
                    fragment.removeCoupon();
                    SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(getContext());
                    builder.setTitle(R.string.expire_coupon_title);
                    builder.setMessage(R.string.expire_coupon_description);
                    builder.setPositiveButton(getString(R.string.check_out_anyway).toUpperCase(Locale.getDefault()), (dialog, which) -> {
                                        // No removal is needed on this path, because the coupon
                                        // was already taken off above before the dialog was built.
                                        proceedToPayment(dialog, which);
                                    }
                            );
                    builder.setNegativeButton(getString(R.string.continue_shopping).toUpperCase(Locale.getDefault()), (dialog, which) -> {
                        dismissExpiredCouponDialog(dialog, which);
                    });
                    builder.show();
                    return;
                }

                // Smart coupon error
                if (!TextUtils.isEmpty(fragment.getCartData().getCouponError())) {
                    SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(getContext());
                    builder.setTitle(R.string.coupon_not_applied_title);
                    builder.setMessage(fragment.getCartData().getCouponError());
                    builder.setPositiveButton(getString(R.string.check_out_anyway).toUpperCase(Locale.getDefault()), (dialog, which) -> {
                                        removeErrorCouponAndCheckout(dialog, which);
                                    }
                            );
                    builder.setNegativeButton(getString(R.string.continue_shopping).toUpperCase(Locale.getDefault()), (dialog, which) -> {
                        dismissCouponErrorDialog(dialog, which);
                    });
                    builder.show();
                    return;
                }
            }

            // Carts holding alcohol whose terms have not been agreed go to the terms screen first,
            // and that result comes back under REQUEST_CHECKOUT_TERMS.
            if (fragment.getCartData().hasAlcoholAndNotAgreed()) {
                Intent intent = CheckoutTermsActivity.newIntent(getContext(),
                        getString(R.string.alcohol_terms_header),
                        getString(R.string.alcohol_terms_content),
                        getString(R.string.alcohol_agreement));
                // Tags the terms screen with the groceries cart type, whatever the current session
                // type is.
                intent.putExtra("EXTRA_CARTTYPE", CartType.GROCERIES);
                startActivityForResult(intent, CartTabFragment.REQUEST_CHECKOUT_TERMS);
            } else {
                // The proceeded-to-checkout event is sent only on this direct path, just before
                // CheckoutActivity opens for its result.
                trackProceededToCheckout(fragment.getCartData());
                startActivityForResult(new Intent(getContext(), CheckoutActivity.class), CartTabFragment.REQUEST_CHECKOUT_CART);
            }

        }

    }

    /**
     * Removing the coupon before re-entering startCheckout lets the second pass check the cart
     * without it.
     */
    private void removeUnmetCouponAndCheckout(DialogInterface dialog, int which) {
        fragment.removeCoupon();
        startCheckout();
    }

    private static void dismissCouponDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void proceedToPayment(DialogInterface dialog, int which) {
        startCheckout();
    }

    private static void dismissExpiredCouponDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void removeErrorCouponAndCheckout(DialogInterface dialog, int which) {
        fragment.removeCoupon();
        startCheckout();
    }

    private static void dismissCouponErrorDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void trackProceededToCheckout(CartData cartData){
        if (cartData == null)
            return;
        TrackingData checkoutTracking = AnalyticsHandler.getInstance().getTrackingDataForProceededToCheckout(cartData);
        AnalyticsHandler.getInstance().trackProceededToCheckout(checkoutTracking);
    }

    /**
     * Opens the details screen for an existing cart item and carries "previous" tracking data,
     * such as the source view, product rank, unit count and cart amount, so the next screen can
     * report changes against it.
     */
    private void openProductDetails(BrandCartData brandCartData, CartItem cartItem){

        // Skips navigation once the controller is no longer alive.
        if (isDead())
            return;

        Brand previousBrand = new Brand(brandCartData);
        Product currentProduct = new Product(cartItem);
        CartManager cartManager = CartManager.getInstance();
        // Without a cart manager or cart data, the previous units and amount fall back to 0.
        final int prevUnits = cartManager != null && cartManager.getCartData() != null ?
                cartManager.getCartData().getTotalItemsQuantity() : 0;
        // Uses the local total price worked out with the member flag, so members and non-members
        // can record different previous amounts for the same cart.
        final float prevCartAmout = cartManager != null && cartManager.getCartData() != null ?
                cartManager.getCartData().getLocalTotalPrice(Session.getInstance().isDornemexMember()) : 0;

        TrackingData previousTrackingData = new TrackingData.TrackingDataBuilder()
                .setBrand(previousBrand)
                .setProduct(currentProduct)
                .setProductRank(TrackingUtils.getProductRank(brandCartData, cartItem))
                .setPreviousView("Cart Page")
                .setCurrentView("Product Details")
                .setPreviousUnits(prevUnits)
                .setPreviousCartAmount(prevCartAmout)
                .setFromProductSearch(false)
                .build();

            // Food items open their own details screen with the item's set selections, quantity,
            // notes and cart item id, and are tagged with the "Checkout Page" event category.
            if (Session.getInstance().isFood()) {
            // Food has own Product Details Page
            previousTrackingData.setEventCategory("Checkout Page");
            startActivity(
                    FoodProductDetailsActivity.createIntent(
                            getContext(),
                            previousBrand,
                            currentProduct,
                            cartItem.getCartAdditionalSetItems(),
                            cartItem.getQuantity(),
                            cartItem.getNotes(),
                            "",
                            cartItem.getId(),
                            BaseLinkHandler.Source.APP,
                            previousTrackingData
                    )
            );
            // A product-viewed event is sent only for food here; the non-food path sends none from
            // this controller.
            AnalyticsHandler.getInstance().trackProductViewed(previousTrackingData, null);
        } else {
            // Non-food details get a delivery option built from the brand cart's shipping mode and
            // delivery type.
            previousTrackingData.setEventCategory("Cart Page");
            Intent intent = ProductDetailsActivity.createIntent(
                    getContext(),
                    previousBrand,
                    currentProduct,
                    cartItem.getQuantity(),
                    cartItem.getNotes(),
                    "",
                    null,
                    null,
                    false,
                    BaseLinkHandler.Source.APP,
                    false,
                    null,
                    new DeliveryOption(brandCartData.getShippingMode(), brandCartData.getDeliveryType()),
                    previousTrackingData
            );
            // Passes the cart item's id as an extra, so the details screen knows which existing
            // cart entry it was opened from.
            intent.putExtra("CART_ITEM_KEY_ARG", cartItem.getId());
            startActivity(intent);
        }
    }

    private void assignListener(Listener listener){
        this.listener = listener;
    }


    /**
     * Implemented by the host to handle the two cart events that leave the cart tab.
     */
    public interface Listener {
        void onBrandClick(BrandCartData brandCartData);
        void onStartShopping();
    }
}
