/*
 * Declares the callbacks of a checkout screen with more steps than CartView2. Besides cart
 * rendering, availability and coupon messages, it covers the delivery address and store map forms,
 * time-slot views, recommendations, loyalty-point views, a toggle fetch result, and hand-offs to
 * Android Pay, to a card-gateway activity and to adding a card. None of the shown
 * CheckoutPresenter code calls it.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.payment.SelectPaymentMethodBannerView;
import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.CartRecommendation;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.PaymentMethods;
import com.dornemex.core.network.response.CartCalculateResponse;
import com.dornemex.core.network.response.PaymentGatewayResponse;

import java.util.List;

public interface CheckoutView extends SelectPaymentMethodBannerView, BaseView {

    boolean validateCheckout();

    boolean isFormValid();

    void showDeliveryAddressForm();

    void showDeliveryBrandMapForm(Brand brand);

    /**
     * The flag tells the screen whether the address is for store delivery.
     */
    void updateAddress(Address deliveryAddress, boolean storeDelivery);

    void startCybsCheckoutActivity(CartCalculateResponse calculationResult);

    void showAndroidPayLoadingView();

    void dismissAndroidPayLoadingView();

    void createTimeSlotView(Brand brand, BrandCartData groupedCartData, Coupon coupon);

    void createOfflineTimeSlotView(Brand brand);

    void showDeliveryInfo(Brand brand, BrandCartData groupedCartData, Coupon coupon);

    void updateTimeSlotView(Brand brand, BrandCartData groupedCartData);

    void refreshFooterView(CartData currentCartData);

    void openTimePickDialog(Brand brand);

    /**
     * Receives the delivery address, calculation result, brand and gateway response needed to
     * start an Android Pay payment.
     */
    void onPayUsingAndroidPay(Address address, CartCalculateResponse result, Brand brand,
                              PaymentGatewayResponse paymentGatewayResponse, Boolean hasRecommendations);

    /**
     * Reports whether adding a credit card is enabled as a payment method; onFetchToggleError
     * receives the failure of that same fetch.
     */
    void onFetchToggleResult(boolean isAddCreditCardEnabledAsPaymentMethod);

    void onFetchToggleError(Throwable throwable);

    /**
     * Like onPayUsingAndroidPay, but it also carries the email address, the chosen payment method
     * and the coupon.
     */
    void onPay(Address address, String emailAddress, CartCalculateResponse result, Brand brand,
               PaymentMethods.PaymentMethod paymentMethod, PaymentGatewayResponse paymentGatewayResponse,
               Coupon coupon, Boolean hasRecommendations);

    void handleNetworkError(Throwable throwable);

    void setDeliveryMemberBanner(boolean visible);

    void showEmptyCartMsg();

    void showStoreClosedDialog(String brandName);

    void setCartItems(@Nullable BrandCartData brandCart, List<CartItem> cartItems);

    void setTotalPrice(String totalPrice);

    void setEmptyCartView(boolean empty);

    void showAddressSection(boolean visible);

    void showAllItemUnavailable();

    void showSomeItemsUnavailable();

    void showErrorMsg();

    void showTimeslotUnavailableDialog();

    void showCheckoutTermsActivity();

    boolean isCouponExpired(String expirationDate);

    /**
     * Unlike CartView2, the coupon messages here take a flag, so the same call can show or hide
     * them.
     */
    void showCouponError(boolean showCouponError, String couponErrorMsg);

    void showCouponExpired(boolean couponExpired);

    void showCouponNotApplied(boolean showCouponNotApplied);

    void showCouponErrorForInvalidCreditCard();

    void hideTimeSlotSection();

    void setRecommendation(CartRecommendation response);

    /**
     * Receives the wrapper and the redirect URL used to add a credit card.
     */
    void startAddUnityCreditCard(DortedorWrapper dortedorWrapper, String redirectUrl);

    void updateBeePointsViews(int availablePoints);

    void enableCheckoutButton(boolean enable);

    void renderViews(CartData currentCartData);

    void displayMinimumSpendHelper(CartData currentCartData);

    void switchToLoginActivity();

}
