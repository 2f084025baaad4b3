/*
 * Declares what the delivery-details checkout screen must provide to the code that drives it. This
 * covers reporting unavailable or empty carts, building and clearing per-brand delivery or pickup
 * time-slot rows, reading and writing the phone and note inputs, and starting payment, card-entry
 * and time-picker screens. Because it extends BaseView and SelectPaymentMethodBannerView, an
 * implementer must also fulfil those contracts. The interface fixes no order of calls.
 */
package com.dornemex.consumer.ui.checkout.DeliveryDetails;

import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.consumer.payment.SelectPaymentMethodBannerView;
import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.PaymentMethods;
import com.dornemex.core.network.response.CartCalculateResponse;
import com.dornemex.core.network.response.PaymentGatewayResponse;

import java.util.Collection;

public interface DeliveryDetailsView extends BaseView, SelectPaymentMethodBannerView {
    void showSomeItemsUnavailable();
    void showAllItemUnavailable();
    void setPickUpDeliveryTimeslotView(String time,String day,BrandCartData brandCartData);
    void setTimeSlotViews(Collection<BrandCartData> cartDataList, Coupon coupon);
    /**
     * Removes the rows that setTimeSlotViews, addTimeSlotViewForBrand and
     * addOfflineTimeSlotViewForBrand add.
     */
    void clearTimeSlots();
    void pay(Address address, CartCalculateResponse cartCalculateResponse, Brand brand, PaymentMethods.PaymentMethod paymentMethod, PaymentGatewayResponse paymentGatewayResponse,Coupon coupon, boolean validateCheckout);
    void addTimeSlotViewForBrand(BrandCartData brandCartData, Coupon coupon, boolean enable,boolean isShopAndReturn, Brand brand);
    void addOfflineTimeSlotViewForBrand(Brand brand);
    void updateAddressBasedOnForm(Address address);
    void checkoutRefreshSuccess(boolean isShopAndReturn);
    /**
     * Reports the view's current checkout-validation flag, the same kind of value pay and
     * payUsingAndroidPay take as validateCheckout.
     */
    boolean isValidateCheckout();
    void setCartData(CartData cartData);
    void showCouponValidationError();
    void startCybsCheckoutActivity(CartCalculateResponse cartCalculateResponse);
    String getPhone();
    void setPhone(String phone);
    String getNote();
    void setNote(String note);
    void showAddressSection(boolean show);
    void setCheckoutTotalText(String text);
    void startAddUnityCreditCard(DortedorWrapper dortedorHelper, String cardOwner);
    void showEmptyCartError();
    void startChooseDeliveryTimeActivity(BrandCartData brandCartData);
    /**
     * Unlike pay, this takes neither a payment method nor a coupon.
     */
    void payUsingAndroidPay(Address address, CartCalculateResponse cartCalculateResponse, Brand brand, PaymentGatewayResponse paymentsResponse,boolean validateCheckout);
    void startChoosePickUpTimeActivity(String serviceSchedule,String timezone);
    /**
     * The two outcomes of one toggle fetch: the boolean result on success, or the Throwable on
     * failure.
     */
    void onFetchToggleResult(boolean result);
    void onFetchToggleError(Throwable error);
}
