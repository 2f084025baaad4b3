/*
 * Defines the callbacks a cart screen implements so that CheckoutPresenter can push cart state to
 * it (items, totals, footer, loyalty points) and report each checkout outcome (blocking checks,
 * coupon problems, OTP steps, order completion). It adds these to the payment-banner and base view
 * contracts it extends.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.payment.SelectPaymentMethodBannerView;
import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItem;

import java.util.List;

public interface CartView2 extends SelectPaymentMethodBannerView, BaseView {

    void showEmptyCartMsg();

    void showStoreClosedDialog(String brandName);

    void setCartItems(@Nullable BrandCartData brandCartData, List<CartItem> cartItems);

    void setTotalPrice(String totalPrice);

    void setEmptyCartView(boolean empty);

    void showAllItemUnavailable();

    void showSomeItemsUnavailable();

    void showErrorMsg();

    void showCheckoutTermsActivity();

    /**
     * The screen decides whether the coupon's expiration date string has passed; a true result
     * makes the presenter stop checkout and call showCouponExpired.
     */
    boolean isCouponExpired(String expirationDate);

    void showCouponError(String couponErrorMessage);

    void showCouponExpired();

    void showCouponNotApplied();

    void showCouponErrorForInvalidCreditCard();

    void setLoyaltyPoint(int availablePoints);

    /**
     * The presenter passes false when the brand is unknown or closed, or when the grand total is
     * zero.
     */
    void enableCheckoutButton(boolean enable);

    void refreshFooterView(CartData currentCartData);

    /**
     * Receives the server's message after a recalculation changed the subtotal while all items
     * were still available.
     */
    void onCartRefreshed(String message);

    void startUnityOtpScreen(String redirectUrl, DortedorWrapper dortedorWrapper);

    /**
     * Gets the order id and the first fulfillment id of the placed order.
     */
    void onCheckoutComplete(int orderId, int fulfillmentId);

    void showUnityOtpError(String errorMessage);

    void switchToLoginActivity();

    void setEmptyPaymentDevice();

    void displayMinimumSpendHelper(CartData currentCartData);

    /**
     * Consulted only when DorteDor is the payment method; false stops checkout.
     */
    boolean validateCheckout();

    void showPaymentDeviceError();

    void handleNetworkError(Throwable throwable);
}
